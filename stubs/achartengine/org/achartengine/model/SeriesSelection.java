/*
 * Stand-in for AChartEngine's SeriesSelection, written for this project from Pag2's calls: the
 * plotted point that a touch picked.
 */
package org.achartengine.model;

public class SeriesSelection {
	private final double xValue;
	private final double value;

	public SeriesSelection(double xValue, double value) {
		this.xValue = xValue;
		this.value = value;
	}

	public double getXValue() {
		return xValue;
	}

	public double getValue() {
		return value;
	}
}
