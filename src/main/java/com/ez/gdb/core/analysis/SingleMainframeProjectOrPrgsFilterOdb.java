/*
 * Narrows the inherited project check so a project also needs its database, and applies that check
 * to whatever project an input resolves to through GdbFilterUtils.
 */
package com.ez.gdb.core.analysis;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.mainframe.filters.SingleMainframeProjectOrPrgsFilter;
import com.ez.mainframe.model.ProjectInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter where active elements are a single mainframe project or some programs <br>
 */
public class SingleMainframeProjectOrPrgsFilterOdb extends SingleMainframeProjectOrPrgsFilter {

	private static final Logger L = LoggerFactory.getLogger(SingleMainframeProjectOrPrgsFilterOdb.class);

	/**
	 * The inherited check runs first and the database lookup only when it passes, so both must
	 * hold.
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
	 * Inputs whose project cannot be resolved are rejected.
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
