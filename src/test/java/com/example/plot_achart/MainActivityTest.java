/*
 * Drives the launcher through Robolectric as a user would. Open must pass the typed name to Pag2
 * as "scelta", and Pag2 must then plot that recording. Set must send the four current settings to
 * Pag1. The settings test feeds Pag1's result back into MainActivity with receiveResult, so each
 * later Set press shows which values MainActivity kept. It shares Pag2Test.writeRecording and
 * Pag1Test's start and pick helpers.
 */
package com.example.plot_achart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launcher, as a person uses it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app as the launcher does, from the MAIN/LAUNCHER activity of the manifest. */
	private static MainActivity launch() {
		// The launch intent comes from the package manager, so the manifest's MAIN/LAUNCHER entry
		// is checked too; with no such entry this is null and the next line throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.example.plot_achart");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs the whole start-up lifecycle, so the views are found and the click
		// listeners set before any performClick.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * A default of -1 makes a missing extra fail, since every expected value here is 0 or more.
	 */
	private static void assertSettings(Intent intent, int lead, int gain, int notch, int filtered) {
		assertEquals(Pag1.class.getName(), intent.getComponent().getClassName());
		assertEquals(lead, intent.getIntExtra("lead", -1));
		assertEquals(gain, intent.getIntExtra("gain_coeff", -1));
		assertEquals(notch, intent.getIntExtra("notch50or60", -1));
		assertEquals(filtered, intent.getIntExtra("saveDataFiltered", -1));
	}

	@Test
	public void openPlotsTheTypedRecording() throws Exception {
		// 6000 lines give the 3000 plotted points asserted below; the file must exist before Pag2
		// is built, because it is read during setup.
		Pag2Test.writeRecording("rec.txt", 6000);
		MainActivity main = launch();
		main.edit_file_name.setText("rec.txt");
		main.findViewById(R.id.Button_open).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Pag2.class.getName(), intent.getComponent().getClassName());
		assertEquals("rec.txt", intent.getStringExtra("scelta"));
		Pag2 pag2 = Robolectric.buildActivity(Pag2.class, intent).setup().get();
		assertEquals(3000, pag2.dataset.getSeriesAt(0).getItemCount());
		assertEquals("rec.txt;  ECG - band: 0.1-40 Hz - baseline removed", pag2.mRenderer.getChartTitle());
	}

	@Test
	public void settingsComeBackFromPag1() {
		MainActivity main = launch();
		ShadowActivity shadow = shadowOf(main);
		main.findViewById(R.id.Button_set).performClick();
		// The intent MainActivity started is kept and later passed to receiveResult, which matches
		// it back to request code 101.
		Intent intent = shadow.getNextStartedActivityForResult().intent;
		// These are MainActivity's field defaults: lead 1, gain 1, no notch, filtered.
		assertSettings(intent, 1, 1, 0, 1);

		Pag1 pag1 = Pag1Test.start(intent);
		Pag1Test.pick(pag1, R.id.Button_lead, R.id.LIII);
		pag1.findViewById(R.id.Button_save).performClick();
		// Pag1's result code must be 101 for onActivityResult to apply it; only then can the next
		// Set press carry lead 3.
		shadow.receiveResult(intent, shadowOf(pag1).getResultCode(), shadowOf(pag1).getResultIntent());
		main.findViewById(R.id.Button_set).performClick();
		intent = shadow.getNextStartedActivityForResult().intent;
		assertSettings(intent, 3, 1, 0, 1);

		// Back before any valid Save returns the settings as they were.
		Pag1 back = Pag1Test.start(intent);
		// Back is pressed without any Save, on a Pag1 started with lead 3.
		back.onBackPressed();
		shadow.receiveResult(intent, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
		main.findViewById(R.id.Button_set).performClick();
		assertSettings(shadow.getNextStartedActivityForResult().intent, 3, 1, 0, 1);
	}
}
