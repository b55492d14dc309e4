/*
 * Checks the connection and admin services and ConnectionUtils against the fixture server, reading
 * settings from the graph DB preference node. The class setup first records whether DEMO is listed
 * before any settings exist, then writes the settings that every test relies on.
 */
package com.ez.gdb.core.itf;

import static com.ez.gdb.core.OdbFixture.PASSWORD;
import static com.ez.gdb.core.OdbFixture.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.OdbFixture;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.internal.utils.ServiceUtils;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;

import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class ServicesTest {

	private static boolean demoListedWithoutSettings;

	@BeforeClass
	public static void startWithoutSettings() throws Exception {
		OdbFixture.start();
		OdbFixture.waitFor("admin service registered", () -> ServiceUtils.getService(IODBAdminService.class) != null);
		// The pause gives the admin service time to poll, so a false result means DEMO is unlisted
		// rather than simply not polled yet.
		Thread.sleep(1500);
		demoListedWithoutSettings = admin().hasDatabase("DEMO");
		OdbFixture.writeSettings();
	}

	private static IODBAdminService admin() {
		return (IODBAdminService) ServiceUtils.getService(IODBAdminService.class);
	}

	private static long programs(OrientBaseGraph graph) {
		// The DEMO database holds 7 Program vertices, which the tests use to confirm that a graph
		// is connected.
		return graph.countVertices("Program");
	}

	@Test
	public void adminServiceListsTheServersDatabasesOnceConfigured() throws Exception {
		assertFalse(demoListedWithoutSettings);
		OdbFixture.waitFor("DEMO listed", () -> admin().hasDatabase("DEMO"));
		// Only databases on the server are reported, so NOPROJECT is absent.
		assertFalse(admin().hasDatabase("NOPROJECT"));
	}

	@Test
	public void connectionServiceHandsOutAndReleasesGraphs() {
		IODBConnectionService service = (IODBConnectionService) ServiceUtils.getService(IODBConnectionService.class);
		String demo = OdbFixture.server() + "/DEMO";
		OrientBaseGraph noTx = service.getNoTxGraph(demo, USER, PASSWORD);
		OrientBaseGraph tx = service.getTxGraph(demo, USER, PASSWORD);
		assertEquals(7, programs(noTx));
		assertTrue(tx instanceof OrientGraph);
		assertEquals(7, programs(tx));
		service.releaseGraph(noTx, demo, USER, PASSWORD);
		service.releaseGraph(tx, demo, USER, PASSWORD);
		// releaseGraph closes both the non-transactional graph and the transactional graph.
		assertTrue(noTx.isClosed() && tx.isClosed());
		try {
			// A URL with no database name after the slash fails with a message that quotes the
			// URL.
			service.getNoTxGraph(OdbFixture.server() + "/", USER, PASSWORD);
			fail();
		} catch (RuntimeException e) {
			assertEquals("no factory for connection: " + OdbFixture.server() + "/", e.getMessage());
		}
	}

	@Test
	public void connectionUtilsCheckAndUseTheSettings() {
		assertTrue(ConnectionUtils.checkConnection(OdbFixture.server(), USER, PASSWORD));
		assertFalse(ConnectionUtils.checkConnection(OdbFixture.server(), USER, "wrong"));
		Properties env = ConnectionUtils.getODBSettings("DEMO");
		assertEquals(OdbFixture.server() + "/DEMO", env.get("gdb.connection"));
		// For project DEMO, the db entry holds EZ_DEMO, while the connection URL ends in the bare
		// project name.
		assertEquals("EZ_DEMO", env.get("db"));
		assertEquals(USER, env.get("gdb.user"));
		assertEquals(PASSWORD, env.get("gdb.pass"));
		OrientBaseGraph graph = ConnectionUtils.getNoTxGraph(env);
		assertEquals(7, programs(graph));
		ConnectionUtils.releaseGraph(graph, env);
		assertTrue(graph.isClosed());

		IPreferenceStore store = PreferenceStoreFactory.createServerPreferences("general.networking.graphdb");
		// With the user name reset to its default, the connection is still built but gdb.user is
		// null. finally writes the settings back for the other tests.
		store.setToDefault("graphdb.username");
		try {
			env = ConnectionUtils.getODBSettings("DEMO");
			assertEquals(OdbFixture.server() + "/DEMO", env.get("gdb.connection"));
			assertNull(env.get("gdb.user"));
		} finally {
			OdbFixture.writeSettings();
		}
	}
}
