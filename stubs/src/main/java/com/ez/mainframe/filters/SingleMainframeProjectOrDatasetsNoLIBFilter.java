// Stand-in for the host client: offers an analysis for a single project or for datasets.
package com.ez.mainframe.filters;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.analysis.config.inputs.EZSourceSQLTable;

import java.util.Collection;

public abstract class SingleMainframeProjectOrDatasetsNoLIBFilter extends AbstractSingleMainframeProjectOrResourcesFilter {

	protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
		return false;
	}

	/**
	 * @return true for inputs that are neither programs nor SQL tables
	 */
	protected boolean isAcceptedResourceInput(Object inpObj) {
		return inpObj instanceof EZObjectType && !(inpObj instanceof EZSourceProgram) && !(inpObj instanceof EZSourceSQLTable);
	}
}
