// Stand-in for the host client: a wizard that keeps named values for its pages.
package com.ez.report.application.ui.wizard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.wizard.Wizard;

public class PrepareReportWizard extends Wizard {

	private final Map<String, Object> values = new HashMap<>();

	public Object getValue(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public List getList(String name) {
		return (List) values.get(name);
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
