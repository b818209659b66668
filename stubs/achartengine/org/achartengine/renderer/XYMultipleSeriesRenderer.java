/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer, written for this project from Pag2's
 * calls: the axis ranges, titles, colours, text labels and interaction settings of one chart,
 * read back by GraphicalView.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean zoomButtonsVisible;
	private boolean panEnabled = true;
	private int marginsColor = Color.WHITE;
	private int xLabelsColor = Color.BLACK;
	private int yLabelsColor = Color.BLACK;
	private int labelsColor = Color.BLACK;
	private int gridColor = Color.GRAY;
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float yLabelsAngle;
	private float labelsTextSize = 10;
	private float axisTitleTextSize = 12;
	private float chartTitleTextSize = 15;
	/**
	 * Each axis starts at a fixed range of 0 to 1 in this stub, unlike AChartEngine, where an axis
	 * limit that is never set stays unset and the chart fits that side of the range to the data.
	 */
	private double xAxisMin, yAxisMin;
	private double xAxisMax = 1, yAxisMax = 1;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private boolean showCustomTextGrid;

	public void addSeriesRenderer(int index, XYSeriesRenderer renderer) {
		seriesRenderers.add(index, renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public boolean isZoomButtonsVisible() {
		return zoomButtonsVisible;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	/** Taps are always ordinary View clicks in this stand-in. */
	public void setClickEnabled(boolean enabled) {
	}

	/** This stand-in draws no legend. */
	public void setShowLegend(boolean show) {
	}

	/** This stand-in draws no automatic axis labels, only the custom text labels. */
	public void setXLabels(int count) {
	}

	/**
	 * The requested count is ignored in this stub, so no automatic Y labels are drawn, unlike
	 * AChartEngine, which draws about that many Y labels.
	 */
	public void setYLabels(int count) {
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	/** One Y scale in this stand-in, so the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}

	/** Colour of the chart and axis titles. */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setYLabelsAngle(float angle) {
		yLabelsAngle = angle;
	}

	public float getYLabelsAngle() {
		return yLabelsAngle;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	/** A label whose text is empty still gives a grid line. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		xTextLabels.clear();
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void clearYTextLabels() {
		yTextLabels.clear();
	}

	public Map<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public void setShowCustomTextGrid(boolean show) {
		showCustomTextGrid = show;
	}

	public boolean isShowCustomTextGrid() {
		return showCustomTextGrid;
	}
}
