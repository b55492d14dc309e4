// Stand-in for the host client: a program selection page with its own collector.
package com.ez.report.application.ui.wizard;

import com.ez.report.application.ui.collectors.ResourcesCollector;

public class SelectProgramsPage extends SelectAbstractProgramsPage {

	private final ResourcesCollector collector;

	public SelectProgramsPage(String pageName, String prjName, String selectedPropName, ResourcesCollector collector) {
		super(pageName, prjName, selectedPropName);
		this.collector = collector;
	}

	@Override
	public ResourcesCollector getResourcesCollector() {
		return collector;
	}
}
