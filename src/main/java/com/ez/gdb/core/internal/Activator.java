/*
 * Eclipse plug-in activator for the graph database bundle. On start it may switch the OrientDB
 * client to SSL, registers the connection service at once, and registers the admin service only
 * when this bundle reports STARTED. On stop it looks up both services, tells each one to stop its
 * background thread, and releases its reference. The static plugin field is set by the constructor
 * and cleared in stop.
 */
package com.ez.gdb.core.internal;

import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.gdb.core.itf.impl.ODBAdminServiceImpl;
import com.ez.gdb.core.itf.impl.ODBConnectionServiceImpl;
import com.orientechnologies.orient.core.config.OGlobalConfiguration;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The main plugin class
 */
public class Activator extends AbstractUIPlugin {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Software\n5737-B16\n\u00a9 Copyright Sample Software Ltd. 2003, 2022.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(Activator.class);

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ez.gdb.core";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
        super.start(context);
        // Only a case-insensitive "true" turns SSL on; if the property is absent or has any other
        // value, the OrientDB setting is left as it is.
        String value = System.getProperty("com.ibm.ad.client.ssl.enabled");
        if (value != null && value.equalsIgnoreCase("true")){//ssl is enabled
            // This is set before either service below is created.
            OGlobalConfiguration.CLIENT_USE_SSL.setValue("true");
            L.info("OGlobalConfiguration property client.ssl.enabled set to true!");
        }
        final ODBConnectionServiceImpl connectionService = new ODBConnectionServiceImpl();
        context.registerService(IODBConnectionService.class.getName(), connectionService, null);
        L.debug("registering service: {}", IODBConnectionService.class.getName());
        
        // The listener hears every bundle event, so the test keeps registration to this bundle's
        // own STARTED event; creating the admin service starts its polling thread.
        context.addBundleListener(new BundleListener() {
			public void bundleChanged(BundleEvent event) {
				if (event.getBundle().equals(getBundle()) && event.getType() == BundleEvent.STARTED) {
					final ODBAdminServiceImpl adminService = new ODBAdminServiceImpl();
					context.registerService(IODBAdminService.class.getName(), adminService, null);
					L.debug("registering service: {}", IODBAdminService.class.getName());
				}
			}
        });
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// getService hands back the registered object, and it is cast to the implementation
		// because shouldStop is not part of the interface.
		ServiceReference<ODBAdminServiceImpl> adminRef = (ServiceReference) context.getServiceReference(IODBAdminService.class.getName());
		// The reference is null if the admin service was never registered, for example when the
		// STARTED event never came.
		if (adminRef != null) {
			ODBAdminServiceImpl odbAdminSrv = (ODBAdminServiceImpl) context.getService(adminRef);
			odbAdminSrv.shouldStop();
			L.debug("unregistering service {}", IODBAdminService.class.getName());
			// Balances the getService call above.
			context.ungetService(adminRef);
		}
		
		ServiceReference<ODBConnectionServiceImpl> connRef = (ServiceReference) context.getServiceReference(IODBConnectionService.class.getName());
		if (connRef != null) {
			ODBConnectionServiceImpl odbSrv = (ODBConnectionServiceImpl) context.getService(connRef);
			odbSrv.shouldStop();
			L.debug("unregistering service {}", IODBConnectionService.class.getName());
			context.ungetService(connRef);
		}
		// After this, getDefault returns null.
		plugin = null;
		super.stop(context);
		
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
