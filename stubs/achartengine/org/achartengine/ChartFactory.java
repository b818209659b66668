/*
 * Stand-in for AChartEngine's ChartFactory, written for this project from Pag2's calls.
 * AChartEngine is served by no registry here.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A line chart of the dataset, each series drawn by the series renderer of its index. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer);
	}
}
