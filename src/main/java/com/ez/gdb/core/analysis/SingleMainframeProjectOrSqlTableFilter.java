package com.ez.gdb.core.analysis;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceSQLTable;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Collection;

/**
 * Filter where active elements are a single mainframe project or a some SQL table definition in mainframe project <br>
 */
public class SingleMainframeProjectOrSqlTableFilter extends AbstractSingleMainframeProjectOrResourcesFilter {

	protected boolean isAcceptedResourceInput(Object inpObj) {
		// SQL tables are the only resources accepted.
		return inpObj instanceof EZSourceSQLTable;
	}

	protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
		// Programs are never accepted by this filter.
		return false;
	}

	protected boolean verifySpecificCondition(EZObjectType inpObj) {
		boolean ret = false;
		// A table input passes only when its own project info resolves and that project passes
		// checkDefinition.
		ProjectInfo pInfo = GdbFilterUtils.getProjectInfo(inpObj);
		if (pInfo != null) {
			ret = checkDefinition(pInfo);
		}
		return ret;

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
			ok = GdbFilterUtils.checkDefinition(pInfo);
		}
		return ok;
	}

}
