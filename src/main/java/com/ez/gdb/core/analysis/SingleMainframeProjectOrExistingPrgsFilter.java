package com.ez.gdb.core.analysis;

import java.util.Collection;

/**
 * Filter where active elements are a project or one or more programs already existing<br>
 */
public class SingleMainframeProjectOrExistingPrgsFilter extends SingleMainframeProjectOrPrgsFilterOdb {

	/**
	 * A program is accepted only when it belongs to a project among the inputs.
	 */
	protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
		// Narrows the parent's program acceptance to programs that belong to a project among the
		// same inputs.
		return isPrgInProject(inpObj, inputs);
	}
}
