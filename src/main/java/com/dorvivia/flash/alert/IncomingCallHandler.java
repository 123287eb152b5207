/*
 * Reacts to a broadcast whose state extra is ringing, when both alert switches are on or unset. It
 * blinks the flash count times, with delay ms on and delay ms off. The blinking runs on a new
 * thread while goAsync holds the broadcast open.
 */
package com.dorvivia.flash.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class IncomingCallHandler extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	boolean callRinging = false;
    	Bundle extras = intent.getExtras();
    	if (extras != null)
    	{
    		String state = extras.getString("state");
    		if(state.equals(TelephonyManager.EXTRA_STATE_RINGING))
    		{
    			callRinging = true;
    		}
    	}
    	
    	if(callRinging)
    	{
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Missing keys read as true, so alerts stay on until the user turns them off.
	        boolean alertsEnabled = prefs.getBoolean(Constants.ALERTS_KEY,true);
	        boolean callAlertsEnabled = prefs.getBoolean(Constants.CALL_ALERTS_KEY,true);
        	
	        // This is the slider value plus the 200 ms floor; a stored 1800 gives 2000 ms per
	        // phase.
	        int delay = prefs.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE) + Constants.FLASH_INTERVAL_MIN_VALUE;
	        // Default 2 gives three blinks. At 500 ms each way that keeps the worker blinking for 3 s.
	        int count = prefs.getInt(Constants.BLINK_COUNT_KEY, Constants.BLINK_COUNT_DEFAULT_VALUE) + 1;
	        
	        if(alertsEnabled && callAlertsEnabled)
	        {
	        	// Blink on a worker thread, so the receiver returns at once; goAsync keeps it
	        	// alive until the last blink ends.
	        	final PendingResult result = goAsync();
	        	final int blinks = count;
	        	new Thread()
	        	{
	        		@Override
	        		public void run()
	        		{
	        			int count = blinks;
				        while(count>=1)
				        {
					        try
							{
								CameraFlash.turnFlashLightOn(context);
								Thread.sleep(delay);
								CameraFlash.turnFlashLightOff();
								Thread.sleep(delay);
	
								// The count only drops after a full on-off cycle; an exception
								// ends the loop instead.
								count--;
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								break;
							}
				        }
	        			// This is reached after the last blink or after a failure breaks the loop,
	        			// so the held broadcast is finished in both cases.
	        			result.finish();
	        		}
	        	}.start();
	        }
    	}
    }
}
