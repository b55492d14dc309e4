// Stand-in for the host client: offers an analysis for a single project or a single program.
package com.ez.mainframe.filters;

import java.util.Collection;

public abstract class SingleMainframeProjectOrSingleExistingPrgFilter extends SingleMainframeProjectOrPrgsFilter {

	@Override
	public boolean checkAnalysisAvailability(Collection inputs) {
		return inputs.size() == 1 && super.checkAnalysisAvailability(inputs);
	}
}
