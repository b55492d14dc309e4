/*
 * Adds a database-existence requirement to the inherited project check and applies it to the
 * project that GdbFilterUtils resolves from each input.
 */
package com.ez.gdb.core.analysis;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.filters.SingleMainframeProjectOrSingleExistingPrgFilter;
import com.ez.mainframe.model.ProjectInfo;

/**
 * Filter where active elements are a single mainframe project or one existing program.<br>
 */
public class SingleMainframeProjectOrSingleExistingPrgFilterOdb extends SingleMainframeProjectOrSingleExistingPrgFilter {

	/**
	 * The database is looked up only after the superclass check succeeds.
	 */
	@Override
	protected boolean checkDefinition(final ProjectInfo pInfo) {
		boolean ok = super.checkDefinition(pInfo);
		if (ok) {
			ok = GdbFilterUtils.checkDefinition(pInfo);
		}
		return ok;
	}

	/**
	 * Returns false when no project can be found for the input.
	 */
	protected boolean verifySpecificCondition(EZObjectType inpObj) {
		boolean ret = false;
		ProjectInfo pInfo = GdbFilterUtils.getProjectInfo(inpObj);
		if (pInfo != null) {
			ret = checkDefinition(pInfo);
		}
		return ret;
	}

}
