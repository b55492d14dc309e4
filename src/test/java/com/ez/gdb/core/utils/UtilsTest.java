/*
 * Unit checks of the static helpers in Utils, needing no server. They cover path separators,
 * joining IDs, splitting dataset IDs, and ordering legend entries.
 */
package com.ez.gdb.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ez.internal.utils.Pair;
import com.ez.workspace.analysis.graph.gui.LegendPanel;
import com.ez.workspace.analysis.graph.model.IGraphRestrictionsLegendInfo;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class UtilsTest {

	@Test
	public void pathsConvertBetweenPipesAndBackslashes() {
		// Pipes in stored paths become backslashes and back again, and null passes through
		// unchanged in both directions.
		assertEquals("SRC\\COBOL\\A.cbl", Utils.replaceCharacters("SRC|COBOL|A.cbl"));
		assertEquals("SRC|COBOL|A.cbl", Utils.convertToODBPath("SRC\\COBOL\\A.cbl"));
		assertNull(Utils.replaceCharacters(null));
		assertNull(Utils.convertToODBPath(null));
	}

	@Test
	public void makeStringBuilderJoinsPlainOrQuoted() {
		// LinkedHashSet keeps 12 before 40, so the joined output order is fixed. The quoted form
		// wraps each value in single quotes, and an empty set gives an empty string.
		LinkedHashSet<Object> sids = new LinkedHashSet<>(List.of(12, 40));
		assertEquals("12, 40", Utils.makeStringBuilder(sids).toString());
		assertEquals("'12', '40'", Utils.makeStringBuilder(sids, true).toString());
		assertEquals("", Utils.makeStringBuilder(new HashSet<>()).toString());
	}

	@Test
	public void splitDSidSplitsAtTheFirstPipe() {
		// The split happens at the first pipe only: "PROD.DATA|MEM|X" gives PROD.DATA and MEM|X.
		Pair<String, String> withMember = Utils.splitDSid("PROD.DATA|MEM|X");
		assertEquals("PROD.DATA", withMember.getFirst());
		assertEquals("MEM|X", withMember.getSecond());
		Pair<String, String> plain = Utils.splitDSid("PROD.DATA");
		assertEquals("PROD.DATA", plain.getFirst());
		assertNull(plain.getSecond());
		// With nothing before the pipe, the member part is still null.
		assertNull(Utils.splitDSid("|MEM").getSecond());
	}

	@Test
	public void legendEntriesArePlacedSortedByLabel() {
		LegendPanel legend = new LegendPanel();
		// A HashSet has no set iteration order, so the sorted result shows that entries are
		// ordered by label. Each entry pairs an image path with its label.
		Utils.addRestrictionMarkersToLegend(legend, new HashSet<>(List.of(info("Writes", "w.png"), info("Calls", "c.png"), info("Reads", "r.png"))));
		assertEquals(List.of("c.png Calls", "r.png Reads", "w.png Writes"),
				legend.getEntries().stream().map(e -> e.getFirst() + " " + e.getSecond()).collect(Collectors.toList()));
	}

	private static IGraphRestrictionsLegendInfo info(String label, String image) {
		return new IGraphRestrictionsLegendInfo() {
			public String getLegendLabel() {
				return label;
			}

			public String getLegendImagePath() {
				return image;
			}
		};
	}
}
