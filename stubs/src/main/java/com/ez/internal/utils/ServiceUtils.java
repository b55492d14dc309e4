// Stand-in for the host client: looks up OSGi services in the context the host hands over.
package com.ez.internal.utils;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ServiceUtils {

	private static BundleContext context;

	public static void setContext(BundleContext bundleContext) {
		context = bundleContext;
	}

	/**
	 * @return the service registered under the class name, or null when there is none
	 */
	public static Object getService(Class<?> clazz) {
		ServiceReference<?> ref = context == null ? null : context.getServiceReference(clazz.getName());
		return ref == null ? null : context.getService(ref);
	}
}
