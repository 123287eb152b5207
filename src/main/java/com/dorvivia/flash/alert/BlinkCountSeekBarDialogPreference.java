/*
 * Shows a dialog with one slider for the stored blink count and writes it to preferences on every
 * slider move. The range comes from the XML max attribute or BLINK_COUNT_MAX_VALUE. The starting
 * value comes from the persisted int or the default, and the call receiver adds one to the stored
 * number.
 */
package com.dorvivia.flash.alert;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BlinkCountSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	private Context context;
	
	private SeekBar seekBar;
	
	private int defaultValue;
	private int value;
	private int maxValue;
	
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
	
	public BlinkCountSeekBarDialogPreference(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		this.context = context;
		// These are read from the android namespace, so the XML's android:max and
		// android:defaultValue override the constants 4 and 2.
		this.maxValue = attrs.getAttributeIntValue(NAMESPACE, "max", Constants.BLINK_COUNT_MAX_VALUE);
		this.defaultValue = attrs.getAttributeIntValue(NAMESPACE, "defaultValue", Constants.BLINK_COUNT_DEFAULT_VALUE);
	}

	@Override
	protected View onCreateDialogView() 
	{
		LinearLayout layout = new LinearLayout(this.context);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(0,16,0,16);
		
		// The value is cached here so onBindDialogView can set the slider again; with nothing
		// saved yet it is defaultValue.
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
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult)
	{
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) 
	{
		// This saves on every move, whether it comes from the user or from setProgress, so the
		// value is kept even when the dialog is cancelled.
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
