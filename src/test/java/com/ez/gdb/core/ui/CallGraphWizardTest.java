/*
 * Opens the call graph wizard for DEMO in its dialog, picks programs by their list text, and
 * presses buttons by label to move between pages. It checks that the children page lists the
 * children of the selected programs, and that Next, Finish and the chosen children follow the
 * selection. A children query set on the wizard takes the place of the default one.
 */
package com.ez.gdb.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.core.OdbFixture;
import com.ez.gdb.core.collectors.ODBProgramCollector;

import host.Host;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CallGraphWizardTest {

	private ODBCallgraphWizard wizard;
	private ODBCallGraphWizardDialog dialog;

	@BeforeClass
	public static void start() throws Exception {
		OdbFixture.start();
		OdbFixture.writeSettings();
	}

	@Before
	public void open() {
		Display.getDefault();
		wizard = Host.callgraphWizard("DEMO");
		dialog = new ODBCallGraphWizardDialog(null, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	@After
	public void close() {
		dialog.close();
	}

	private org.eclipse.swt.widgets.List list() {
		// The first SWT List on the page shown now, whether that is the programs page or the
		// children page.
		return OdbFixture.controls(dialog.getCurrentPage().getControl(), org.eclipse.swt.widgets.List.class).get(0);
	}

	private void select(String... items) {
		org.eclipse.swt.widgets.List list = list();
		list.deselectAll();
		for (String item : items) {
			list.select(list.indexOf(item));
		}
		// The Selection event is fired by hand because select() alone does not notify the wizard.
		list.notifyListeners(SWT.Selection, new Event());
	}

	private Button button(String label) {
		// Buttons are found by their text anywhere in the dialog's shell, such as
		// IDialogConstants.NEXT_LABEL.
		return OdbFixture.controls(dialog.getShell(), Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
	}

	private void press(String label) {
		button(label).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void nextListsTheChildrenOfTheSelectedPrograms() {
		select("PAYROLL (type 1)");
		assertTrue(button(IDialogConstants.FINISH_LABEL).isEnabled());
		press(IDialogConstants.NEXT_LABEL);
		assertEquals(ODBCallgraphWizard.PRGS_CHILDREN_PAGE_NAME, dialog.getCurrentPage().getName());
		// PAYROLL's children come back in query order, and Finish stays off until one of them is
		// chosen.
		assertEquals(List.of("SUBA (type 15)", "SUBB (type 16)", "COMMON (type 1)"), Arrays.asList(list().getItems()));
		assertFalse(button(IDialogConstants.FINISH_LABEL).isEnabled());
		select("SUBB (type 16)");
		assertTrue(button(IDialogConstants.FINISH_LABEL).isEnabled());
		assertEquals("[SUBB (type 16)]", String.valueOf(wizard.getList(Host.CHILDREN_PROP)));

		press(IDialogConstants.BACK_LABEL);
		// Going back clears the children picked on the second page.
		assertNull(wizard.getList(Host.CHILDREN_PROP));
		select("DYN'CALL (type 3)");
		press(IDialogConstants.NEXT_LABEL);
		// A program whose name holds a quote still gets its child listed.
		assertEquals(List.of("DYNSUB (type 15)"), Arrays.asList(list().getItems()));
	}

	@Test
	public void programsWithoutChildrenQueryLeaveNoChildrenPage() {
		select("PLIPRG (type 2)", "ASMPRG (type 3)");
		// With only PLIPRG and ASMPRG chosen, Next stays disabled. Adding PAYROLL enables it.
		assertFalse(button(IDialogConstants.NEXT_LABEL).isEnabled());
		select("ASMPRG (type 3)", "PAYROLL (type 1)");
		assertTrue(button(IDialogConstants.NEXT_LABEL).isEnabled());
	}

	@Test
	public void childrenQueryFromTheWizardReplacesTheDefault() {
		// The wizard's query, set before any program is chosen, adds a type filter, so only the
		// type 16 child SUBB is listed.
		wizard.set(ODBCallgraphWizard.CHILDREN_QUERY, ODBProgramCollector.PROGRAMPROXY_CHILDREN_QUERY + " and type = 16 ");
		select("PAYROLL (type 1)");
		press(IDialogConstants.NEXT_LABEL);
		assertEquals(List.of("SUBB (type 16)"), Arrays.asList(list().getItems()));
	}
}
