/*
 * Stand-in for AChartEngine's XYMultipleSeriesDataset, written for this project from Pag2's
 * calls: the series of one chart, drawn with the series renderer of the same index.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public void addSeries(int index, XYSeries xySeries) {
		series.add(index, xySeries);
	}

	public void clear() {
		series.clear();
	}

	public int getSeriesCount() {
		return series.size();
	}

	public XYSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
