package com.ez.gdb.core.analysis;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;
import com.ez.mainframe.model.ProjectInfo;

/**
 * Filter where active elements are a single mainframe project or some particular resources <br>
 */
public abstract class AbstractSingleMainframeProjectOrResourcesFilterNoOdb extends AbstractSingleMainframeProjectOrResourcesFilter {

	/**
	 * Project's definition is valid when the project has a definition.
	 * 
	 * @param pInfo - the project info
	 */
	@Override
	protected boolean checkDefinition(final ProjectInfo pInfo) {
		return pInfo.hasDefinition();
	}

	/**
	 * An input is accepted only when a project info can be found for it; a null input or one with
	 * no project info yields false, and checkDefinition is never reached.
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
