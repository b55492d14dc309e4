// Stand-in for the host client: the filter image of one program type.
package com.ez.common.ui.listselection;

public class ImageObj4Wizard {

	private final Integer typeCode;

	public ImageObj4Wizard(Integer typeCode) {
		this.typeCode = typeCode;
	}

	public Integer getTypeCode() {
		return typeCode;
	}
}
