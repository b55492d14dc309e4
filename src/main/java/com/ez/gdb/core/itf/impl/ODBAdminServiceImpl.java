/*
 * Keeps a cached set of OrientDB database names so hasDatabase can answer without a network call.
 * The constructor starts a polling thread that reads host, port, user and password from
 * preferences, connects as server admin, lists the databases and replaces the volatile set as a
 * whole. The thread polls every 1 s while the set is empty, every 10 s after an error and every 2
 * min once names are found, and it stops for good on a network protocol error.
 */
package com.ez.gdb.core.itf.impl;

import com.ez.eclient.preferences.service.DynamicPreferencesService;
import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.internal.utils.ServiceUtils;
import com.ibm.ad.internal.PasswordUtils;
import com.orientechnologies.orient.client.remote.OEngineRemote;
import com.orientechnologies.orient.client.remote.OServerAdmin;
import com.orientechnologies.orient.core.Orient;
import com.orientechnologies.orient.enterprise.channel.binary.ONetworkProtocolException;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * checks orientdb databases list, by connecting to the server with the configured credentials and reading the list of databases.
 */
public class ODBAdminServiceImpl implements IODBAdminService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Software\n5737-B16\n\u00a9 Copyright Sample Software Ltd. 2003, 2024.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ODBAdminServiceImpl.class);

	/**
	 * The set is replaced, never changed in place, and volatile, so readers on other threads
	 * always see a complete set.
	 */
	private volatile Set<String> dbNames = new HashSet<String>();

	// asynch polling thread
	private ODBPooling thread = null;

	public void shouldStop() {
		thread.shouldStop();

	}

	public ODBAdminServiceImpl() {
		thread = new ODBPooling();
		thread.start();
	}

	@Override
	public boolean hasDatabase(String dbName) {
		// Returns false until the first successful poll, and again after any poll that fails,
		// because a failed poll stores an empty set.
		return dbNames.contains(dbName);
	}

	/**
	 * Thread that checks database list with a 2 min interval.
	 */
	private class ODBPooling extends Thread {
	    private final int INIT_SLEEPTIME = 1 * 1000;
	    private final int SLEEPTIME = 2 * 60 * 1000;// 2 minutes
	    private final int EXCEPTION_SLEEPTIME = 10 * 1000;// 10 seconds
	    /**
	     * Used only while the set is empty; it is 1 s after a success or missing settings, and 10
	     * s after an error.
	     */
	    private int sleep = INIT_SLEEPTIME;
	    private boolean shouldStop = false;

	    public ODBPooling() {
	        setName("ODBService.pooling");
	    }

	    public void shouldStop() {
	        this.shouldStop = true;
	        // The interrupt cuts a sleep short so the loop checks the flag at once.
	        this.interrupt();
	    }

		@Override
		public void run() {
			while (!shouldStop) {
				dbNames = updateDBNames();
				try {
					// Example: with no settings the set is empty, so the thread polls again after
					// 1 s; once two names are listed, it waits 2 min.
					if (dbNames.isEmpty()) {
						// sleep for a shorter amount of time, since currently no database is available (probably
						// orientdb is not yet running properly)
						Thread.sleep(sleep);
					} else {
						Thread.sleep(SLEEPTIME);
					}
				} catch (InterruptedException e) {
					// do nothing
				}
			}
			L.debug("ODBPooling stopped");
		}

		/**
		 * connect to orientdb and get the names of databases.
		 * 
		 * @return
		 */
		private Set<String> updateDBNames() {
			OServerAdmin server = null;
			Set<String> names = new HashSet<String>();
	        DynamicPreferencesService srv = (DynamicPreferencesService) ServiceUtils.getService(DynamicPreferencesService.class);
	        if (srv==null) {
	            L.warn("graphDB cannot be configured!");
	            return names;
	        }
	        final String host = srv.getString("general.networking.graphdb", "graphdb.host", null, null);
	        // Only the port has a default (2424); host, user and password have none.
	        final String port = srv.getString("general.networking.graphdb", "graphdb.port", "2424", null);
	        String user = srv.getString("general.networking.graphdb", "graphdb.username", null, null);
	        String pass = srv.getString("general.networking.graphdb", "graphdb.password", null, null);
	        
	        // If any value is blank, the set comes back empty, so polling goes on at the short
	        // interval until the settings appear.
	        if (host == null || host.trim().isEmpty() || port == null || port.trim().isEmpty() || user == null || user.trim().isEmpty() || pass == null
	                || pass.trim().isEmpty()) {
	            L.info("no orientdb settings, so no list of databases available");
	            return names;
	        }
	        // The stored password is decrypted before it is used.
	        pass = PasswordUtils.decrypt(pass);
	        final String connection = "remote:" + host + ":" + port;
	        OServerAdmin admin = null;
	        try {
	            Orient.instance().registerEngine(new OEngineRemote());
	            admin = new OServerAdmin(connection);
	            server = admin.connect(user, pass);
	            names.addAll(server.listDatabases().keySet());
	            // Reset after a success, so a later empty list is polled again at 1 s instead of
	            // 10 s.
	            sleep = INIT_SLEEPTIME;
	        } catch (Throwable t) {
	            // The whole cause chain is searched, not just the top exception.
	            if (ExceptionUtils.indexOfThrowable(t, ONetworkProtocolException.class) != -1) {//configuration error, no use to keep trying
	                L.error("Connection to Orient DB cannot be established for {}. Configuration error! Will NOT retry until next restart.", connection, t);
	                // Called on this same thread: it sets the interrupt flag, so the next
	                // Thread.sleep throws at once, and the loop then sees shouldStop and exits.
	                shouldStop();
	            } else {
	                L.info("exception reading list of databases from {}", connection, t);
	                sleep = EXCEPTION_SLEEPTIME;
	            }
	        } finally {
	            // Both handles are closed on every path, whether the listing succeeded or failed.
	            if (server != null) {
	                server.close();
	            }
	            if (admin != null) {
	                admin.close(true);
	            }
	        }
	        // After a failure this is empty, which clears the cached names.
	        return names;
		}
	}
}
