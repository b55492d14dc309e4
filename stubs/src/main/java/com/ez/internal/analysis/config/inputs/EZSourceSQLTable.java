// Stand-in for the host client: an analysis input of this kind.
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

public class EZSourceSQLTable extends EZObjectType {

	public EZSourceSQLTable(EZEntityID entID) {
		super(entID);
	}
}
