package com.ez.gdb.core.analysis;

import com.ez.mainframe.filters.MultipleMainframeProjectFilter;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Collection;

/**
 * Filter where active elements are a single mainframe project <br>
 */
public class SingleMainframeProjectOdbFilter extends MultipleMainframeProjectFilter {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\u00A9 Copyright Acme Software Ltd. 2003, 2016.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

	/**
	 * Check conditions for having the analysis active. <br>
	 * There must be one input and it must correspond to a project that passes the project checks.
	 */
	public boolean checkAnalysisAvailability(Collection inputs) {
		boolean check = false;
		int count = countProjects(inputs);
		// Exactly one input, and it must be a project; two projects are refused even though the
		// base class handles several.
		if (count == 1 && count == inputs.size()) { // single input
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
		boolean ok = super.checkDefinition(pInfo);
		if (ok) {
			// Runs only after the base check passes, so the project must satisfy both.
			ok = GdbFilterUtils.checkDefinition(pInfo);
		}
		return ok;
	}

}
