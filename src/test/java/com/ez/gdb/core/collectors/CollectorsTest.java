/*
 * Runs each ODB collector against the DEMO database, or against a freshly built database, and
 * checks the resources it returns. Results are unwrapped from BaseResourceInput4GUI and compared
 * through their toString forms or their getters. The collectors read the connection from the
 * settings that start() writes.
 */
package com.ez.gdb.core.collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ez.common.ui.BaseResourceInput4GUI;
import com.ez.common.ui.listselection.ImageObj4Wizard;
import com.ez.gdb.core.OdbFixture;
import com.ez.gdb.core.analysis.inputs.SQLTable;
import com.ez.mainframe.gui.preferences.PreferenceUtils;
import com.ez.report.application.model.PrgOrIncludeWithPathInput;

import com.orientechnologies.orient.console.OConsoleDatabaseApp;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.Test;

public class CollectorsTest {

	@BeforeClass
	public static void start() throws Exception {
		OdbFixture.start();
		OdbFixture.writeSettings();
	}

	private static List<Object> collect(ODBAbstractCollector collector) throws Exception {
		return collect(collector, "DEMO");
	}

	private static List<Object> collect(ODBAbstractCollector collector, String prjName) throws Exception {
		List<?> resources = collector.collect(false, null, prjName, new NullProgressMonitor());
		// Each collected resource is cast to BaseResourceInput4GUI, and only its wrapped object is
		// kept.
		return resources.stream().map(r -> ((BaseResourceInput4GUI) r).getObject()).collect(Collectors.toList());
	}

	private static String names(List<Object> resources) {
		// Comparisons rely on each resource's toString, such as "PAYROLL (type 1)" or a dataset
		// name.
		return resources.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}

	private static PrgOrIncludeWithPathInput program(List<Object> programs, String name, int type) {
		// Returns the first match on both name and type code. Optional.get throws
		// NoSuchElementException when nothing matches.
		return programs.stream().map(PrgOrIncludeWithPathInput.class::cast)
				.filter(p -> p.getName().equals(name) && p.getTypeCode() == type).findFirst().get();
	}

	@Test
	public void datasetsSkipLibInstreamAndDuplicatesAndShowTemporaryByPreference() throws Exception {
		PreferenceUtils.getPreferenceStore().setValue("displayTemporaryDatasets", false);
		assertEquals("PROD.DATA(MEMBER1), PROD.DATA", names(collect(new ODBDatasetCollector())));
		// The preference is read on every collect, so turning it on adds TEMP.WORK(STEP1) at the
		// end of the list.
		PreferenceUtils.getPreferenceStore().setValue("displayTemporaryDatasets", true);
		assertEquals("PROD.DATA(MEMBER1), PROD.DATA, TEMP.WORK(STEP1)", names(collect(new ODBDatasetCollector())));
		// The collector built with true leaves out the temporary dataset even while the preference
		// is on.
		assertEquals("PROD.DATA(MEMBER1), PROD.DATA", names(collect(new ODBDatasetCollector(true))));
	}

	@Test
	public void programsShowPathsOfRepeatedNamesAndAncestorsAndTypeImages() throws Exception {
		ODBAbstractCollector collector = Host.collector("programs");
		List<Object> programs = collect(collector);
		// Only the two COMMON entries, whose name appears with two types, show their path. The
		// other programs show just the name and type.
		assertEquals("PAYROLL (type 1), PLIPRG (type 2), ASMPRG (type 3), JCLPRG (type 10), COMMON (type 1) SRC\\COBOL\\COMMON.cbl, "
				+ "COMMON (type 3) SRC\\ASM\\COMMON.asm, DYN'CALL (type 3)", names(programs));
		PrgOrIncludeWithPathInput common = program(programs, "COMMON", 1);
		assertEquals(Integer.valueOf(100), common.getAncestorDBId());
		assertEquals("PAYROLL", common.getAncestorName());
		// An OrientDB record ID has the form #cluster:position.
		assertTrue(common.getOdbRID().matches("#\\d+:\\d+"));
		assertNull(program(programs, "COMMON", 3).getAncestorName());
		assertFalse(program(programs, "PAYROLL", 1).isDisplayPath());
		assertEquals("SRC\\COBOL\\PAYROLL.cbl", program(programs, "PAYROLL", 1).getPath());
		// The available images follow the type codes of the collected programs, in ascending
		// order.
		assertEquals(List.of(1, 2, 3, 10), ((List<ImageObj4Wizard>) collector.getAvailableImages()).stream()
				.map(ImageObj4Wizard::getTypeCode).collect(Collectors.toList()));

		ODBProgramCollector children = new ODBProgramCollector();
		// The children query's '?' placeholder is replaced by PAYROLL's ancestor DB id, 100, so
		// only PAYROLL's children come back.
		children.setQuery(ODBProgramCollector.EXISTINGPROGRAMPROXY_CHILDREN_QUERY.replace("?", "100"));
		List<Object> proxies = collect(children);
		assertEquals("SUBA (type 15), SUBB (type 16), COMMON (type 1)", names(proxies));
		assertEquals("PAYROLL", program(proxies, "SUBB", 16).getAncestorName());
		// The default query of ODBProgramCollector returns only PLIPRG.
		assertEquals("PLIPRG (type 2)", names(collect(new ODBProgramCollector())));
	}

	@Test
	public void proxiesWithoutAncestorOnly() throws Exception {
		assertEquals("PAYROLL (type 1), ASMPRG (type 3)", names(collect(new ODBProgramProxyCollector())));
	}

	@Test
	public void tablesOnceEach() throws Exception {
		List<Object> tables = collect(new ODBTableCollector());
		assertEquals("EMPLOYEE, DEPARTMENT", names(tables));
		assertTrue(tables.get(0) instanceof SQLTable);
	}

	@Test(timeout = 60000)
	public void tablesPagedPastOnePageOnceEach() throws Exception {
		// 3 names doubled 12 times: 12288 rows, more than one page of ODBAbstractCollector.LIMIT
		StringBuilder script = new StringBuilder("create database ").append(OdbFixture.server()).append("/MANYTABLES root root plocal graph;\n")
				.append("insert into OUser set name = 'root', password = 'root', status = 'ACTIVE', roles = (select from ORole where name = 'admin');\n")
				.append("create class SQLTableProxy extends V;\n")
				.append("create vertex SQLTableProxy set name = 'TA';\ncreate vertex SQLTableProxy set name = 'TB';\ncreate vertex SQLTableProxy set name = 'TC';\n");
		for (int i = 0; i < 12; i++) {
			script.append("insert into SQLTableProxy from select name from SQLTableProxy;\n");
		}
		Path file = Path.of("target/manytables-" + OdbFixture.port + ".osql");
		Files.writeString(file, script);
		new OConsoleDatabaseApp(new String[] { file.toString() }).run();
		// The same three names come back once each, even though every name sits in 4096 rows
		// spread across pages.
		assertEquals("TA, TB, TC", names(collect(new ODBTableCollector(), "MANYTABLES")));
	}

	@Test
	public void projectWithoutDatabaseFails() throws Exception {
		try {
			new ODBTableCollector().collect(false, null, "NOPROJECT", new NullProgressMonitor());
			fail();
		} catch (Exception e) {
			// The failure message must name the project that has no database.
			assertTrue(e.getMessage(), e.getMessage().contains("NOPROJECT"));
		}
	}
}
