// Stand-in for the host client: a mainframe resource as an entry of a selection list.
package com.ez.report.application.model;

import com.ez.common.ui.BaseResourceInput4GUI;

public class BaseMainframeResource4GUI extends BaseResourceInput4GUI {

	public BaseMainframeResource4GUI(Object object) {
		super(object);
	}
}
