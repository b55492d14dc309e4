/*
 * Opens the plug-in's preference dialog without blocking and drives its graph DB pages by typing
 * into text fields and firing SWT events. It then checks what the pages store and what
 * ConnectionUtils derives from it. Modal dialogs that the pages open are found by title and closed
 * from a display timer, so the test thread does not block.
 */
package com.ez.gdb.core.preferences.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.OdbFixture;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ibm.ad.internal.PasswordUtils;

import host.Host;

import java.util.List;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsPagesTest {

	private static final String NODE = "general.networking.graphdb";
	private PreferenceDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		OdbFixture.start();
	}

	@Before
	public void open() {
		// Creating the display on this thread first makes Display.getCurrent return it later, so
		// waitFor and closeDialog can dispatch events.
		Display.getDefault();
		dialog = Host.preferenceDialog();
		// Without blocking, open returns at once and the test can work the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@After
	public void close() {
		dialog.close();
	}

	private GlobalODBSettingsPage page(String id) {
		// Selecting the node in the tree shows the page, which creates its controls before getPage
		// is read.
		dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getPreferenceManager().find(id)));
		return (GlobalODBSettingsPage) dialog.getPreferenceManager().find(id).getPage();
	}

	/** Types host, port, user and password into the page's fields. */
	private static List<Text> type(GlobalODBSettingsPage page, String host, String port, String password) {
		// The page's text fields are taken to be in the order host, port, user, password. The user
		// field always gets the fixture's USER.
		List<Text> texts = OdbFixture.controls(page.getControl(), Text.class);
		String[] values = { host, port, OdbFixture.USER, password };
		for (int i = 0; i < values.length; i++) {
			texts.get(i).setText(values[i]);
			// Only setting the text is not enough. The FocusOut event lets the page's listeners
			// pick up each value.
			texts.get(i).notifyListeners(SWT.FocusOut, new Event());
		}
		return texts;
	}

	private static Button button(GlobalODBSettingsPage page, int style) {
		// Returns the first button whose style has the bit, so SWT.PUSH picks the test-connection
		// button and SWT.CHECK the override switch.
		return OdbFixture.controls(page.getControl(), Button.class).stream().filter(b -> (b.getStyle() & style) != 0).findFirst().get();
	}

	/** Runs the action and closes the dialog titled so once it shows. */
	private static boolean closeDialog(String titleKey, Runnable action) throws InterruptedException {
		// The action opens a modal dialog whose event loop blocks until the dialog closes. A timer
		// on the same display therefore looks for the dialog's title every 50 ms and closes it.
		String title = Messages.getString(GlobalODBSettingsPage.class, titleKey);
		Display display = Display.getCurrent();
		boolean[] seen = { false };
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						seen[0] = true;
						shell.close();
						return;
					}
				}
				// No shell has the title yet, so the timer is re-armed.
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		action.run();
		OdbFixture.waitFor(title, () -> seen[0]);
		return seen[0];
	}

	@Test
	public void globalValuesAreStoredWithTheirPasswordEncrypted() {
		GlobalODBSettingsPage page = page("global");
		type(page, "127.0.0.1", String.valueOf(OdbFixture.port), OdbFixture.PASSWORD);
		assertTrue(page.performOk());
		IPreferenceStore store = PreferenceStoreFactory.createServerPreferences(NODE);
		// The stored password differs from the plain text but decrypts back to it, and the
		// connection settings hand out the plain form.
		assertNotEquals(OdbFixture.PASSWORD, store.getString("graphdb.password"));
		assertEquals(OdbFixture.PASSWORD, PasswordUtils.decrypt(store.getString("graphdb.password")));
		Properties env = ConnectionUtils.getODBSettings("DEMO");
		assertEquals(OdbFixture.server() + "/DEMO", env.get("gdb.connection"));
		assertEquals(OdbFixture.PASSWORD, env.get("gdb.pass"));
	}

	@Test
	public void testConnectionReportsAnErrorOrOpensTheInformationDialog() throws Exception {
		GlobalODBSettingsPage page = page("global");
		type(page, "127.0.0.1", String.valueOf(OdbFixture.port), "wrong");
		button(page, SWT.PUSH).notifyListeners(SWT.Selection, new Event());
		// With a wrong password, the page shows an error naming the host and port.
		OdbFixture.waitFor("error shown", () -> page.getErrorMessage() != null);
		assertTrue(page.getErrorMessage(), page.getErrorMessage().contains("127.0.0.1:" + OdbFixture.port));

		type(page, "127.0.0.1", String.valueOf(OdbFixture.port), OdbFixture.PASSWORD);
		// With the right password, an information dialog opens instead, and the earlier error is
		// cleared afterwards.
		assertTrue(closeDialog("testConnection.dialog.title", () -> button(page, SWT.PUSH).notifyListeners(SWT.Selection, new Event())));
		OdbFixture.waitFor("error cleared", () -> page.getErrorMessage() == null);
	}

	@Test
	public void workspaceFieldsFollowTheOverrideSwitch() {
		// The global settings are written first, so that turning the override off can be seen to
		// restore the global password.
		OdbFixture.writeSettings();
		LocalODBSettingsPage page = (LocalODBSettingsPage) page("local");
		Button override = button(page, SWT.CHECK);
		List<Text> texts = type(page, "localhost", String.valueOf(OdbFixture.port), "other");
		// Until the override is checked, the workspace fields and the test button stay disabled,
		// whatever was typed into them.
		assertFalse(texts.get(0).isEnabled() || button(page, SWT.PUSH).isEnabled());
		override.setSelection(true);
		override.notifyListeners(SWT.Selection, new Event());
		assertTrue(texts.get(0).isEnabled() && texts.get(3).isEnabled() && button(page, SWT.PUSH).isEnabled());
		assertTrue(page.performOk());
		Properties env = ConnectionUtils.getODBSettings("DEMO");
		// With the override on, the workspace host and password replace the global ones in the
		// DEMO connection.
		assertEquals("remote:localhost:" + OdbFixture.port + "/DEMO", env.get("gdb.connection"));
		assertEquals("other", env.get("gdb.pass"));
		override.setSelection(false);
		override.notifyListeners(SWT.Selection, new Event());
		assertFalse(texts.get(3).isEnabled());
		page.performOk();
		assertEquals(OdbFixture.PASSWORD, ConnectionUtils.getODBSettings("DEMO").get("gdb.pass"));
	}

	@Test
	public void leavingAnInvalidPageAsksToSave() throws Exception {
		GlobalODBSettingsPage page = page("global");
		// A port that is not a number makes the page invalid, so okToLeave asks whether to save.
		// Closing that dialog makes okToLeave return false.
		type(page, "127.0.0.1", "not a port", OdbFixture.PASSWORD);
		boolean[] left = { true };
		assertTrue(closeDialog("propertiesModified.dialog.title", () -> left[0] = page.okToLeave()));
		assertFalse(left[0]);
	}
}
