// Stand-in for the host client: offers an analysis for one or more projects.
package com.ez.mainframe.filters;

import com.ez.mainframe.model.ProjectInfo;

import java.util.Collection;

public class MultipleMainframeProjectFilter {

	public boolean checkAnalysisAvailability(Collection inputs) {
		int count = countProjects(inputs);
		return count > 0 && count == inputs.size() && checkProjects(inputs);
	}

	protected int countProjects(Collection inputs) {
		return (int) inputs.stream().filter(ProjectInfo.class::isInstance).count();
	}

	/**
	 * @return true when every project among the inputs passes checkDefinition
	 */
	protected boolean checkProjects(Collection inputs) {
		for (Object input : inputs) {
			if (input instanceof ProjectInfo && !checkDefinition((ProjectInfo) input)) {
				return false;
			}
		}
		return true;
	}

	protected boolean checkDefinition(ProjectInfo pInfo) {
		return pInfo.hasDefinition();
	}
}
