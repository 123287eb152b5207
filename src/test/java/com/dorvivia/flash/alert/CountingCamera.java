package com.dorvivia.flash.alert;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera, counting each open: one open is one blink. */
@Implements(Camera.class)
public class CountingCamera extends ShadowCamera
{
	static volatile int opens;

	@Implementation
	protected static Camera open()
	{
		opens++;
		return ShadowCamera.open();
	}
}
