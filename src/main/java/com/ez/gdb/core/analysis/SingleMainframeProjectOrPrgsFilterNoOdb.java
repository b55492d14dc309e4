package com.ez.gdb.core.analysis;

import com.ez.internal.analysis.config.inputs.EZSourceProgram;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter where active elements are a single mainframe project or some programs <br>
 */
public class SingleMainframeProjectOrPrgsFilterNoOdb extends AbstractSingleMainframeProjectOrResourcesFilterNoOdb {

	private static final Logger L = LoggerFactory.getLogger(SingleMainframeProjectOrPrgsFilterNoOdb.class);

	protected boolean isAcceptedResourceInput(Object inpObj) {
		// Only projects and programs count here; every other resource is refused.
		return false;
	}

	protected boolean isAcceptedPrgInput(Object inpObj, Collection inputs) {
		// Any EZSourceProgram is accepted whatever the other inputs are; the database is not
		// checked here.
		return inpObj instanceof EZSourceProgram;
	}

}
