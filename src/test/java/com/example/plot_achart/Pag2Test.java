/*
 * Writes recordings into ECG_Files on Robolectric's external storage, starts Pag2 on them and
 * checks its fields directly. It covers loading, the plotted series, the chart titles for every
 * filter and for Settings.txt, the gain buttons, the two-point measurement, and pan and zoom.
 * Touches go to mChart with screen positions worked out from the renderer's current axis ranges.
 * This is the same mapping GraphicalView uses, so a tap can land on a chosen plotted point.
 * Recordings hold 600 samples a second, and the tests expect Pag2 to plot every second one, so
 * 6000 lines give 3000 points whose X values step by 2.
 */
package com.example.plot_achart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The plot screen, started with "scelta" naming a recording in ECG_Files. */
@RunWith(RobolectricTestRunner.class)
public class Pag2Test {

	/**
	 * Writes ECG_Files/name: 600 samples a second of beats (a narrow peak every 0.8 s with a
	 * small dip before it) on a slow drift, in lines of 19 bytes as Pag2 sizes them.
	 */
	static double[] writeRecording(String name, int lines) throws Exception {
		double[] samples = new double[lines];
		for (int i = 0; i < lines; i++) {
			// t is in seconds at 600 samples a second, and beat is the time into the current 0.8 s
			// period; the peak sits at 0.4 s and the dip at 0.36 s of each period.
			double t = i / 600.0, beat = t % 0.8;
			// A 2 mV level with a 0.3 mV drift at 0.2 Hz, a 1.5 mV Gaussian peak 10 ms wide, and a
			// 0.2 mV dip 40 ms before it.
			samples[i] = 2 + 0.3 * Math.sin(2 * Math.PI * 0.2 * t)
					+ 1.5 * Math.exp(-Math.pow((beat - 0.4) / 0.01, 2)) - 0.2 * Math.exp(-Math.pow((beat - 0.36) / 0.01, 2));
		}
		return writeRecording(name, samples);
	}

