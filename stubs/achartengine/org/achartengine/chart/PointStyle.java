/*
 * Stand-in for AChartEngine's PointStyle, written for this project from Pag2's calls: the point
 * styles a series renderer can draw. AChartEngine is served by no registry here.
 */
package org.achartengine.chart;

public enum PointStyle {
	/** A dot at each point of the series. */
	CIRCLE
}
