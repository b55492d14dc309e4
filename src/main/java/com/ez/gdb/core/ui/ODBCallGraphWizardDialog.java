/*
 * Wizard dialog for the call graph wizard that hooks navigation around its children page. Moving
 * onto that page starts its program search with progress shown. Going back from it resets the
 * wizard value named by the page's selected property, so that value starts out empty on the next
 * visit.
 */
package com.ez.gdb.core.ui;

import com.ez.report.application.ui.wizard.ReportWizardDialog;
import com.ez.report.application.ui.wizard.SelectAbstractProgramsPage;

import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ODBCallGraphWizardDialog class
 *
 *
 */
public class ODBCallGraphWizardDialog extends ReportWizardDialog {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n" +
					"5737-B16\n" +
					"\u00a9 Copyright IBM Corp. 2003, 2016.\n" +
					"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
					"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Logger L = LoggerFactory.getLogger(ODBCallGraphWizardDialog.class);

	/**
	 * Kept for backPressed, which casts it to ODBCallgraphWizard when the current page is the
	 * children page.
	 */
	IWizard wizard = null ;

	/**
	 * @param parentShell
	 * @param newWizard
	 */
	public ODBCallGraphWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		wizard = newWizard;
	}

	@Override
	public void handlePageChanging(PageChangingEvent event) {
		L.debug("handlePageChanging()::{}", event);

		// Only the target page's name decides what happens, so the children page must have the
		// name given in PRGS_CHILDREN_PAGE_NAME.
		IWizardPage nextPage = (IWizardPage) event.getTargetPage();

		if (ODBCallgraphWizard.PRGS_CHILDREN_PAGE_NAME.equals(nextPage.getName())) {

			SelectAbstractProgramsPage page = (SelectAbstractProgramsPage) nextPage;
			// The search runs again every time the page is entered, including after going back and
			// then forward.
			page.setRunSearch(true);
			page.fillUIWithProgress();

		} else {

			L.debug("page: {}", nextPage);
		}
	}

	@Override
	protected void backPressed() {
		if (wizard.getContainer().getCurrentPage().getName().equals(ODBCallgraphWizard.PRGS_CHILDREN_PAGE_NAME)) {
			String propName = ((SelectAbstractProgramsPage) wizard.getContainer().getCurrentPage()).getSelectedPropName();
			((ODBCallgraphWizard)wizard).set(propName, null);
		}

		super.backPressed();
	}
}
