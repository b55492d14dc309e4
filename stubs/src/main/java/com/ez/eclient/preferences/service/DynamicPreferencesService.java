// Stand-in for the host client: the effective value of a preference; the host registers it in OSGi.
package com.ez.eclient.preferences.service;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;

import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.jface.preference.IPreferenceStore;

public class DynamicPreferencesService {

	/**
	 * @return the workspace value when its override switch is on, else the server value, else the default
	 */
	public String getString(String qualifier, String key, String defaultValue, IScopeContext[] contexts) {
		IPreferenceStore workspace = PreferenceStoreFactory.createWorkspacePreferences(qualifier);
		if (workspace.getBoolean(PreferenceStoreFactory.OVERRIDE_KEY) && workspace.contains(key)) {
			return workspace.getString(key);
		}
		IPreferenceStore server = PreferenceStoreFactory.createServerPreferences(qualifier);
		return server.contains(key) ? server.getString(key) : defaultValue;
	}
}
