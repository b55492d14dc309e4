// Stand-in for the host client: the mainframe plug-in's preference store.
package com.ez.mainframe.gui.preferences;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceUtils {

	public static IPreferenceStore getPreferenceStore() {
		return PreferenceStoreFactory.createWorkspacePreferences("com.ez.mainframe.gui");
	}
}
