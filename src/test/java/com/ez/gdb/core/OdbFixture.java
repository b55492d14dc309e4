/*
 * Starts one OrientDB server inside this JVM, runs the demo script against it, and then starts the
 * plug-in host. start() does this work only on its first call and returns the same framework on
 * later calls. start() also sets the shared static port, which server(), writeSettings() and the
 * tests read, so start() must run before any of them. The other helpers let tests point the
 * plug-in's preferences at the server, stop or restart the plug-in bundle, find SWT controls, and
 * wait on conditions while the UI thread keeps dispatching events.
 */
package com.ez.gdb.core;

import static org.junit.Assert.assertTrue;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ibm.ad.internal.PasswordUtils;
import com.orientechnologies.orient.console.OConsoleDatabaseApp;
import com.orientechnologies.orient.server.OServerMain;

import host.Host;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * One OrientDB server in this JVM on a free port with the sample project DEMO loaded, and the
 * plug-in started in the stand-in host.
 */
public final class OdbFixture {

	public static final String USER = "root";
	public static final String PASSWORD = "root";
	public static int port;
	private static Framework framework;

	public static synchronized Framework start() throws Exception {
		if (framework == null) {
			// Binding port 0 makes the OS choose a free port. The socket is closed before the
			// server starts so that the server can bind that port itself.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			// The config's port range and database folder are rewritten to the chosen port. For
			// example, port 50123 gives a single listening port and the folder
			// target/test-databases-50123, so databases from separate runs stay apart.
			String config = Files.readString(Path.of("stubs/orientdb-server-config.xml"))
					.replace("2424-2430", String.valueOf(port)).replace("target/databases", "target/test-databases-" + port);
			OServerMain.create().startup(config).activate();
			Path script = Path.of("target/demo-" + port + ".osql");
			// The script's server address is rewritten from 2424 to the chosen port before the
			// console runs it, so its commands reach this server.
			Files.writeString(script, Files.readString(Path.of("stubs/demo.osql")).replace("127.0.0.1:2424", "127.0.0.1:" + port));
			new OConsoleDatabaseApp(new String[] { script.toString() }).run();
			// The host starts only after the demo data is loaded, with a preferences folder keyed
			// by the same port.
			framework = Host.start(new File("target/test-prefs-" + port));
		}
		return framework;
	}

	public static String server() {
		return "remote:127.0.0.1:" + port;
	}

	/** Writes the graph DB settings as the settings page stores them. */
	public static void writeSettings(IPreferenceStore store, int serverPort) {
		store.setValue("graphdb.host", "127.0.0.1");
		store.setValue("graphdb.port", String.valueOf(serverPort));
		store.setValue("graphdb.username", USER);
		// Only the password passes through PasswordUtils.encrypt. The settings tests decrypt the
		// stored value back to the plain text.
		store.setValue("graphdb.password", PasswordUtils.encrypt(PASSWORD));
	}

	/**
	 * Uses the shared port, so it is only meaningful after start(); before that, port is still 0.
	 */
	public static void writeSettings() {
		writeSettings(PreferenceStoreFactory.createServerPreferences("general.networking.graphdb"), port);
	}

	public static Bundle plugin() {
		// framework is read directly, so start() must have run first. The result is null when no
		// bundle has this symbolic name.
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if ("com.ez.gdb.core".equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	/** The controls of that type in the tree below the control, in tree order. */
	public static <T extends Control> List<T> controls(Control control, Class<T> type) {
		// Walks the tree depth-first, checking a node before its children. For a composite holding
		// texts A and B, a search for Text returns A and then B.
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(controls(child, type));
			}
		}
		return found;
	}

	/** Waits for the condition, running the display's events when called on its thread. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is 15 seconds from now. The loop ends early as soon as the condition holds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Display display = Display.getCurrent();
			// On the display thread, pending events are dispatched so that UI work the condition
			// depends on can run. The loop sleeps 20 ms only when no event was handled or when it
			// runs off the UI thread.
			if (display == null || !display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		// The condition is checked once more, so a timeout fails with the given message.
		assertTrue(what, condition.getAsBoolean());
	}
}
