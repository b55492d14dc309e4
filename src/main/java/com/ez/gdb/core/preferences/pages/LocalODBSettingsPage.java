/*
 * Workspace-scoped version of the graph database settings page that reuses all of its editors and
 * the connection test, reads and writes workspace preferences, and refers back to the global page
 * by its id.
 */
package com.ez.gdb.core.preferences.pages;

import com.ez.eclient.preferences.ui.PreferenceStoreFactory;
import com.ez.gdb.core.internal.Messages;

public class LocalODBSettingsPage extends GlobalODBSettingsPage {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n" +
					"5737-B16\n" +
					"\u00a9 Copyright IBM Corp. 2003, 2018.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public LocalODBSettingsPage() {
		// The super constructor has already set the server store; the next line replaces it as the
		// page store while globalStore still holds the server one.
		isLocal = true;

		setPreferenceStore(PreferenceStoreFactory.createWorkspacePreferences("general.networking.graphdb"));
		setDescription(Messages.getString(LocalODBSettingsPage.class, "page.description"));
	}

	@Override
	protected String getGlobalPageID() {
		return GlobalODBSettingsPage.PAGE_ID;
	}
}
