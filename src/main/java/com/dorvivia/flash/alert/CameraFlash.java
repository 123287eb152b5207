/*
 * Switches the device flash on as a torch and off again through one shared Camera. Both methods
 * lock the class, so the call worker, the SMS receiver and the blink service take turns. Turning
 * it on leaves the camera open until turning it off releases it.
 */
package com.dorvivia.flash.alert;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class CameraFlash
{
	private static Camera camera;

	public static synchronized void turnFlashLightOn(Context context)
	{
		PackageManager pm = context.getPackageManager();
		// Without a flash feature, nothing is opened.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			//in case flash is already on
			turnFlashLightOff();

			camera = Camera.open();
			Parameters p = camera.getParameters();
			p.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();
		}
	}

	public static synchronized void turnFlashLightOff()
	{
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
