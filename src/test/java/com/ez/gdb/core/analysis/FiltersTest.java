/*
 * Checks the project and resource filters against the fixture server, where the DEMO database
 * exists and NOPROJECT does not. A resource names its project in one of two ways: a PROJECT_INFO
 * property, or an EZSourceProjectIDSg segment in its entity ID. check() sends the inputs to
 * whichever of the two filter base types the filter extends.
 */
package com.ez.gdb.core.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ez.gdb.core.OdbFixture;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.analysis.config.inputs.EZSourceProgram;
import com.ez.internal.analysis.config.inputs.EZSourceSQLTable;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.AbstractSingleMainframeProjectOrResourcesFilter;
import com.ez.mainframe.filters.MultipleMainframeProjectFilter;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class FiltersTest {

	private static final ProjectInfo DEMO = new ProjectInfo("DEMO", true);
	/**
	 * Same name as DEMO but with the flag false. Of the Odb filters, only the datasets filter
	 * accepts it, and checkDefinition(ProjectInfo) returns false for it.
	 */
	private static final ProjectInfo DEMO_NO_DEFINITION = new ProjectInfo("DEMO", false);
	private static final ProjectInfo NO_DATABASE = new ProjectInfo("NOPROJECT", true);

	@BeforeClass
	public static void start() throws Exception {
		OdbFixture.start();
		OdbFixture.writeSettings();
		waitForDemo();
	}

	private static void waitForDemo() throws InterruptedException {
		// The list form of checkDefinition returns only the names that the server has. It
		// therefore equals ["DEMO"] once the server's list is known.
		OdbFixture.waitFor("DEMO listed", () -> List.of("DEMO").equals(GdbFilterUtils.checkDefinition(List.of("DEMO"))));
	}

	private static boolean check(Object filter, Object... inputs) {
		// Any other filter type fails with a ClassCastException at the cast.
		List<Object> list = Arrays.asList(inputs);
		return filter instanceof MultipleMainframeProjectFilter ? ((MultipleMainframeProjectFilter) filter).checkAnalysisAvailability(list)
				: ((AbstractSingleMainframeProjectOrResourcesFilter) filter).checkAnalysisAvailability(list);
	}

	/** An input whose project is given by the PROJECT_INFO property. */
	private static <T extends EZObjectType> T of(T input, ProjectInfo project) {
		input.setProperty("PROJECT_INFO", project);
		return input;
	}

	private static EZEntityID segment(ProjectInfo project) {
		return new EZEntityID("entity", new EZSourceProjectIDSg(project));
	}

	/**
	 * Each filter accepts DEMO and refuses NO_DATABASE. Only
	 * SingleMainframeProjectOrDatasetsNoLIBFilterOdb also accepts DEMO_NO_DEFINITION.
	 */
	@Test
	public void odbFiltersAcceptOnlyProjectsWithADatabase() {
		Object[] filters = { new SingleMainframeProjectOdbFilter(), new MultipleMainframeProjectOdbFilter(),
				new SingleMainframeProjectOrPrgsFilterOdb(), new SingleMainframeProjectOrSingleExistingPrgFilterOdb(),
				new SingleMainframeProjectOrSqlTableFilter(), new SingleMainframeProjectOrExistingPrgsFilter(),
				new SingleMainframeProjectOrDatasetsNoLIBFilterOdb() };
		for (Object filter : filters) {
			String name = filter.getClass().getSimpleName();
			assertTrue(name, check(filter, DEMO));
			assertFalse(name, check(filter, NO_DATABASE));
			assertEquals(name, filter instanceof SingleMainframeProjectOrDatasetsNoLIBFilterOdb, check(filter, DEMO_NO_DEFINITION));
		}
	}

	@Test
	public void wrongCountsOrKindsAreRefused() {
		EZSourceProgram program = of(new EZSourceProgram(null), DEMO);
		// A single-project filter refuses two projects. The multiple-project filter accepts them,
		// but refuses a mix with a program and refuses an empty input list.
		assertFalse(check(new SingleMainframeProjectOdbFilter(), DEMO, DEMO));
		assertTrue(check(new MultipleMainframeProjectOdbFilter(), DEMO, DEMO));
		assertFalse(check(new MultipleMainframeProjectOdbFilter(), DEMO, program));
		assertFalse(check(new MultipleMainframeProjectOdbFilter()));
		assertFalse(check(new SingleMainframeProjectOrSqlTableFilter(), program));
		assertFalse(check(new SingleMainframeProjectOrPrgsFilterNoOdb(), of(new EZSourceSQLTable(null), DEMO)));
		// The single-existing-program filter refuses two programs, even when both belong to DEMO.
		assertFalse(check(new SingleMainframeProjectOrSingleExistingPrgFilterOdb(), program, of(new EZSourceProgram(null), DEMO)));
	}

	@Test
	public void resourcesAreAcceptedWhenTheirProjectResolvesAndHasADatabase() {
		Object prgs = new SingleMainframeProjectOrPrgsFilterOdb();
		assertTrue(check(prgs, of(new EZSourceProgram(null), DEMO)));
		assertTrue(check(prgs, new EZSourceProgram(segment(DEMO))));
		// An entity ID without a project segment, or a null ID with no PROJECT_INFO property,
		// leaves the project unresolved, so the input is refused.
		assertFalse(check(prgs, new EZSourceProgram(new EZEntityID("entity"))));
		assertFalse(check(prgs, new EZSourceProgram(null)));
		assertFalse(check(prgs, of(new EZSourceProgram(null), NO_DATABASE)));
		assertTrue(check(new SingleMainframeProjectOrSingleExistingPrgFilterOdb(), new EZSourceProgram(segment(DEMO))));
		assertFalse(check(new SingleMainframeProjectOrSingleExistingPrgFilterOdb(), new EZSourceProgram(segment(NO_DATABASE))));
		assertTrue(check(new SingleMainframeProjectOrSqlTableFilter(), new EZSourceSQLTable(segment(DEMO))));
		assertFalse(check(new SingleMainframeProjectOrSqlTableFilter(), of(new EZSourceSQLTable(null), NO_DATABASE)));
		Object datasets = new SingleMainframeProjectOrDatasetsNoLIBFilterOdb();
		// The datasets filter takes plain EZObjectType inputs, including one whose project lacks
		// the definition flag, but refuses a program.
		assertTrue(check(datasets, of(new EZObjectType(null), DEMO_NO_DEFINITION)));
		assertTrue(check(datasets, new EZObjectType(segment(DEMO))));
		assertFalse(check(datasets, new EZObjectType(segment(NO_DATABASE))));
		assertFalse(check(datasets, new EZObjectType(null)));
		assertFalse(check(datasets, of(new EZSourceProgram(null), DEMO)));
	}

	@Test
	public void existingProgramsOnlyTogetherWithTheirProject() {
		Object filter = new SingleMainframeProjectOrExistingPrgsFilter();
		EZSourceProgram program = of(new EZSourceProgram(null), DEMO);
		// A program alone is refused. It is accepted only next to its own project, and a program
		// from OTHER next to DEMO is refused.
		assertFalse(check(filter, program));
		assertTrue(check(filter, DEMO, program));
		assertFalse(check(filter, DEMO, of(new EZSourceProgram(null), new ProjectInfo("OTHER", true))));
	}

	@Test
	public void noOdbFiltersNeedOnlyTheDefinition() {
		Object filter = new SingleMainframeProjectOrPrgsFilterNoOdb();
		// NoOdb filters accept a project whose database is missing, but still refuse one whose
		// definition flag is false.
		assertTrue(check(filter, NO_DATABASE));
		assertFalse(check(filter, DEMO_NO_DEFINITION));
		assertTrue(check(filter, new EZSourceProgram(segment(NO_DATABASE))));
		assertFalse(check(filter, new EZSourceProgram(null)));
	}

	@Test
	public void checkDefinitionOfNamesNeedsTheAdminService() throws Exception {
		// NOPROJECT is dropped, while the duplicate DEMO names stay in order.
		assertEquals(List.of("DEMO", "DEMO"), GdbFilterUtils.checkDefinition(List.of("NOPROJECT", "DEMO", "DEMO")));
		Bundle plugin = OdbFixture.plugin();
		// Stopping the plug-in removes the admin service. After that, the list form returns null,
		// and the ProjectInfo form returns a value matching each ProjectInfo's boolean.
		plugin.stop();
		try {
			assertNull(GdbFilterUtils.checkDefinition(List.of("DEMO")));
			assertTrue(GdbFilterUtils.checkDefinition(NO_DATABASE));
			assertFalse(GdbFilterUtils.checkDefinition(DEMO_NO_DEFINITION));
		} finally {
			// Restarted and waited on inside finally, so the later tests again find DEMO listed.
			plugin.start();
			waitForDemo();
		}
	}
}
