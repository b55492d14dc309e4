/*
 * Checks the plug-in lifecycle. Starting registers the connection and admin services and their
 * threads; stopping clears the default instance and services and ends the threads. A restart reads
 * the SSL system property into OrientDB's client configuration.
 */
package com.ez.gdb.core.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.core.OdbFixture;
import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.internal.utils.ServiceUtils;
import com.orientechnologies.orient.core.config.OGlobalConfiguration;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class ActivatorTest {

	private static boolean threadAlive(String name) {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(name) && t.isAlive());
	}

	@Test
	public void startRegistersServicesAndStopEndsTheirThreads() throws Exception {
		OdbFixture.start();
		assertNotNull(Activator.getDefault());
		assertNotNull(ServiceUtils.getService(IODBConnectionService.class));
		// The admin service registers later than the connection service, so the test waits for it.
		OdbFixture.waitFor("admin service registered", () -> ServiceUtils.getService(IODBAdminService.class) != null);
		assertTrue(threadAlive("ODBService.pooling") && threadAlive("odb watcher"));
		assertFalse(OGlobalConfiguration.CLIENT_USE_SSL.getValueAsBoolean());

		Bundle plugin = OdbFixture.plugin();
		plugin.stop();
		assertNull(Activator.getDefault());
		assertNull(ServiceUtils.getService(IODBConnectionService.class));
		// The threads end asynchronously after stop, so the test waits rather than checking once.
		OdbFixture.waitFor("threads ended", () -> !threadAlive("ODBService.pooling") && !threadAlive("odb watcher"));

		// The property must be set before the restart for the activator to see it.
		System.setProperty("com.ibm.ad.client.ssl.enabled", "TRUE");
		try {
			plugin.start();
			assertTrue(OGlobalConfiguration.CLIENT_USE_SSL.getValueAsBoolean());
		} finally {
			System.clearProperty("com.ibm.ad.client.ssl.enabled");
			// Both the system property and the JVM-wide OrientDB setting are reset, so that other
			// tests connect without SSL.
			OGlobalConfiguration.CLIENT_USE_SSL.setValue(false);
		}
	}
}
