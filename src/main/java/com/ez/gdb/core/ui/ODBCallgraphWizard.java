/*
 * Call graph report wizard that decides whether the children page follows, and prepares its query.
 * When the next page is the children page, the selected resources are split into a comma-separated
 * id list and a list of proxy entries whose resource id is -1. Both are appended to the children
 * query as one OR-ed group, which is set on the page's collector. With nothing usable selected,
 * the children page is skipped. Finishing is allowed only on three named pages, and only once the
 * current one is complete.
 */
package com.ez.gdb.core.ui;

import com.ez.common.model.BaseResourceInput;
import com.ez.gdb.core.collectors.ODBProgramCollector;
import com.ez.internal.utils.Pair;
import com.ez.report.application.model.BaseMainframeResource4GUI;
import com.ez.report.application.model.ProgramInput;
import com.ez.report.application.ui.wizard.PrepareReportWizard;
import com.ez.report.application.ui.wizard.SelectProgramsPage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ODBCallgraphWizard extends PrepareReportWizard {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n" +
					"5737-B16\n" +
					"\u00a9 Copyright IBM Corp. 2003, 2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ODBCallgraphWizard.class);

	/**
	 * Key of an optional wizard value that overrides the default children query.
	 */
	public static final String CHILDREN_QUERY = "children_query";

	/**
	 * Page name matched here and in ODBCallGraphWizardDialog to recognize the children page.
	 */
	public static final String PRGS_CHILDREN_PAGE_NAME = "children_page";

	@Override
	public IWizardPage getNextPage(IWizardPage page) {

		IWizardPage next = super.getNextPage(page);

		if (next != null && PRGS_CHILDREN_PAGE_NAME.equals(next.getName())) {

			Pair<String, List<BaseResourceInput>> selectedParents = prepareSelectedParents();
			String parentList = selectedParents.getFirst();
			List<BaseResourceInput> proxies = selectedParents.getSecond();

			// The first element is never null, since prepareSelectedParents starts it as an empty
			// string.
			if ((parentList != null && !parentList.isEmpty()) || !proxies.isEmpty()) {

				ODBProgramCollector collector =
						(ODBProgramCollector) ((SelectProgramsPage) next).getResourcesCollector();

				// get query from the wizard values, or use the default one
				String query = (String) getValue(CHILDREN_QUERY);
				if (query == null) {
					query = ODBProgramCollector.PROGRAMPROXY_CHILDREN_QUERY;
				}
				
				query += " and (";

				if (!parentList.isEmpty()) {
					query += ODBProgramCollector.PROGRAMPROXY_CHILDREN_QUERY_SID_CONDITION;

					// The replace runs on the whole query so far, so every "?" in it, including
					// any in the base query, becomes the id list, for example "12,15".
					query = query.replace("?", parentList);
					
					if (!proxies.isEmpty()) {
						query += " OR ";
					}
				}

				if (!proxies.isEmpty()) {
					for (BaseResourceInput input : proxies) {
						// escape the name so it stays inside the string literal
						String name = String.valueOf(input.getName()).replace("\\", "\\\\").replace("'", "\\'");
						String clause = "($a.name='" + name + "' and $a.type=" + input.getTypeCode() + ")";
						query += clause;
						query += " OR ";
					}
					// Removes the trailing " OR ", which is four characters long.
					query = query.substring(0, query.length() - 4);
				}
				// With ids 12,15 and one proxy "A" of type 3, the query ends in " and (" plus the
				// id condition, " OR ", "($a.name='A' and $a.type=3)" and " ) ".
				query += " ) ";

				L.trace("{}", query);
				collector.setQuery(query);
			} else {
				// nothing selected, no children page
				next = null;
			}
		}

		return next;
	}

	@Override
	public boolean canFinish() {
		boolean ret = false;
		// Pages are compared by identity against the instances registered under these names.
		if ( getContainer().getCurrentPage() == getPage(PRGS_CHILDREN_PAGE_NAME) ||
				getContainer().getCurrentPage() ==  getPage("programs for callgraph page") ||
				getContainer().getCurrentPage() == getPage("tests page")) {
			ret = getContainer().getCurrentPage().isPageComplete();
		}

		return ret;
	}

	/**
	 * @return - the ids of the selected programs of type 8 or 1 as a comma separated list, and the selected program proxies
	 */
	private Pair<String, List<BaseResourceInput>> prepareSelectedParents() {

		// Starts as an empty string and an empty list, so callers never get null for either part.
		Pair<String, List<BaseResourceInput>> ret = new Pair("", new ArrayList<>());

		String assemblerList = "";

		@SuppressWarnings("unchecked")
		List<BaseMainframeResource4GUI> selected =
				(List<BaseMainframeResource4GUI>) getList("selected resources");

		if (selected != null && !selected.isEmpty()) {
			for (BaseMainframeResource4GUI selectedResource : selected) {

				ProgramInput programInput = (ProgramInput) selectedResource.getObject();
				Integer type = programInput.getTypeCode();
				
				// Entries with resource id -1 are treated as proxies and matched by name and type,
				// so their type code is not checked.
				if ( programInput.getResourceID() == -1) {
					ret.getSecond().add(programInput);
					continue;
				}
				
				/* get the assemblers */
				if (type == 8 || type == 1) {
					// For ids 12 (type 8), 15 (type 1) and 20 (type 2) this builds "12,15,"; id 20
					// is skipped.
					assemblerList += programInput.getResourceID().toString() + ",";
				} 
			}
		}

		// without last comma
		if (!assemblerList.isEmpty()) {
			// Drops the trailing comma, so "12,15," becomes "12,15".
			ret.setFirst(assemblerList.substring(0, assemblerList.length() - 1));
		}

		return ret;
	}
}
