// Stand-in for the host client: a program with its source path, shown when names repeat.
package com.ez.report.application.model;

public class PrgOrIncludeWithPathInput extends ProgramInput {

	private final String path;
	private final String rid;
	private String odbRID;
	private Integer ancestorDBId;
	private String ancestorName;
	private boolean displayPath;

	public PrgOrIncludeWithPathInput(String name, Integer typeCode, Integer resourceID, String path, String rid) {
		super(name, typeCode, resourceID);
		this.path = path;
		this.rid = rid;
	}

	public String getPath() {
		return path;
	}

	public String getOdbRID() {
		return odbRID;
	}

	public void setOdbRID(String odbRID) {
		this.odbRID = odbRID;
	}

	public Integer getAncestorDBId() {
		return ancestorDBId;
	}

	public void setAncestorDBId(Integer ancestorDBId) {
		this.ancestorDBId = ancestorDBId;
	}

	public String getAncestorName() {
		return ancestorName;
	}

	public void setAncestorName(String ancestorName) {
		this.ancestorName = ancestorName;
	}

	public boolean isDisplayPath() {
		return displayPath;
	}

	public void displayPath(boolean display) {
		this.displayPath = display;
	}

	@Override
	public String toString() {
		return getName() + " (type " + getTypeCode() + ")" + (displayPath ? " " + path : "");
	}
}
