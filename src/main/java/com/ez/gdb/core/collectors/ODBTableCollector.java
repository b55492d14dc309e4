/*
 * Pages through table records in the graph database and builds one GUI resource per distinct table
 * name. Each pass of doCollect puts a "where @rid > last" clause in place of MARKER, hands the
 * query to the superclass with setPartialQuery and then reads getResults, so the two calls must
 * stay in that order. createObjects turns each row into an SQLTable resource and returns the last
 * record id read, or null when the page came back short, which ends the loop. A set of names
 * shared across pages keeps duplicates out.
 */
package com.ez.gdb.core.collectors;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.gdb.core.analysis.inputs.SQLTable;
import com.ez.gdb.core.internal.Messages;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.orientechnologies.orient.core.exception.ODatabaseException;
import com.tinkerpop.blueprints.impls.orient.OrientElement;
import com.tinkerpop.blueprints.impls.orient.OrientVertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets table nodes from graph
 */
public class ODBTableCollector extends ODBAbstractCollector {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Software\n5737-B16\n\u00a9 Copyright Sample Software Ltd. 2003, 2016.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Sample Software Ltd.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ODBTableCollector.class);

	/**
	 * Template query: MARKER is replaced on every pass in doCollect, and LIMIT caps the rows in
	 * each page.
	 */
	private String QUERY = new StringBuilder("select @rid.asString() as tablerid, name as tableName from SQLTableProxy ").append(MARKER).append(" limit ").append(LIMIT).toString();

	@Override
	public List doCollect(boolean useFilters, Set apps, String prjName, IProgressMonitor pMonitor) throws Exception {
		// 150 ticks in all, and 100 of them are reported at once before the paging loop starts.
		SubMonitor monitor = SubMonitor.convert(pMonitor, 150);
		monitor.setTaskName(Messages.getString(ODBTableCollector.class, "collectingData.taskName")); //$NON-NLS-1$
		List<BaseResourceInput4GUI> resources = new ArrayList<BaseResourceInput4GUI>();
		try {
			boolean next = true;
			// Starting at BEGIN_RID makes the first page begin before every real record id.
			String rid = BEGIN_RID;
			Set<String> tablesName = new HashSet<String>();

			monitor.worked(100);

			while (next && !monitor.isCanceled()) {
				// Example: if the previous page ended at "#12:40", the clause becomes " where @rid
				// > #12:40 ", so the next page starts right after the last row already read.
				String partialQuery = QUERY.replace(MARKER, rid != null ? new StringBuilder(" where @rid > ").append(rid).append(" ").toString() : "");
				super.setPartialQuery(partialQuery);
				Iterable<OrientElement> results = super.getResults();
				rid = createObjects(resources, tablesName, results, pMonitor);
				if (rid == null) {
					next = false;
				}
			}
		} catch (ODatabaseException e) {
			// Database errors are logged and then rethrown, so the caller still sees the failure;
			// other exceptions pass up without being logged.
			L.error("odb connection error", e);
			throw e;
		}
		return resources;
	}

	/**
	 * create objects from graph db nodes
	 * 
	 * @param resources
	 * @param tablesName the names already collected, on this page or an earlier one
	 * @param results
	 * @param pMonitor
	 * @return the rid of the last node read, or null if there are no more nodes to read
	 */
	private String createObjects(List<BaseResourceInput4GUI> resources, Set<String> tablesName, Iterable<OrientElement> results, IProgressMonitor pMonitor) {
		SubMonitor monitor = SubMonitor.convert(pMonitor, 10);
		String ridId = null;
		int count = 0;

		for (OrientElement element : results) {
			if (monitor.isCanceled()) {
				// A cancel returns null, which also stops doCollect's loop; resources added on
				// earlier pages stay in the list.
				return null;
			}

			OrientVertex vertex = null;
			if (element instanceof OrientVertex) {
				vertex = (OrientVertex) element;
			}
			ridId = vertex.getProperty("tablerid");
			String tableName = vertex.getProperty("tableName");
			// The check uses the set shared across pages, so a name seen on any earlier page is
			// skipped; the comparison is case-sensitive.
			if (!tablesName.contains(tableName)) {
				SQLTable root = new SQLTable(tableName);
				resources.add(new BaseMainframeResource4GUI(root));
				tablesName.add(tableName);
			}
			count++;
		}
		// A short page means there are no more rows. Example with a LIMIT of 100: a page of 99
		// rows returns null and paging stops. A full page of 100 returns its last rid, and if the
		// next query finds nothing, count is 0, which also returns null.
		if (count < LIMIT) {
			ridId = null;
		}
		return ridId;
	}

	public List getAvailableImages() {
		return null;
	}
}
