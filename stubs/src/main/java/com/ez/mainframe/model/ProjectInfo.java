// Stand-in for the host client: a mainframe project.
package com.ez.mainframe.model;

public class ProjectInfo {

	private final String name;
	private final boolean definition;

	public ProjectInfo(String name, boolean hasDefinition) {
		this.name = name;
		this.definition = hasDefinition;
	}

	public String getName() {
		return name;
	}

	public boolean hasDefinition() {
		return definition;
	}
}
