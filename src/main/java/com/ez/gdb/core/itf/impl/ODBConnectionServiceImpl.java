package com.ez.gdb.core.itf.impl;

import com.ez.ezsource.versioning.ApplicationType;
import com.ez.gdb.core.itf.IODBConnectionService;
import com.ez.mainframe.projects.utils.ProjectUtils;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraph;
import com.tinkerpop.blueprints.impls.orient.OrientGraphFactory;
import com.tinkerpop.blueprints.impls.orient.OrientGraphNoTx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * odb connection. pooling if in remote mode, not if in local mode
 */
public class ODBConnectionServiceImpl implements IODBConnectionService {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Software\n5737-B16\n\u00a9 Copyright Sample Software Ltd. 2003, 2020.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ODBConnectionServiceImpl.class);

    private Map<String, OrientGraphFactory> factoryMap = new HashMap<String, OrientGraphFactory>();
    private Map<String, Integer> graphs = new HashMap<String, Integer>();
	private final int poolSize = Integer.parseInt(System.getProperty("orient.pool.size", "20"));
	private Object lock = new Object();
	private CloseIfIdle thread = null;

    public ODBConnectionServiceImpl() {
    	thread = new CloseIfIdle("odb watcher");
    	thread.start();
    }
    
    public void shouldStop() {
		thread.shouldStop = true;
		thread.interrupt();
	}
    
    /**
     * generate key using connection, user and pass.
     * this will be used for keeping the factory and graph.
     * 
     * @param connection
     * @param user
     * @param pass
     * @return
     */
    private String getKey(String connection, final String user, final String pass) {
    	// Each distinct connection, user and password triple gets its own factory and usage count.
    	return new StringBuilder(String.valueOf(connection)).append("|").append(user).append("|").append(pass).toString();
    }

	private OrientGraphFactory getFactory(String connection, final String user, final String pass) {
		OrientGraphFactory factory = null;

		// last part of connection string is project's name
		// check if user is authorized on project
		boolean ok = false;
		try {
			// The text after the last '/' is treated as the project name; access is refused when
			// it is empty or the check fails.
			String prjName = connection.substring(connection.lastIndexOf("/") + 1, connection.length());
			if (prjName != null && !prjName.isEmpty()) {
				ok = ProjectUtils.checkProject(prjName, ApplicationType.EZViewer);
			} else {
				L.error("cannot determine project's name to check authorization (connection: {})", connection);
			}
		} catch (Exception cpe) {
			L.error("error trying to check project's authorization (connection: {})", connection, cpe);
		}

		if (ok) {
			String key = getKey(connection, user, pass);
			synchronized (lock) {
				factory = factoryMap.get(key);
				if (factory == null) {
					// Remote URLs get a pool of 1 to poolSize connections, default 20 from
					// "orient.pool.size".
					if (connection.contains("remote")) {
						factory = new OrientGraphFactory(connection, user, pass);
						factory = factory.setupPool(1, poolSize);
					} else {
						// non-remote connections use the default admin credentials, without pooling
						factory = new OrientGraphFactory(connection, "admin", "admin");
					}
					factoryMap.put(key, factory);
					// A new factory starts at zero graphs in use; the callers take its first graph
					// under the same lock, before the idle thread can close it.
					graphs.put(key, 0);
				}
			}
		} else {
			// Unauthorized or unchecked projects get an exception, never a null factory.
			throw new RuntimeException(new StringBuilder("no factory for connection: ").append(connection).toString());
		}
		return factory;
	}
	
	/**
	 * Thread that periodically closes and removes the factories (connections) that have no graph in use.
	 */
	class CloseIfIdle extends Thread {
		int timeout = 5000;
		boolean shouldStop = false;
		
		public CloseIfIdle(String title) {
			super(title);
		}
		
		public void run() {
			while(!shouldStop){
				synchronized (lock) {
					List<String> remove = new LinkedList<String>();
					for (String key : factoryMap.keySet()) {
						OrientGraphFactory factory = factoryMap.get(key);
						if (factory != null) {
							Integer count = graphs.get(key);
							// A count at or below zero means no graph is out, so the factory is
							// closed and dropped; its count entry is kept.
							if (count.intValue() <= 0) {
								L.debug("closing factory, no usage");
								try {
									factory.close();
								} catch (Exception cause) {
									L.debug("exception while closing", cause);
								}
								factory = null;
								remove.add(key);
							}
						} else {
							remove.add(key);
						}
					}
					// Keys are removed after the scan, since removing during iteration over keySet
					// would throw.
					for (String key : remove) {
						factoryMap.remove(key);
					}
				}
				try {
					// Factories are checked for idleness every 5 seconds.
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					//do nothing
				}
			}
			L.debug("closed CloseIfIdle");
		}
	}

	@Override
	public OrientBaseGraph getNoTxGraph(String connection, final String user, final String pass) {
		OrientGraphNoTx graph = null;
		synchronized (lock) {
			OrientGraphFactory f = getFactory(connection, user, pass);
			graph = f.getNoTx();
			String key = getKey(connection, user, pass);
			Integer cnt = graphs.get(key);
			// The factory is looked up, its graph taken and counted under the same lock as the idle
			// check, so a factory is not closed while a graph is being taken.
			if (cnt != null) {
				graphs.put(key, cnt + 1);
			}
		}
		return graph;
	}

	@Override
	public OrientBaseGraph getTxGraph(String connection, final String user, final String pass) {
		OrientGraph graph = null;
		synchronized (lock) {
			OrientGraphFactory f = getFactory(connection, user, pass);
			graph = f.getTx();
			String key = getKey(connection, user, pass);
			Integer cnt = graphs.get(key);
			if (cnt != null) {
				graphs.put(key, cnt + 1);
			}
		}
		return graph;
	}

	@Override
	public void releaseGraph(OrientBaseGraph graph, final String connection, final String user, final String pass) {
		// Each release must match one get with the same credentials, or the count drifts and the
		// factory is closed early or never.
		synchronized (lock) {
			String key = getKey(connection, user, pass);
			Integer cnt = graphs.get(key);
			if (cnt != null) {
				graphs.put(key, cnt - 1);
			}
		}
		// The graph is shut down outside the lock, so a slow close does not block other callers.
		if (!graph.isClosed()) {
			graph.shutdown();
		}
	}
}
