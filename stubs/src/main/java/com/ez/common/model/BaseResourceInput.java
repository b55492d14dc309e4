// Stand-in for the host client: a named resource of a type.
package com.ez.common.model;

public class BaseResourceInput {

	private final String name;
	private final Integer typeCode;

	public BaseResourceInput(String name, Integer typeCode) {
		this.name = name;
		this.typeCode = typeCode;
	}

	public String getName() {
		return name;
	}

	public Integer getTypeCode() {
		return typeCode;
	}

	@Override
	public String toString() {
		return name;
	}
}
