// Stand-in for the host client: a field editor page whose main fields a workspace page enables
// only while its override switch is on.
package com.ez.common.ui.preferences.pages;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class EZFieldEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	protected IPreferenceStore globalStore;
	protected boolean isLocal;
	protected Composite mainArea;
	protected BooleanFieldEditor mainAreaSwitch;

	protected EZFieldEditorPreferencePage(int style) {
		super(style);
	}

	@Override
	protected void createFieldEditors() {
		Composite parent = getFieldEditorParent();
		if (isLocal) {
			mainAreaSwitch = new BooleanFieldEditor(PreferenceStoreFactory.OVERRIDE_KEY, "Override the global settings", parent);
			addField(mainAreaSwitch);
		}
		mainArea = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		mainArea.setLayoutData(gd);
		createMainFieldEditors(mainArea);
		disableContent();
	}

	@Override
	protected void initialize() {
		super.initialize();
		disableContent();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (event.getSource() == mainAreaSwitch) {
			disableContent();
		}
	}

	protected abstract void createMainFieldEditors(Composite parent);

	/**
	 * Enables the main fields as the override switch says (always on a global page).
	 */
	protected void disableContent() {
		boolean enabled = !isLocal || (overwriteAllowed() && mainAreaSwitch.getBooleanValue());
		for (Control control : mainArea.getChildren()) {
			control.setEnabled(enabled);
		}
	}

	/** The stand-in lets every workspace override the global settings. */
	protected boolean overwriteAllowed() {
		return true;
	}

	protected abstract String getGlobalPageID();
}
