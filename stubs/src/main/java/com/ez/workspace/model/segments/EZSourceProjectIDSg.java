// Stand-in for the host client: the project segment of an entity id.
package com.ez.workspace.model.segments;

import com.ez.mainframe.model.ProjectInfo;

public class EZSourceProjectIDSg {

	private final ProjectInfo projectInfo;

	public EZSourceProjectIDSg(ProjectInfo projectInfo) {
		this.projectInfo = projectInfo;
	}

	public ProjectInfo getProjectInfo() {
		return projectInfo;
	}
}
