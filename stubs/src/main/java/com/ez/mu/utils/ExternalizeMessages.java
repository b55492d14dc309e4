// Stand-in for the host client: message "key" of class C is "C.key" in bundle "<package of C>.messages".
package com.ez.mu.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ExternalizeMessages {

	public interface ResourceBundleBuilder {
		ResourceBundle getBundle(String bundlePath);
	}

	protected static String getString(Class resourceClass, String key, Object[] arguments, ResourceBundleBuilder builder) {
		ResourceBundle bundle = builder.getBundle(resourceClass.getPackage().getName() + ".messages");
		String message = bundle.getString(resourceClass.getSimpleName() + "." + key);
		return arguments == null ? message : MessageFormat.format(message, arguments);
	}
}
