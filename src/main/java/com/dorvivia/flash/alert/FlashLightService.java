/*
 * Blinks the flash in a loop on the IntentService worker until another thread clears
 * continueFlash; the interval slider dialog starts it and stops it.
 */
package com.dorvivia.flash.alert;

import android.app.IntentService;
import android.content.Intent;

public class FlashLightService extends IntentService
{
	private static volatile boolean continueFlash;
	private static int flashInterval;
	
	public static void setContinueFlash(boolean flash)
	{
		FlashLightService.continueFlash = flash;
	}

	public static void setFlashInterval(int interval)
	{
		FlashLightService.flashInterval = interval;
	}
	
	public FlashLightService()
	{
		super("FlashLightService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			while(continueFlash)
			{
				CameraFlash.turnFlashLightOn(this);
				Thread.sleep(FlashLightService.flashInterval);
				CameraFlash.turnFlashLightOff();
				// Skipping the off sleep once the flag drops lets the loop end right after the
				// light goes off.
				if(continueFlash) 
				{
					Thread.sleep(FlashLightService.flashInterval);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
