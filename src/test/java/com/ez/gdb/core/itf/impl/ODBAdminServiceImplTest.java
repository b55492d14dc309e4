/*
 * Points the graph DB settings at a local socket that accepts connections but closes each one at
 * once. The test then expects the admin service's polling thread to end after that protocol error.
 */
package com.ez.gdb.core.itf.impl;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.OdbFixture;

import java.net.ServerSocket;

import org.junit.Test;

public class ODBAdminServiceImplTest {

	@Test
	public void pollingStopsOnAProtocolError() throws Exception {
		OdbFixture.start();
		OdbFixture.waitFor("polling", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ODBService.pooling")));
		try (ServerSocket notOrient = new ServerSocket(0)) {
			// The peer loops until the try-with-resources closes the socket. accept then throws,
			// and the thread exits.
			Thread peer = new Thread(() -> {
				try {
					while (true) {
						notOrient.accept().close(); // closed before the protocol version is sent
					}
				} catch (Exception e) {
					// the test is over
				}
			});
			peer.start();
			// Rewriting the settings makes the admin service poll the new port instead of the
			// OrientDB server.
			OdbFixture.writeSettings(PreferenceStoreFactory.createServerPreferences("general.networking.graphdb"), notOrient.getLocalPort());
			OdbFixture.waitFor("polling stopped", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("ODBService.pooling")));
		}
	}
}
