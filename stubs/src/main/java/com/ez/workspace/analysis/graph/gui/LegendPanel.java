// Stand-in for the host client: a graph legend, one entry per call in call order.
package com.ez.workspace.analysis.graph.gui;

import com.ez.internal.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class LegendPanel {

	private final List<Pair<String, String>> entries = new ArrayList<>();

	public void placeLegendEntry(String imagePath, String label) {
		entries.add(new Pair<>(imagePath, label));
	}

	public List<Pair<String, String>> getEntries() {
		return entries;
	}
}
