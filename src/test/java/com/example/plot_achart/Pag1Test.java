/*
 * Starts Pag1 with the four int extras and checks the labels it shows for them. It checks that
 * each popup menu changes both the held value and its label. Save must write Settings.txt and
 * return result 101, an empty or non-integer gain must be refused, and Back must return the
 * received values. The static helpers start, pick, text and assertResult are also called from
 * MainActivityTest and Pag2Test.
 */
package com.example.plot_achart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, started with the four int extras as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class Pag1Test {

	/**
	 * Runs the full setup lifecycle, so the views and their listeners exist before any click.
	 */
	static Pag1 start(Intent intent) {
		return Robolectric.buildActivity(Pag1.class, intent).setup().get();
	}

	/**
	 * Parameters run lead, notch, filtered, gain, the order of Settings.txt, not the order the
	 * extras are put in; callers must follow the parameters.
	 */
	static Pag1 start(int lead, int notch, int filtered, int gain) {
		return start(new Intent().putExtra("lead", lead).putExtra("gain_coeff", gain)
				.putExtra("notch50or60", notch).putExtra("saveDataFiltered", filtered));
	}

	/**
	 * EditText extends TextView, so this also reads the gain and folder fields.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Presses the button, then picks the item from the popup menu it shows. */
	static void pick(Activity activity, int button, int item) {
		activity.findViewById(button).performClick();
		// performIdentifierAction is true only when the item was handled, so a wrong id or a
		// missing menu listener fails here, not at a later value check.
		assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
	}

	static void assertResult(Activity activity, int lead, int notch, int filtered, int gain) {
		ShadowActivity shadow = shadowOf(activity);
		// Both Save and Back must finish Pag1 with code 101, the only result code MainActivity
		// applies.
		assertTrue(activity.isFinishing());
		assertEquals(101, shadow.getResultCode());
		Intent result = shadow.getResultIntent();
		// A -1 default fails the check for any key missing from the result.
		assertEquals(lead, result.getIntExtra("lead", -1));
		assertEquals(notch, result.getIntExtra("notch50or60", -1));
		assertEquals(filtered, result.getIntExtra("saveDataFiltered", -1));
		assertEquals(gain, result.getIntExtra("gain_coeff", -1));
	}

	private static String settings(Activity activity) throws Exception {
		// Settings.txt is in the app's internal files directory, where Pag2Test also writes one
		// for Pag2 to read.
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), "Settings.txt").toPath()));
	}

	@Test
	public void showsReceivedSettings() {
		// Lead 2, notch 60, unfiltered, gain 5: each value picks its own label, and the gain shows
		// as plain digits.
		Pag1 pag1 = start(2, 60, 0, 5);
		assertEquals("LEAD II (LII) : Yellow on Left Leg - Red on Right Arm", text(pag1, R.id.text_view_lead));
		assertEquals("   60  Hz", text(pag1, R.id.text_view_notch50or60));
		assertEquals("  UnFiltered", text(pag1, R.id.text_view_saveDataFiltered));
		assertEquals("5", text(pag1, R.id.edit_gain_coeff));
		// No extra here names a folder, yet the field must read ECG_Files.
		assertEquals("ECG_Files", text(pag1, R.id.edit_files_folder));

		pag1 = start(1, 0, 1, 1);
		assertEquals("LEAD I (LI) : Yellow on Left Arm - Red on Right Arm", text(pag1, R.id.text_view_lead));
		assertEquals("  No Filter", text(pag1, R.id.text_view_notch50or60));
		assertEquals("  Filtered", text(pag1, R.id.text_view_saveDataFiltered));
	}

	@Test
	public void leadMenuPicksLead() {
		Pag1 pag1 = start(1, 0, 1, 1);
		pick(pag1, R.id.Button_lead, R.id.LIII);
		assertEquals(3, pag1.lead);
		assertEquals("LEAD III (LIII) : Yellow on Left Leg - Red on Left Arm", text(pag1, R.id.text_view_lead));
	}

	@Test
	public void notchMenuPicksNotch() {
		Pag1 pag1 = start(1, 0, 1, 1);
		pick(pag1, R.id.Button_notch50or60, R.id.notch60);
		assertEquals(60, pag1.notch50or60);
		assertEquals("   60  Hz", text(pag1, R.id.text_view_notch50or60));
		pick(pag1, R.id.Button_notch50or60, R.id.no_notch);
		assertEquals(0, pag1.notch50or60);
		assertEquals("  No Filter", text(pag1, R.id.text_view_notch50or60));
	}

	@Test
	public void savedDataMenuPicksFiltered() {
		Pag1 pag1 = start(1, 0, 0, 1);
		pick(pag1, R.id.Button_saveDataFiltered, R.id.savefilteredYes);
		assertEquals(1, pag1.saveDataFiltered);
		assertEquals("  Filtered", text(pag1, R.id.text_view_saveDataFiltered));
	}

	@Test
	public void saveWritesSettingsAndReturnsThem() throws Exception {
		Pag1 pag1 = start(2, 60, 1, 5);
		pag1.findViewById(R.id.Button_save).performClick();
		// The file holds the four values separated by single spaces, in the order lead, notch,
		// filtered, gain.
		assertEquals("2 60 1 5", settings(pag1));
		assertEquals("Settings saved!", ShadowToast.getTextOfLatestToast());
		assertResult(pag1, 2, 60, 1, 5);

		pag1 = start(3, 0, 1, 5);
		pick(pag1, R.id.Button_saveDataFiltered, R.id.savefilteredNo);
		pag1.edit_gain_coeff.setText("7");
		pag1.findViewById(R.id.Button_save).performClick();
		// Notch 0 is written as "00", so the notch field has two characters for both 0 and 60;
		// Pag2Test writes Settings.txt in the same form.
		assertEquals("3 00 0 7", settings(pag1));
		assertResult(pag1, 3, 0, 0, 7);
	}

	@Test
	public void saveRefusesAMissingOrNonIntegerGain() {
		Pag1 pag1 = start(2, 60, 1, 5);
		// Empty and non-numeric gains get different messages, and neither may finish Pag1 or write
		// Settings.txt.
		pag1.edit_gain_coeff.setText("");
		pag1.findViewById(R.id.Button_save).performClick();
		assertEquals(" Please insert a GAIN value (an integer > 0) ", ShadowToast.getTextOfLatestToast());
		pag1.edit_gain_coeff.setText("abc");
		pag1.findViewById(R.id.Button_save).performClick();
		assertEquals(" GAIN must be an integer > 0 ", ShadowToast.getTextOfLatestToast());
		assertFalse(pag1.isFinishing());
		// Robolectric gives each test fresh app directories, so a file here could only come from
		// the two refused presses.
		assertFalse(new File(pag1.getFilesDir(), "Settings.txt").exists());
	}

	@Test
	public void backReturnsTheReceivedSettings() {
		Pag1 pag1 = start(2, 60, 1, 5);
		// Back without Save still finishes Pag1 with 101 and the values it was started with.
		pag1.onBackPressed();
		assertResult(pag1, 2, 60, 1, 5);
	}

	@Test
	public void helpOpensThePdfOrSaysItIsMissing() throws Exception {
		Pag1 pag1 = start(1, 0, 1, 1);
		pag1.findViewById(R.id.Button_help).performClick();
		// No help.pdf exists yet, so the toast shows and no activity is started.
		assertEquals("The file not exists! ", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pag1).getNextStartedActivity());

		// An empty file is enough, because only the started intent is checked, not the PDF.
		File help = new File(Environment.getExternalStorageDirectory(), "ECG_Files/help.pdf");
		help.getParentFile().mkdirs();
		help.createNewFile();
		pag1.findViewById(R.id.Button_help).performClick();
		Intent view = shadowOf(pag1).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The data is a file URI built from the absolute path in external storage.
		assertEquals(Uri.fromFile(help), view.getData());
	}
}
