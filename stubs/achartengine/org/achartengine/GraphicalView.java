/*
 * Stand-in for AChartEngine's GraphicalView, written for this project from Pag2's calls: a line
 * chart that fills the view. It maps the renderer's current axis ranges onto the whole view,
 * scales them about their centre with its zoom buttons, moves them with a drag, and hands any
 * other tap to the View's click listener, keeping the touch for getCurrentSeriesAndPoint.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

public class GraphicalView extends View {
	/** Each zoom button press divides (zoom in) or multiplies (zoom out) both spans by this. */
	private static final float ZOOM_RATE = 1.5f;
	/** Side of a zoom button, in dp; the two sit side by side in the bottom right corner. */
	private static final float ZOOM_BUTTON_DP = 32;
	/** A touch picks the nearest plotted point within this distance, in dp. */
	private static final float SELECT_RADIUS_DP = 10;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final List<PanListener> panListeners = new ArrayList<PanListener>();
	private final List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private final int touchSlop;
	private float touchX, touchY, lastX, lastY;
	private boolean dragging;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Redraws the chart after its dataset or renderer changed, from any thread. */
	public void repaint() {
		postInvalidate();
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}

	/** Only the zoom buttons zoom here, so the two flags (buttons, pinch) are not used. */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		zoomListeners.add(listener);
	}

	/** The plotted point nearest on screen to the last touch, or null when none is close to it. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		SeriesSelection nearest = null;
		double best = SELECT_RADIUS_DP * density;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double distance = Math.hypot(screenX(series.getX(i)) - touchX, screenY(series.getY(i)) - touchY);
				if (distance <= best) {
					best = distance;
					nearest = new SeriesSelection(series.getX(i), series.getY(i));
				}
			}
		}
		return nearest;
	}

	private float screenX(double x) {
		double min = renderer.getXAxisMin();
		return (float) ((x - min) * getWidth() / (renderer.getXAxisMax() - min));
	}

	private float screenY(double y) {
		double min = renderer.getYAxisMin();
		return (float) (getHeight() - (y - min) * getHeight() / (renderer.getYAxisMax() - min));
	}

	private boolean zoomButtonsShown() {
		return renderer.isZoomButtonsVisible() && (renderer.isZoomXEnabled() || renderer.isZoomYEnabled());
	}

	private RectF zoomButton(boolean zoomIn) {
		float side = ZOOM_BUTTON_DP * density;
		float right = zoomIn ? getWidth() - side : getWidth();
		return new RectF(right - side, getHeight() - side, right, getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchX = lastX = event.getX();
			touchY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (renderer.isPanEnabled()
					&& (dragging || Math.hypot(event.getX() - touchX, event.getY() - touchY) > touchSlop)) {
				dragging = true;
				pan(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) break;
			if (zoomButtonsShown() && zoomButton(true).contains(touchX, touchY)) zoom(ZOOM_RATE);
			else if (zoomButtonsShown() && zoomButton(false).contains(touchX, touchY)) zoom(1 / ZOOM_RATE);
			else performClick();
			break;
		}
		return true;
	}

	/** Moves both ranges so that the chart follows a drag of dx, dy pixels. */
	private void pan(float dx, float dy) {
		double xShift = dx * (renderer.getXAxisMax() - renderer.getXAxisMin()) / getWidth();
		double yShift = dy * (renderer.getYAxisMax() - renderer.getYAxisMin()) / getHeight();
		renderer.setXAxisMin(renderer.getXAxisMin() - xShift);
		renderer.setXAxisMax(renderer.getXAxisMax() - xShift);
		renderer.setYAxisMin(renderer.getYAxisMin() + yShift);
		renderer.setYAxisMax(renderer.getYAxisMax() + yShift);
		for (PanListener listener : panListeners) listener.panApplied();
		invalidate();
	}

	/** Divides the span of each zoomable range by rate, about its centre. */
	private void zoom(float rate) {
		if (renderer.isZoomXEnabled()) {
			double centre = (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2;
			double half = (renderer.getXAxisMax() - renderer.getXAxisMin()) / 2 / rate;
			renderer.setXAxisMin(centre - half);
			renderer.setXAxisMax(centre + half);
		}
		if (renderer.isZoomYEnabled()) {
			double centre = (renderer.getYAxisMin() + renderer.getYAxisMax()) / 2;
			double half = (renderer.getYAxisMax() - renderer.getYAxisMin()) / 2 / rate;
			renderer.setYAxisMin(centre - half);
			renderer.setYAxisMax(centre + half);
		}
		for (ZoomListener listener : zoomListeners) listener.zoomApplied(new ZoomEvent());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		float labelSize = renderer.getLabelsTextSize();
		float titleSize = renderer.getAxisTitleTextSize();
		canvas.drawColor(renderer.getMarginsColor());

		// Custom text labels: a grid line each once the grid is shown, and its text at the edge.
		paint.setStrokeWidth(1);
		paint.setTextSize(labelSize);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			float x = screenX(label.getKey());
			if (renderer.isShowCustomTextGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(x, 0, x, height, paint);
			}
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(label.getValue(), x, height - titleSize - labelSize / 2, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			float y = screenY(label.getKey());
			if (renderer.isShowCustomTextGrid()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(0, y, width, y, paint);
			}
			paint.setColor(renderer.getYLabelsColor());
			canvas.save();
			canvas.rotate(renderer.getYLabelsAngle(), titleSize + labelSize, y);
			canvas.drawText(label.getValue(), titleSize + labelSize, y, paint);
			canvas.restore();
		}

		// Each series with the renderer of its index: a line through its points, dots for CIRCLE.
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			for (int i = 1; i < series.getItemCount(); i++)
				canvas.drawLine(screenX(series.getX(i - 1)), screenY(series.getY(i - 1)),
						screenX(series.getX(i)), screenY(series.getY(i)), paint);
			if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++)
					canvas.drawCircle(screenX(series.getX(i)), screenY(series.getY(i)), seriesRenderer.getLineWidth(), paint);
				paint.setStyle(Paint.Style.FILL);
			}
		}

		// Chart title on top, axis titles along the bottom and the left edge.
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), width / 2f, renderer.getChartTitleTextSize(), paint);
		paint.setTextSize(titleSize);
		canvas.drawText(renderer.getXTitle(), width / 2f, height - titleSize / 4, paint);
		canvas.save();
		canvas.rotate(270, titleSize, height / 2f);
		canvas.drawText(renderer.getYTitle(), titleSize, height / 2f, paint);
		canvas.restore();

		if (zoomButtonsShown()) {
			drawZoomButton(canvas, zoomButton(true), "+");
			drawZoomButton(canvas, zoomButton(false), "-");
		}
	}

	private void drawZoomButton(Canvas canvas, RectF button, String sign) {
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(button, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(button.height() * 0.8f);
		canvas.drawText(sign, button.centerX(), button.bottom - button.height() * 0.25f, paint);
	}
}
