// Stand-in for the host client: a wizard dialog that hands its own page changes to handlePageChanging.
package com.ez.report.application.ui.wizard;

import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class ReportWizardDialog extends WizardDialog {

	public ReportWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		addPageChangingListener(this::handlePageChanging);
	}

	public void handlePageChanging(PageChangingEvent event) {
	}
}
