// Stand-in for the host client: a page listing the resources its collector returns for the
// project; the selection is kept in the wizard under the page's property name.
package com.ez.report.application.ui.wizard;

import com.ez.report.application.ui.collectors.ResourcesCollector;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public abstract class SelectAbstractProgramsPage extends WizardPage {

	private final String prjName;
	private final String selectedPropName;
	private boolean runSearch = true;
	private List<Object> resources = new ArrayList<>();
	private org.eclipse.swt.widgets.List list;

	protected SelectAbstractProgramsPage(String pageName, String prjName, String selectedPropName) {
		super(pageName, pageName, null);
		this.prjName = prjName;
		this.selectedPropName = selectedPropName;
		setPageComplete(false);
	}

	public abstract ResourcesCollector getResourcesCollector();

	public String getSelectedPropName() {
		return selectedPropName;
	}

	public void setRunSearch(boolean runSearch) {
		this.runSearch = runSearch;
	}

	@Override
	public void createControl(Composite parent) {
		list = new org.eclipse.swt.widgets.List(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				storeSelection();
			}
		});
		setControl(list);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			fillUIWithProgress();
		}
	}

	/**
	 * Runs the collector through the wizard container's progress, when a search is asked for.
	 */
	public void fillUIWithProgress() {
		if (!runSearch) {
			return;
		}
		runSearch = false;
		try {
			getContainer().run(false, false, monitor -> {
				try {
					resources = getResourcesCollector().collect(false, null, prjName, monitor);
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			setErrorMessage(String.valueOf(e.getCause()));
			resources = new ArrayList<>();
		}
		list.removeAll();
		resources.forEach(resource -> list.add(resource.toString()));
		storeSelection();
	}

	private void storeSelection() {
		List<Object> selected = new ArrayList<>();
		for (int index : list.getSelectionIndices()) {
			selected.add(resources.get(index));
		}
		((PrepareReportWizard) getWizard()).set(selectedPropName, selected);
		setPageComplete(!selected.isEmpty());
	}
}
