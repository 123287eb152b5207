/*
 * Reacts to any broadcast it receives, when both alert switches are on or unset, by lighting the
 * flash once for delay ms. The wait happens inside onReceive, so the receiver returns only after
 * the light goes off.
 */
package com.dorvivia.flash.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IncomingSmsHandler extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alertsEnabled = prefs.getBoolean(Constants.ALERTS_KEY,true);
        boolean smsAlertsEnabled = prefs.getBoolean(Constants.SMS_ALERTS_KEY,true);
        
        int delay = prefs.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE) + Constants.FLASH_INTERVAL_MIN_VALUE;
        if(alertsEnabled && smsAlertsEnabled)
        {
	        try
			{
				CameraFlash.turnFlashLightOn(context);
				// The stored default 300 plus 200 keeps the light on for 500 ms.
				Thread.sleep(delay);
				CameraFlash.turnFlashLightOff();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
        }
    }
}
