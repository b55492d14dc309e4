// Stand-in for the host client: a program resource; its resource id is the program's sid.
package com.ez.report.application.model;

import com.ez.common.model.BaseResourceInput;

public class ProgramInput extends BaseResourceInput {

	private final Integer resourceID;

	public ProgramInput(String name, Integer typeCode, Integer resourceID) {
		super(name, typeCode);
		this.resourceID = resourceID;
	}

	public Integer getResourceID() {
		return resourceID;
	}
}
