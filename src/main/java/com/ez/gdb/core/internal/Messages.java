/*
 * Static message lookup for this plug-in: both getString overloads pass their key, with or without
 * arguments, to the inherited ExternalizeMessages lookup, using the shared builder below.
 */
package com.ez.gdb.core.internal;

import com.ez.mu.utils.ExternalizeMessages;

import java.util.ResourceBundle;

/**
 * Static class for getting messages associated with this plug-in.
 */
public class Messages extends ExternalizeMessages {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Software\n5737-B16\n\u00a9 Copyright Sample Software Ltd. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

	/**
	 * ResourceBundle.getBundle(String) resolves through the caller's class loader, so bundles are
	 * found through this plug-in's own loader.
	 */
	static ResourceBundleBuilder builder = new ResourceBundleBuilder() {
		public ResourceBundle getBundle(String bundlePath) {
			return ResourceBundle.getBundle(bundlePath);
		}
	};
	
	/**
	 *  Private constructor...
	 */
	private Messages() {
		//nothing
	}

	public static String getString(Class resourceClass, String selectedKey) {
		return getString(resourceClass, selectedKey, null, builder);
	}
	
	public static String getString(final Class resourceClass, String selectedKey, final Object[] messageArguments) {
		return getString(resourceClass, selectedKey, messageArguments, builder);
	}


}
