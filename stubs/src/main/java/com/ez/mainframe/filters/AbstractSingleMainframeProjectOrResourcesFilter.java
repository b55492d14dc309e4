// Stand-in for the host client: offers an analysis for a single project or for resources of the
// kinds a subclass accepts.
package com.ez.mainframe.filters;

import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.mainframe.model.ProjectInfo;

import java.util.Collection;

public abstract class AbstractSingleMainframeProjectOrResourcesFilter {

	public boolean checkAnalysisAvailability(Collection inputs) {
		int projects = (int) inputs.stream().filter(ProjectInfo.class::isInstance).count();
		if (inputs.isEmpty() || projects > 1) {
			return false;
		}
		for (Object input : inputs) {
			boolean ok;
			if (input instanceof ProjectInfo) {
				ok = checkDefinition((ProjectInfo) input);
			} else {
				ok = (isAcceptedPrgInput(input, inputs) || isAcceptedResourceInput(input))
						&& verifySpecificCondition((EZObjectType) input);
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	protected boolean checkDefinition(ProjectInfo pInfo) {
		return pInfo.hasDefinition();
	}

	/**
	 * @return true when the input is a program whose project is among the inputs
	 */
	protected boolean isPrgInProject(Object inpObj, Collection inputs) {
		return inpObj instanceof EZSourceProgram && inputs.contains(((EZObjectType) inpObj).getProperty("PROJECT_INFO"));
	}

	protected abstract boolean isAcceptedPrgInput(Object inpObj, Collection inputs);

	protected abstract boolean isAcceptedResourceInput(Object inpObj);

	protected abstract boolean verifySpecificCondition(EZObjectType inpObj);
}
