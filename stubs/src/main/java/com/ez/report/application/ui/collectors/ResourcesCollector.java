// Stand-in for the host client: what the host's wizards call to list a project's resources.
package com.ez.report.application.ui.collectors;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ResourcesCollector<T> {

	List collect(boolean withFilters, Set<String> apps, String prjName, IProgressMonitor pMonitor) throws Exception;

	List getAvailableImages();
}
