/*
 * Robolectric tests of the settings screen, reached through the package's launch intent and driven
 * by taps on its list, dialog buttons and seek bars. Each test then checks the stored preferences
 * and the camera opens counted by CountingCamera, and reuses the ring helper from
 * IncomingAlertTest to see the effect on a real alert. Because the opens counter is static, setUp
 * zeroes it through withFlash before the activity is built.
 */
package com.dorvivia.flash.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountingCamera.class)
public class SettingsActivityTest
{
	private SharedPreferences prefs;
	private PreferenceActivity activity;

	@Before
	public void setUp() throws Exception
	{
		prefs = IncomingAlertTest.withFlash();
		Application app = RuntimeEnvironment.getApplication();
		// Started as the launcher starts it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the manifest's launch intent, so the activity under test is
		// whatever the launcher would start; the cast below fails unless it is a
		// PreferenceActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		activity = (PreferenceActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private void tap(int position)
	{
		shadowOf(activity.getListView()).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog open(int position)
	{
		tap(position);
		// A list position is reused as a preference index, which holds only while the screen lists
		// exactly its five top-level preferences in order, as the first test checks.
		return (AlertDialog) ((DialogPreference) activity.getPreferenceScreen().getPreference(position)).getDialog();
	}

	private static SeekBar seekBar(AlertDialog dialog)
	{
		// The seek bar is expected to be the first child of the dialog's content view.
		return (SeekBar) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
	}

	private static void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Click handlers may post work to the main looper, so idling lets it run before the test
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void screenHoldsTheFiveSettingsAndCallAlertsTurnOff() throws Exception
	{
		PreferenceScreen screen = activity.getPreferenceScreen();
		String[] keys = {Constants.ALERTS_KEY, Constants.CALL_ALERTS_KEY, Constants.SMS_ALERTS_KEY, Constants.FLASH_INTERVAL_KEY, Constants.BLINK_COUNT_KEY};
		assertEquals(keys.length, screen.getPreferenceCount());
		for (int i = 0; i < keys.length; i++)
		{
			assertEquals(keys[i], screen.getPreference(i).getKey());
			// Short-circuiting means the checkbox cast happens only for positions 0 to 2, which
			// must all start checked.
			assertTrue(i > 2 || ((CheckBoxPreference) screen.getPreference(i)).isChecked());
		}

		tap(1);
		assertFalse(((CheckBoxPreference) screen.getPreference(1)).isChecked());
		assertFalse(prefs.getBoolean(Constants.CALL_ALERTS_KEY, true));
		assertEquals(0, IncomingAlertTest.ring(TelephonyManager.EXTRA_STATE_RINGING));
	}

	@Test
	public void intervalDialogPreviewsTheRateUntilClosed() throws Exception
	{
		AlertDialog dialog = open(3);
		SeekBar bar = seekBar(dialog);
		assertEquals(Constants.FLASH_INTERVAL_DEFAULT_VALUE, bar.getProgress());
		assertEquals(Constants.FLASH_INTERVAL_MAX_VALUE, bar.getMax());

		// Robolectric records started services without running them, so the test builds the
		// service from the recorded intent and starts it itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FlashLightService.class.getName(), started.getComponent().getClassName());
		ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class, started).create().startCommand(0, 1);
		// Blinking happens asynchronously, so this polls for the first open for up to 50 × 100 ms
		// = 5 s.
		for (int wait = 0; CountingCamera.opens == 0 && wait < 50; wait++)
		{
			Thread.sleep(100);
		}
		assertTrue(CountingCamera.opens > 0);

		bar.setProgress(0);
		// Moving the bar writes the setting at once, before any dialog button is pressed.
		assertEquals(0, prefs.getInt(Constants.FLASH_INTERVAL_KEY, -1));

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The cycle under way ends within 500 ms; at 200 ms a running preview would open again in 400.
		Thread.sleep(1000);
		int opens = CountingCamera.opens;
		Thread.sleep(600);
		// An unchanged count over 600 ms shows that the preview stopped when the dialog closed.
		assertEquals(opens, CountingCamera.opens);
		// Destroying the service stops any work it still has running after the test ends.
		service.destroy();
	}

	@Test
	public void blinkCountMovedThenCancelledStillCounts() throws Exception
	{
		prefs.edit().putInt(Constants.FLASH_INTERVAL_KEY, 0).commit();
		AlertDialog dialog = open(4);
		SeekBar bar = seekBar(dialog);
		assertEquals(Constants.BLINK_COUNT_DEFAULT_VALUE, bar.getProgress());
		assertEquals(Constants.BLINK_COUNT_MAX_VALUE, bar.getMax());

		bar.setProgress(4);
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		// Cancel does not undo a value already written while the bar was moving, so 4 stays
		// stored.
		assertEquals(4, prefs.getInt(Constants.BLINK_COUNT_KEY, -1));
		// A stored count of 4 gives 4 + 1 = 5 blinks.
		assertEquals(5, IncomingAlertTest.ring(TelephonyManager.EXTRA_STATE_RINGING));
	}
}
