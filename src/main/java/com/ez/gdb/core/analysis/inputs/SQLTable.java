package com.ez.gdb.core.analysis.inputs;

import com.ez.common.model.BaseResourceInput;

/**
 * Resource input for one SQL table, known by its name.
 */
public class SQLTable extends BaseResourceInput {

	/**
	 * Only the name is passed on; the second base argument is always null.
	 */
	public SQLTable(String name) {
		super(name, null);
	}
}
