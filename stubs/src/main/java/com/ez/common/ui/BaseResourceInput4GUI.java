// Stand-in for the host client: a resource as an entry of a selection list.
package com.ez.common.ui;

import com.ez.common.ui.listselection.Listable;

public class BaseResourceInput4GUI implements Listable {

	private final Object object;

	public BaseResourceInput4GUI(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public String toString() {
		return String.valueOf(object);
	}
}