	/** Writes samples to ECG_Files/name, one a line, and returns them as written. */
	private static double[] writeRecording(String name, double[] samples) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "ECG_Files");
		folder.mkdirs();
		try (Writer writer = new FileWriter(new File(folder, name))) {
			for (int i = 0; i < samples.length; i++) {
				// "%18.12f" plus the newline gives 19 bytes as long as the sign and integer digits
				// fit in 5 characters; a larger value would make the line longer.
				String line = String.format(Locale.US, "%18.12f\n", samples[i]);
				// Each sample is replaced by its printed value, so the returned array matches what
				// Pag2 reads and can be compared within 1e-9.
				samples[i] = Double.parseDouble(line);
				writer.write(line);
			}
		}
		return samples;
	}

	static Pag2 start(String name) {
		// By the end of setup() the recording is loaded and plotted, so tests can assert on it at
		// once.
		return Robolectric.buildActivity(Pag2.class, new Intent().putExtra("scelta", name)).setup().get();
	}

	private static void writeSettings(String settings) throws Exception {
		// This is the same internal files directory Pag1 saves to, and Pag2 reads the file when it
		// starts.
		try (Writer writer = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Settings.txt"))) {
			writer.write(settings);
		}
	}

	/** The plotted values of series 0. */
	private static double[] plotted(Pag2 pag2) {
		// Series 0 is the ECG trace; point_12 holds the selected measurement points.
		XYSeries series = pag2.dataset.getSeriesAt(0);
		double[] values = new double[series.getItemCount()];
		for (int i = 0; i < values.length; i++) values[i] = series.getY(i);
		return values;
	}

	private static void touch(Pag2 pag2, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event goes straight to the chart view, so only GraphicalView.onTouchEvent handles
		// it, with coordinates relative to the chart.
		pag2.mChart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(Pag2 pag2, float x, float y) {
		touch(pag2, MotionEvent.ACTION_DOWN, x, y);
		// With no MOVE in between, GraphicalView treats this as a tap: a press on a zoom button,
		// or otherwise a click.
		touch(pag2, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the chart where it draws point index of series 0. */
	private static void tapPoint(Pag2 pag2, int index) {
		XYSeries series = pag2.dataset.getSeriesAt(0);
		// The current axis ranges are read on every call, so taps stay accurate after a pan, a
		// zoom or a gain change.
		double xMin = pag2.mRenderer.getXAxisMin(), yMin = pag2.mRenderer.getYAxisMin();
		int width = pag2.mChart.getWidth(), height = pag2.mChart.getHeight();
		// The same mapping as GraphicalView.screenX and screenY, with Y flipped, so the tap falls
		// at about zero distance from the point, well inside the 10 dp selection radius.
		tap(pag2, (float) ((series.getX(index) - xMin) * width / (pag2.mRenderer.getXAxisMax() - xMin)),
				(float) (height - (series.getY(index) - yMin) * height / (pag2.mRenderer.getYAxisMax() - yMin)));
	}

	@Test
	public void loadsAndPlotsTheRecording() throws Exception {
		// 6000 samples give 3000 plotted points.
		double[] samples = writeRecording("rec.txt", 6000);
		Pag2 pag2 = start("rec.txt");
		// The chart view is the first child of the graph2 layout.
		assertSame(pag2.mChart, ((LinearLayout) pag2.findViewById(R.id.graph2)).getChildAt(0));
		double mean = Arrays.stream(samples).average().getAsDouble();
		// vector holds every sample minus the recording's mean, not only the plotted half.
		for (int i = 0; i < samples.length; i++) assertEquals(samples[i] - mean, pag2.vector[i], 1e-9);
		XYSeries series = pag2.dataset.getSeriesAt(0);
		assertEquals(3000, series.getItemCount());
		// X of point i is 2·i, the index of the sample it shows.
		for (int i = 0; i < 3000; i++) assertEquals(2 * i, series.getX(i), 0);
		assertEquals("rec.txt;  ECG - band: 0.1-40 Hz - baseline removed", pag2.mRenderer.getChartTitle());
		assertEquals(1, pag2.mRenderer.getXAxisMin(), 0);
		// The first view spans samples 1 to 4800, about 8 s at 600 samples a second.
		assertEquals(4800, pag2.mRenderer.getXAxisMax(), 0);
		// No toast is expected for a 6000-line recording.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void warnsAboutALongRecording() throws Exception {
		// 18001 lines trigger the size warning, but the file is still plotted: samples 0, 2, …,
		// 18000 give 9001 points.
		writeRecording("long.txt", 18001);
		Pag2 pag2 = start("long.txt");
		assertEquals("File dimension high! The App may slow down!", ShadowToast.getTextOfLatestToast());
		assertEquals(9001, pag2.dataset.getSeriesAt(0).getItemCount());
	}

	@Test
	public void settingsFileSetsBaselineAndNotch() throws Exception {
		writeRecording("rec.txt", 6000);
		// "2 60 1 5" must give a title with no baseline text and "~ 60 Hz", while "1 00 1 5" must
		// give "baseline removed ~ none".
		writeSettings("2 60 1 5");
		assertEquals("rec.txt;  ECG - band: 0.1-40 Hz ~ 60 Hz", start("rec.txt").mRenderer.getChartTitle());
		writeSettings("1 00 1 5");
		assertEquals("rec.txt;  ECG - band: 0.1-40 Hz - baseline removed ~ none", start("rec.txt").mRenderer.getChartTitle());
	}

	@Test
	public void everyFilterMenuItemRecomputesAndRetitles() throws Exception {
		writeRecording("rec.txt", 6000);
		Pag2 pag2 = start("rec.txt");
		// filter_base_line is the second item, between filter1_2 and filter2_2.
		int[] items = {R.id.filter1_2, R.id.filter_base_line, R.id.filter2_2, R.id.filter3_2, R.id.filter4_2,
				R.id.filter5_2, R.id.filter6_2, R.id.filter7_2, R.id.filter8_2, R.id.filter9_2, R.id.filter10_2,
				R.id.filter11_2, R.id.filter12_2, R.id.filter13_2, R.id.filter14_2, R.id.filter15_2, R.id.filter16_2};
		// One expected title ending for each entry of items, in the same order.
		String[] titles = {"0.1-40 Hz", "0.1-40 Hz - baseline removed", "0.1-40 Hz - baseline removed",
				"0.15-40 Hz - baseline removed", "0.25-40 Hz - baseline removed", "0.5-40 Hz - baseline removed",
				"1-40 Hz - baseline removed", "1-25 Hz - baseline removed", "1-35 Hz - baseline removed",
				"1-40 Hz - baseline removed", "1-100 Hz - baseline removed", "1-150 Hz - baseline removed",
				"1-25 Hz - baseline removed ~ 50 Hz", "1-25 Hz - baseline removed ~ 60 Hz",
				"1-25 Hz - baseline removed ~ 50 Hz", "1-25 Hz - baseline removed ~ 60 Hz", "1-40 Hz - baseline removed"};
		for (int i = 0; i < items.length; i++) {
			double[] before = plotted(pag2);
			// pick works on Pag2 as well, because it only needs an Activity and the popup menu its
			// button shows.
			Pag1Test.pick(pag2, R.id.button_filter2, items[i]);
			assertEquals("rec.txt;  ECG - band: " + titles[i], pag2.mRenderer.getChartTitle());
			assertEquals(3000, plotted(pag2).length);
			// Every pick must change the plotted values, even where titles repeat, as for
			// filter_base_line followed by filter2_2.
			assertFalse(Arrays.equals(before, plotted(pag2)));
			// No digital filter: the plotted values are the mean-removed samples.
			if (i == 0) for (int k = 0; k < 3000; k++) assertEquals(pag2.vector[2 * k], plotted(pag2)[k], 0);
		}
	}

	@Test
	public void filtersKeepTheAmplitudeInTheirPassband() throws Exception {
		// 1 mV at 10 Hz, inside every band.
		double[] sine = new double[6000];
		// 60 samples per period at 600 samples a second.
		for (int i = 0; i < sine.length; i++) sine[i] = Math.sin(2 * Math.PI * 10 * i / 600);
		writeRecording("sine.txt", sine);
		Pag2 pag2 = start("sine.txt");
		// Per the title table above, these are the 0.1-40, 1-150 and 0.25-40 Hz bands, and each
		// passes 10 Hz.
		for (int item : new int[] {R.id.filter1_2, R.id.filter11_2, R.id.filter4_2}) {
			Pag1Test.pick(pag2, R.id.button_filter2, item);
			// The peak from the mean square over 80 whole periods, once the filters have settled.
			double[] plotted = plotted(pag2);
			double sum = 0;
			// Points 600 to 2999 are samples 1200 to 5998: 2400 points, 300 a second, 8 s, which
			// is 80 whole periods; the first 600 points are skipped while the filters settle.
			for (int k = 600; k < 3000; k++) sum += plotted[k] * plotted[k];
			// A sine of peak A has a mean square of A²/2, so sqrt(2·sum/2400) recovers A, which
			// must be 1 within 0.0005.
			assertEquals(1, Math.sqrt(2 * sum / 2400), 5e-4);
		}
	}

	@Test
	public void gainButtonsScaleWithinTheirLimits() throws Exception {
		writeRecording("rec.txt", 6000);
		Pag2 pag2 = start("rec.txt");
		double[] before = plotted(pag2);
		pag2.findViewById(R.id.get_value1).performClick();
		// One selected point shows as 2 items in point_12, so the gain change below can be seen to
		// clear it.
		tapPoint(pag2, 1000);
		assertEquals(2, pag2.point_12.getItemCount());

		pag2.findViewById(R.id.gain_plus).performClick();
		assertEquals("Gain: x 1.5", Pag1Test.text(pag2, R.id.textGain));
		double[] after = plotted(pag2);
		// The gain starts at 1, and one press scales each plotted value by 1.5.
		for (int i = 0; i < after.length; i++) assertEquals(before[i] * 1.5, after[i], 1e-9);
		assertEquals(0, pag2.point_12.getItemCount());
		// A gain change drops the selection: point_12 empties and done_1 returns to 0.
		assertEquals(0, pag2.done_1);

		// Seven more steps of 0.5 from 1.5 reach 5.0, the top, where gain_plus is disabled.
		for (int i = 0; i < 7; i++) pag2.findViewById(R.id.gain_plus).performClick();
		assertEquals("Gain: x 5.0", Pag1Test.text(pag2, R.id.textGain));
		assertFalse(pag2.findViewById(R.id.gain_plus).isEnabled());
		// Nine steps of 0.5 down from 5.0 reach 0.5, the floor, where gain_minus is disabled and
		// gain_plus is enabled again.
		for (int i = 0; i < 9; i++) pag2.findViewById(R.id.gain_minus).performClick();
		assertEquals("Gain: x 0.5", Pag1Test.text(pag2, R.id.textGain));
		assertFalse(pag2.findViewById(R.id.gain_minus).isEnabled());
		assertTrue(pag2.findViewById(R.id.gain_plus).isEnabled());
	}

	@Test
	public void twoPointMeasurement() throws Exception {
		writeRecording("rec.txt", 6000);
		Pag2 pag2 = start("rec.txt");
		// The series object is read once and its values compared after the taps; the taps change
		// no gain or filter, so they stay valid.
		XYSeries series = pag2.dataset.getSeriesAt(0);
		pag2.findViewById(R.id.get_value1).performClick();
		// get_value2 stays disabled while the first point is awaited.
		assertFalse(pag2.findViewById(R.id.get_value2).isEnabled());
		tapPoint(pag2, 1000);
		assertEquals(2, pag2.point_12.getItemCount());
		assertEquals(series.getX(1000), pag2.point_12.getX(0), 0);
		// A single point produces no measurement text yet.
		assertEquals("", Pag1Test.text(pag2, R.id.edit_value1));

		pag2.findViewById(R.id.get_value2).performClick();
		tapPoint(pag2, 1150);
		// Points 1000 and 1150 are 150 plotted points, or 300 samples, apart, which is 500 ms at
		// 600 a second; dY is formatted with the default locale and one decimal.
		assertEquals(String.format("dX=500 [ms], dY=%.1f [mV]", series.getY(1150) - series.getY(1000)),
				Pag1Test.text(pag2, R.id.edit_value1));
		// Two selected points show as 4 items.
		assertEquals(4, pag2.point_12.getItemCount());

		pag2.findViewById(R.id.get_value1).performClick();
		tap(pag2, 1, 1);
		// A tap far from every point reports "no point selected", and point_12 is back to 2 items.
		assertEquals("no point selected", Pag1Test.text(pag2, R.id.edit_value1));
		assertEquals(2, pag2.point_12.getItemCount());

		pag2.findViewById(R.id.get_value1).performClick();
		// clear1 empties the text and point_12 and enables both pick buttons again.
		pag2.findViewById(R.id.clear1).performClick();
		assertEquals("", Pag1Test.text(pag2, R.id.edit_value1));
		assertEquals(0, pag2.point_12.getItemCount());
		assertTrue(pag2.findViewById(R.id.get_value1).isEnabled());
		assertTrue(pag2.findViewById(R.id.get_value2).isEnabled());
	}

	@Test
	public void panAndZoomKeepTheGridScale() throws Exception {
		writeRecording("rec.txt", 6000);
		Pag2 pag2 = start("rec.txt");
		// A 100 px drag to the left, longer than the touch slop, pans to later samples, so the X
		// centre ends above 2400.
		touch(pag2, MotionEvent.ACTION_DOWN, 200, 100);
		touch(pag2, MotionEvent.ACTION_MOVE, 100, 100);
		touch(pag2, MotionEvent.ACTION_UP, 100, 100);
		// The spans are taken after the pan; panning shifts the ranges but keeps their size.
		double xSpan = pag2.mRenderer.getXAxisMax() - pag2.mRenderer.getXAxisMin();
		double ySpan = pag2.mRenderer.getYAxisMax() - pag2.mRenderer.getYAxisMin();
		assertTrue((pag2.mRenderer.getXAxisMin() + pag2.mRenderer.getXAxisMax()) / 2 > 2400);
		// 0.2 s per 0.5 mV, on graph2's own shape
		LinearLayout graph = (LinearLayout) pag2.findViewById(R.id.graph2);
		// X span over 120 gives 0.2 s boxes (120 samples at 600 a second), and Y span over 0.5
		// gives 0.5 mV boxes; their ratio must equal graph2's width to height, so each grid box is
		// square.
		assertEquals((double) graph.getWidth() / graph.getHeight(), (xSpan / 120) / (ySpan / 0.5), 1e-9);
		// No custom X labels show before zooming in.
		assertTrue(pag2.mRenderer.getXTextLabels().isEmpty());

		// The zoom-in button: 32 dp square, left of the zoom-out one in the bottom right corner.
		float side = 32 * pag2.getResources().getDisplayMetrics().density;
		// Presses the zoom-in button until X labels appear, at most five times; each press divides
		// both spans by 1.5.
		for (int press = 0; press < 5 && pag2.mRenderer.getXTextLabels().isEmpty(); press++)
			tap(pag2, pag2.mChart.getWidth() - 1.5f * side, pag2.mChart.getHeight() - side / 2);
		assertTrue(pag2.mRenderer.getXAxisMax() - pag2.mRenderer.getXAxisMin() < xSpan);
		assertTrue(pag2.mRenderer.isShowCustomTextGrid());
		for (Map.Entry<Double, String> label : pag2.mRenderer.getXTextLabels().entrySet())
			if (!label.getValue().isEmpty())
				assertEquals(String.format("%.2f", (label.getKey() - 0.9) / 600), label.getValue());
		// The Y grid is labelled in 0.5 mV steps, with ±0.5 among the labels.
		assertTrue(pag2.mRenderer.getYTextLabels().containsValue("0.5"));
		assertTrue(pag2.mRenderer.getYTextLabels().containsValue("-0.5"));
	}
}
