/*
 * Robolectric tests that send phone-state and SMS broadcasts to the app and count camera opens as
 * blinks through the CountingCamera shadow. The static helpers here are shared with the settings
 * tests: withFlash prepares the device and zeroes the counter, and blinks sends an intent, runs
 * the main looper, then waits on every receiver that went async. The count is read only after that
 * wait, so it covers the whole blink sequence. Settings are written to the default shared
 * preferences that the app reads.
 */
package com.dorvivia.flash.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountingCamera.class)
public class IncomingAlertTest
{
	private SharedPreferences prefs;

	@Before
	public void setUp()
	{
		prefs = withFlash();
		// Each test here starts with a flash interval of 0, whatever an earlier test stored.
		prefs.edit().putInt(Constants.FLASH_INTERVAL_KEY, 0).commit();
	}

	/** A device that has a flash and no blink counted yet; returns the app's settings. */
	static SharedPreferences withFlash()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The open counter is static and shared by every test, so it is zeroed before each one.
		CountingCamera.opens = 0;
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Sends the broadcast as the phone would and returns how many blinks it gave. */
	static int blinks(Intent intent) throws Exception
	{
		// Taking a difference makes the result independent of any opens counted earlier.
		int before = CountingCamera.opens;
		send(intent);
		// Without this wait, a receiver that went async may still be blinking when the count is
		// read.
		awaitReceivers(intent);
		return CountingCamera.opens - before;
	}

	/** Waits for the receivers that went async to finish. */
	private static void awaitReceivers(Intent intent) throws Exception
	{
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent))
		{
			// Only receivers that called goAsync have a pending result; blocking on its future
			// waits until the receiver calls finish.
			if (shadowOf(receiver).wentAsync())
			{
				((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(receiver).getOriginalPendingResult())).getFuture().get();
			}
		}
	}

	private static void send(Intent intent)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// sendBroadcast only queues delivery on the main looper, and idle runs it, so onReceive
		// has run by the time send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent call(String state)
	{
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
	}

	static int ring(String state) throws Exception
	{
		return blinks(call(state));
	}

	private static int sms() throws Exception
	{
		return blinks(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
	}

	@Test
	public void ringingCallBlinksStoredCountPlusOne() throws Exception
	{
		// With no count stored this expects three blinks; after storing 0 it expects one, so a
		// ring gives the stored count plus one.
		assertEquals(3, ring(TelephonyManager.EXTRA_STATE_RINGING));
		prefs.edit().putInt(Constants.BLINK_COUNT_KEY, 0).commit();
		assertEquals(1, ring(TelephonyManager.EXTRA_STATE_RINGING));
	}

	@Test
	public void ringingReceiverReturnsBeforeItsBlinksEnd() throws Exception
	{
		prefs.edit().putInt(Constants.BLINK_COUNT_KEY, Constants.BLINK_COUNT_MAX_VALUE).commit();
		Intent ringing = call(TelephonyManager.EXTRA_STATE_RINGING);
		send(ringing);
		// Fewer than five opens right after delivery shows that onReceive returned before its
		// blinks finished.
		assertTrue(CountingCamera.opens < 5);
		awaitReceivers(ringing);
		assertEquals(5, CountingCamera.opens);
	}

	@Test
	public void idleOrOffhookCallBlinksNothing() throws Exception
	{
		assertEquals(0, ring(TelephonyManager.EXTRA_STATE_IDLE));
		assertEquals(0, ring(TelephonyManager.EXTRA_STATE_OFFHOOK));
	}

	@Test
	public void disabledCallAlertsBlinkNothing() throws Exception
	{
		// Either the call toggle or the main alerts toggle alone turns off blinking for a ringing
		// call.
		prefs.edit().putBoolean(Constants.CALL_ALERTS_KEY, false).commit();
		assertEquals(0, ring(TelephonyManager.EXTRA_STATE_RINGING));
		prefs.edit().putBoolean(Constants.CALL_ALERTS_KEY, true).putBoolean(Constants.ALERTS_KEY, false).commit();
		assertEquals(0, ring(TelephonyManager.EXTRA_STATE_RINGING));
	}

	@Test
	public void smsBlinksOnceUnlessDisabled() throws Exception
	{
		assertEquals(1, sms());
		prefs.edit().putBoolean(Constants.SMS_ALERTS_KEY, false).commit();
		assertEquals(0, sms());
	}

	@Test
	public void deviceWithoutFlashNeverOpensTheCamera() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		// The sum can be 0 only if neither the call nor the SMS opened the camera.
		assertEquals(0, ring(TelephonyManager.EXTRA_STATE_RINGING) + sms());
	}
}
