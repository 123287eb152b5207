/*
 * Shows a slider for the flash interval and previews it live. Binding the dialog starts
 * FlashLightService blinking, and each slider move both saves the value and changes the service's
 * interval. Closing the dialog clears the flag that keeps the service looping. The service reads
 * the interval before each sleep, so a new value takes effect from the next on or off phase.
 */
package com.dorvivia.flash.alert;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class IntervalSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	private Context context;
	
	private SeekBar seekBar;
	
	private int defaultValue;
	private int value;
	private int maxValue;
	
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	public IntervalSeekBarDialogPreference(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		this.context = context;
		// This defaults to 1800, so the stored value spans 0 to 1800 before the 200 ms floor is
		// added.
		this.maxValue = attrs.getAttributeIntValue(NAMESPACE, "max", Constants.FLASH_INTERVAL_MAX_VALUE);
		this.defaultValue = attrs.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.FLASH_INTERVAL_DEFAULT_VALUE);
	}

	@Override
	protected View onCreateDialogView() 
	{
		LinearLayout layout = new LinearLayout(this.context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0,16,0,16);
		
		this.value = getPersistedInt(this.defaultValue);
		
		this.seekBar = new SeekBar(this.context);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.seekBar.setProgress(this.value);
		this.seekBar.setMax(maxValue);
		layout.addView(this.seekBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		return layout;
	}
	
	@Override
	protected void onBindDialogView(View v) 
	{
		super.onBindDialogView(v);
		this.seekBar.setProgress(this.value);
		try
		{
			FlashLightService.setFlashInterval(this.value + Constants.FLASH_INTERVAL_MIN_VALUE);
			// The flag has to be set before startService, because the service loop ends at once if
			// it finds the flag false.
			FlashLightService.setContinueFlash(true);
			Intent serviceIntent = new Intent(this.context, FlashLightService.class);
			this.context.startService(serviceIntent);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
		// This runs on OK and on cancel alike, so the preview stops whenever the dialog goes away.
		stopFlashService();
	}
	
	private void stopFlashService()
	{
		try
		{
			FlashLightService.setContinueFlash(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) 
	{
		FlashLightService.setFlashInterval(progress + Constants.FLASH_INTERVAL_MIN_VALUE);
		// The value is saved on every move, so closing with cancel keeps the last slider position.
		persistInt(progress);
		callChangeListener(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) 
	{
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) 
	{
		
	}
}
