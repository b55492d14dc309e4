package com.ez.gdb.core.itf;

import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;

/**
 * gdb connection interface
 */
public interface IODBConnectionService {
	/**
	 * creates a no transaction orient database instance
	 * 
	 * @return
	 */
	public OrientBaseGraph getNoTxGraph(String connection, String user, String pass);

	/**
	 * creates a transaction orient database instance
	 * 
	 * @return
	 */
	public OrientBaseGraph getTxGraph(String connection, String user, String pass);

	/**
	 * closes a orient database instance
	 * 
	 * @param graph
	 */
	public void releaseGraph(OrientBaseGraph graph, String connection, String user, String pass);
}
