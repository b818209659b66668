/*
 * Stand-in for AChartEngine's XYSeries, written for this project from Pag2's calls: the points of
 * one line, in the order they were added.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	/** The title names the series in a legend, which this stand-in does not draw. */
	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] {x, y});
	}

	public void clear() {
		points.clear();
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
