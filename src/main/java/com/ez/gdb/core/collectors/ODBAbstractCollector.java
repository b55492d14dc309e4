package com.ez.gdb.core.collectors;

import com.ez.common.ui.listselection.Listable;
import com.ez.gdb.core.utils.ConnectionUtils;
import com.ez.report.application.ui.collectors.ResourcesCollector;
import com.orientechnologies.orient.core.sql.OCommandSQL;
import com.tinkerpop.blueprints.impls.orient.OrientBaseGraph;
import com.tinkerpop.blueprints.impls.orient.OrientElement;

import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract data collector in ODB. 
 * 
 *
 */
public abstract class ODBAbstractCollector implements ResourcesCollector<Listable> {
	
	/**
     * Copyright
     */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; //$NON-NLS-1$

	
    private static final Logger L = LoggerFactory.getLogger(ODBAbstractCollector.class);
    
    /**
     * Marker used in query
     */
    protected static final String MARKER = "@@@@@EZLEGACY@@@@"; //$NON-NLS-1$
    
    /**
     * AND Marker used in query
     */
    public static final String MARKER_AND = "@@@@@EZLEGACY@AND@@@@"; //$NON-NLS-1$
    
    /**
     * Limit for each query
     */
    public static final Integer LIMIT = 10000;
    
	/**
	 * Begin rid
	 */
	protected static final String BEGIN_RID = "#-1:-1"; //$NON-NLS-1$

    /**
     * Orient db handler
     */
    private OrientBaseGraph dbg    = null;
    
    /**
     * Properties  
     */
	protected Properties env		= null;
	
	/**
	 * Partial query to be executed.
	 */
	protected String partialQuery;

	/**
	 * Sets partial query to be executed
	 * @param query
	 */
	public void setPartialQuery(String query) {
		// Subclasses set this once per page, replacing the previous page's query.
		this.partialQuery = query;
	}
	
	/**
	 * Executes the partial query, wizard mode automated
	 * @return List of elements returned from execution.
	 */
	public Iterable<OrientElement> getResults() {
		// Needs collect to have opened the graph and setPartialQuery to have been called first;
		// otherwise dbg or the query is null.
		long start = System.currentTimeMillis();
		@SuppressWarnings("unchecked")
		Iterable<OrientElement> results = dbg.command(new OCommandSQL(partialQuery)).execute();
		L.debug("execute query for wizard: {}ms", System.currentTimeMillis() - start); //$NON-NLS-1$
		return results;
	}
	
	/**
	 * Actual collect method that needs to be implemented by all concrete 
	 * sub-classes.
	 * @param withFilters 
	 * 				Describes if the collect used filters.
	 * @param apps 
	 * 				The list of applications used as a filter
	 * @param prjName the name of the project
	 * @param pMonitor
	 * 			The progress monitor used to check if the process is cancelled
	 * @return The list of collected elements.
	 * @throws Exception when the method fails.
	 */
	protected abstract List doCollect(boolean withFilters, Set<String> apps, String prjName, IProgressMonitor pMonitor) throws Exception; 
	
	/**
	 * Generic collector that performs initialization of data and clean up too.
	 * @param withFilters 
	 * 				Describes if the collect used filters.
	 * @param apps 
	 * 				The list of applications used as a filter
	 * @param pMonitor
	 * 			The progress monitor used to check if the process is cancelled
	 * @param prjName the name of the project
	 * @return The list of collected elements.
	 * @throws Exception when the method fails.
	 */
	public final List collect(boolean withFilters, Set<String> apps, String prjName, IProgressMonitor pMonitor) throws Exception {
		// Each call opens its own settings and no-transaction graph, so getResults works only
		// while doCollect is running.
		env		= ConnectionUtils.getODBSettings(prjName);
		dbg = ConnectionUtils.getNoTxGraph(env);
		
		// The graph is always released and both fields cleared, even when doCollect throws, so a
		// reused collector never holds a stale handle.
		try {
			return doCollect(withFilters, apps, prjName, pMonitor);
		} finally {
			ConnectionUtils.releaseGraph(dbg, env);
			dbg = null;
			env = null;
		}
	}

}
