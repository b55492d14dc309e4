// Stand-in for the host client: one file-backed preference store per scope and node, in the
// folder the host sets.
package com.ez.eclient.preferences.ui;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.PreferenceStore;

public class PreferenceStoreFactory {

	/** The workspace store's boolean that makes its values override the server store's. */
	public static final String OVERRIDE_KEY = "override.global";

	private static final Map<String, PreferenceStore> STORES = new HashMap<>();
	private static File folder = new File("target/host-prefs");

	public static synchronized void setFolder(File prefsFolder) {
		folder = prefsFolder;
		STORES.clear();
	}

	public static PreferenceStore createServerPreferences(String node) {
		return create("server", node);
	}

	public static PreferenceStore createWorkspacePreferences(String node) {
		return create("workspace", node);
	}

	private static synchronized PreferenceStore create(String scope, String node) {
		return STORES.computeIfAbsent(scope + "/" + node, key -> {
			File file = new File(folder, scope + "/" + node + ".prefs");
			file.getParentFile().mkdirs();
			PreferenceStore store = new PreferenceStore(file.getPath());
			try {
				if (file.exists()) {
					store.load();
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return store;
		});
	}
}
