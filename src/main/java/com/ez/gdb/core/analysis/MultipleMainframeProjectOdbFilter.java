package com.ez.gdb.core.analysis;

import com.ez.mainframe.filters.MultipleMainframeProjectFilter;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Collection;

/**
 * Filter where active elements are multiple mainframe projects <br>
 */
public class MultipleMainframeProjectOdbFilter extends MultipleMainframeProjectFilter {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\u00A9 Copyright Acme Software Ltd. 2003, 2018.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

	/**
	 * Check conditions for having the analysis active. <br>
	 * All inputs must correspond to a project and the projects must pass the project checks.
	 */
	public boolean checkAnalysisAvailability(Collection inputs) {
		boolean check = false;
		int count = countProjects(inputs);
		// Every input must count as a project and at least one is needed; an empty collection, or
		// one mixing projects with other objects, yields false without checking projects.
		if (count > 0 && count == inputs.size()) {
			check = checkProjects(inputs);
		}
		return check;
	}

	/**
	 * Project's definition is valid when the ODB exists and when the project can be identified in ODB.
	 * 
	 * @param pInfo - the project info
	 */
	@Override
	protected boolean checkDefinition(final ProjectInfo pInfo) {
		// Cheaper base check first; the database lookup runs only when it passes.
		boolean ok = super.checkDefinition(pInfo);
		if (ok) {
			// GdbFilterUtils.checkDefinition repeats hasDefinition, but with a service present
			// only the database check decides.
			ok = GdbFilterUtils.checkDefinition(pInfo);
		}
		return ok;
	}

}
