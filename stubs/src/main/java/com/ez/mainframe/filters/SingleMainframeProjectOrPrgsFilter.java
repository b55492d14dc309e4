// Stand-in for the host client: offers an analysis for a single project or for programs.
package com.ez.mainframe.filters;

import com.ez.internal.analysis.config.inputs.EZSourceProgram;

import java.util.Collection;

public abstract class SingleMainframeProjectOrPrgsFilter extends AbstractSingleMainframeProjectOrResourcesFilter {

	protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
		return inpObj instanceof EZSourceProgram;
	}

	protected boolean isAcceptedResourceInput(Object inpObj) {
		return false;
	}
}
