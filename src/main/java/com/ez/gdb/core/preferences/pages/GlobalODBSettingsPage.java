/*
 * Edits the graph database connection settings: host, port, user name and password, each held by a
 * field editor bound to a key in the "general.networking.graphdb" preference node. The password
 * editor encrypts with PasswordUtils when storing and decrypts when loading, so the text field
 * always shows plain text. The test button reads the current editor values, checks the connection
 * in a background job, and posts the result back to the UI thread as an information dialog or a
 * page error message. The page works on server preferences; a subclass sets isLocal and swaps in
 * workspace preferences, which changes how the test button is enabled and whether checkChanges
 * compares anything.
 */
package com.ez.gdb.core.preferences.pages;

import com.ez.common.ui.guielements.PasswordFieldEditor;
import com.ez.common.ui.preferences.pages.EZFieldEditorPreferencePage;
import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.internal.Messages;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.internal.PasswordUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalODBSettingsPage extends EZFieldEditorPreferencePage {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n" +
					"5737-B16\n" +
					"\u00a9 Copyright IBM Corp. 2003, 2023.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(GlobalODBSettingsPage.class);

	// the page id
	public static final String PAGE_ID = "com.ez.analysis.gdb.globalsettingspage";

	/**
	 * These editors are created in createMainFieldEditors and read directly by verifySettings and
	 * checkChanges, so those methods need the page controls to exist first.
	 */
	private StringFieldEditor hostFieldEditor;
	private IntegerFieldEditor portFieldEditor;
	private StringFieldEditor usrFieldEditor;
	private PasswordFieldEditor passwFieldEditor;
	private Button btnTestDb;

	public GlobalODBSettingsPage() {
		super(GRID);

		setDescription(Messages.getString(GlobalODBSettingsPage.class, "page.description"));

		// globalStore is inherited and keeps this server-scope store even after the local subclass
		// replaces the page store with workspace preferences.
		globalStore = PreferenceStoreFactory.createServerPreferences("general.networking.graphdb");
		setPreferenceStore(globalStore);
	}

	@Override
	protected void createMainFieldEditors(Composite parent) {

		hostFieldEditor = new StringFieldEditor("graphdb.host", Messages.getString(GlobalODBSettingsPage.class, "host.label"),
				parent);
		addField(hostFieldEditor);

		portFieldEditor = new IntegerFieldEditor("graphdb.port", Messages.getString(GlobalODBSettingsPage.class, "port.label"),
				parent);
		addField(portFieldEditor);

		usrFieldEditor = new StringFieldEditor("graphdb.username", Messages.getString(GlobalODBSettingsPage.class, "user.label"),
				parent);
		addField(usrFieldEditor);



		passwFieldEditor = new PasswordFieldEditor("graphdb.password", Messages.getString(GlobalODBSettingsPage.class, "passw.label"),
												   parent) {
			@Override
			protected void doStore() {
				String text = getTextControl().getText();
				// The flag is static, so once set here it stays set for every later PasswordUtils
				// call in the process, not only this one.
				PasswordUtils.usePasswordV2 = true;
				String encrypted = PasswordUtils.encrypt(text);
				// Only the encrypted form reaches the preference store; the typed text is never
				// stored.
				getPreferenceStore().setValue(getPreferenceName(), encrypted);
			}

			@Override
			protected void doLoad() {
				if (getTextControl() != null) {
					String value = getPreferenceStore().getString(getPreferenceName());
					// oldValue gets the decrypted text, so later change detection compares plain
					// text with plain text.
					value = PasswordUtils.decrypt(value);
					getTextControl().setText(value);
					oldValue = value;
				}
			}

			@Override
			public String getStringValue() {
				// With a live control the typed text is returned; without one the stored value is
				// decrypted, so callers get plain text on both paths.
				if (getTextControl() != null) {
					return getTextControl().getText();

				} else {
					String pref = getPreferenceStore().getString(getPreferenceName());
					return PasswordUtils.decrypt(pref);
				}
			}

			@Override
			public void setStringValue(String value) {
				// The incoming value is decrypted first, so this setter takes the stored,
				// encrypted form; a null result shows as empty, and valueChanged fires only when
				// the shown text really differs.
				value = PasswordUtils.decrypt(value);
				Text textField = getTextControl();
				if (textField != null) {
					if (value == null) {
						value = "";
					}
					if (!textField.isDisposed()) {
						oldValue = textField.getText();
						if (!oldValue.equals(value)) {
							textField.setText(value);
							valueChanged();
						}
					}
				}
			}
		};
		addField(passwFieldEditor);

		// set main area vertical align to top and do not grab extra vertical space
		GridData gd = (GridData) mainArea.getLayoutData();
		gd.verticalAlignment = SWT.TOP;
		gd.grabExcessVerticalSpace = false;

		SelectionListener listener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				verifySettings();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		// The button goes on mainArea's parent, outside the field-editor grid, spanning three
		// columns and aligned right.
		btnTestDb = new Button(mainArea.getParent(), SWT.PUSH);
		btnTestDb.setText(Messages.getString(GlobalODBSettingsPage.class, "testConn.button"));
		btnTestDb.addSelectionListener(listener);
		gd = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		gd.horizontalSpan = 3;
		btnTestDb.setLayoutData(gd);
	}

	@Override
	protected void disableContent() {

		super.disableContent();

		// On the global page isLocal is false, so the button is always enabled; on the local page
		// it is enabled only when overwriting is allowed and the main area switch is on.
		boolean enabled = !isLocal || (overwriteAllowed() && mainAreaSwitch.getBooleanValue());

		btnTestDb.setEnabled(enabled);
	}

	private void verifySettings() {

		// Values are read here on the UI thread, because the job body runs on a worker thread that
		// must not touch SWT widgets.
		final String host = hostFieldEditor.getStringValue();
		final String port = portFieldEditor.getStringValue();
		final String user = usrFieldEditor.getStringValue();
		final String passw = passwFieldEditor.getStringValue();

		// With host "db1" and port "2424" this gives "remote:db1:2424".
		final String connection = "remote:" + host + ":" + port;

		// run connection test in a job
		Job job = new Job(Messages.getString(GlobalODBSettingsPage.class, "testConnection.jobName")) {

			@Override
			protected IStatus run(IProgressMonitor monitor) {

				// The blocking connection check runs on the job thread, so the UI stays responsive
				// while it waits.
				final boolean connOk = ConnectionUtils.checkConnection(connection, user, passw);

				// Page messages and dialogs have to be driven from the display thread, hence the
				// asyncExec hand-off.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (!connOk) {
							GlobalODBSettingsPage.this.setErrorMessage(
									Messages.getString(GlobalODBSettingsPage.class, "testConnection.dialog.errorMessage",
											new String[] { host + ":" + port }));
						} else {
							MessageDialog.openInformation(null,
									Messages.getString(GlobalODBSettingsPage.class, "testConnection.dialog.title"),
									Messages.getString(GlobalODBSettingsPage.class, "testConnection.dialog.message", new String[] { connection }));
							// Clears a message left by an earlier failed test.
							GlobalODBSettingsPage.this.setErrorMessage(null);
						}
					}
				});

				// The job reports OK even when the connection fails; the failure is shown only
				// through the page error message.
				return Status.OK_STATUS;
			}
		};
		// Marking it a user job lets Eclipse show its progress to the user.
		job.setUser(true);
		job.schedule();
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	public boolean okToLeave() {

		// When the inherited check returns false, the user is asked whether to save before
		// leaving.
		boolean changed = super.okToLeave();

		if (!changed) {
			final Shell shell = Display.getDefault().getActiveShell();

			// syncExec blocks until the question is answered, so any apply has finished before
			// validity is read below.
			Display.getDefault().syncExec(new Runnable() {

				@Override
				public void run() {

					boolean toSave = MessageDialog.openQuestion(shell,
							Messages.getString(GlobalODBSettingsPage.class, "propertiesModified.dialog.title"),
							Messages.getString(GlobalODBSettingsPage.class, "propertiesModified.dialog.text"));

					if (toSave) {
						// performApply stores every field, including the encrypted password.
						performApply();
						L.info("new ODB settings saved in preferences");
					}
				}
			});
		}

		// The return value is the page validity, whatever the user answered.
		return isValid();
	}

	/**
	 * @return - check the preferences for graph DB for changes
	 */
	private boolean checkChanges() {

		// for now, check only for local preferences
		if (isLocal) {

			// Without the preferences service there is nothing to compare, so the method logs an
			// error and reports no change.
			DynamicPreferencesService srv =
					(DynamicPreferencesService) ServiceUtils.getService(DynamicPreferencesService.class);

			if (srv == null) {
				L.error("graphDB is not configured!");
				return false;
			}

			// check host
			String prefValue = srv.getString("general.networking.graphdb", "graphdb.host", null, null);
			String selValue = hostFieldEditor.getStringValue();

			// Fields are compared case-insensitively in the order host, port, user, password; the
			// first mismatch is logged and true is returned. A missing port falls back to "2424".
			if (prefValue.equalsIgnoreCase(selValue)) {

				// check port
				prefValue = srv.getString("general.networking.graphdb", "graphdb.port", "2424", null);
				selValue = portFieldEditor.getStringValue();

				if (prefValue.equalsIgnoreCase(selValue)) {

					// check user
					prefValue = srv.getString("general.networking.graphdb", "graphdb.username", null, null);
					selValue = usrFieldEditor.getStringValue();

					if (prefValue.equalsIgnoreCase(selValue)) {

						// check password
						prefValue = srv.getString("general.networking.graphdb", "graphdb.password", null, null);
						// The stored password is decrypted so it compares with the plain text the
						// editor returns.
						prefValue = PasswordUtils.decrypt(prefValue);

						selValue = passwFieldEditor.getStringValue();

						if (prefValue.equalsIgnoreCase(selValue)) {
							// All four values match, so nothing changed.
							return false;
						} else {
							L.debug("password was changed");
						}
					} else {
						L.debug("user was changed");
					}
				} else {
					L.debug("odb port was changed");
				}
			} else {
				L.debug("odb host was changed");
			}

			return true;
		}

		// On the global page no comparison is made and no change is reported.
		return false;
	}

	@Override
	protected String getGlobalPageID() {
		// Null is returned because this page is itself the global page.
		return null;
	}
}
