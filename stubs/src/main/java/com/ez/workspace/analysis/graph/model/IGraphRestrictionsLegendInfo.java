// Stand-in for the host client: a graph restriction as it shows in the legend.
package com.ez.workspace.analysis.graph.model;

public interface IGraphRestrictionsLegendInfo {

	String getLegendLabel();

	String getLegendImagePath();
}
