/*
 * Holds the preference keys and limits shared by the settings sliders and the alert receivers.
 */
package com.dorvivia.flash.alert;

public class Constants 
{
	public static final String BLINK_COUNT_KEY = "blink_count";
	public static final String FLASH_INTERVAL_KEY = "flash_interval";
	public static final String ALERTS_KEY = "enable_call_and_sms_alerts";
	public static final String CALL_ALERTS_KEY = "enable_call_alerts";
	public static final String SMS_ALERTS_KEY = "enable_sms_alerts";
	
	/**
	 * This is added to the stored interval, so the slider's 0 to 1800 becomes 200 to 2000 ms per
	 * on or off phase.
	 */
	public static final int FLASH_INTERVAL_MIN_VALUE = 200;
	public static final int FLASH_INTERVAL_MAX_VALUE = 1800;
	public static final int BLINK_COUNT_MAX_VALUE = 4;
	
	public static final int BLINK_COUNT_DEFAULT_VALUE = 2;
	public static final int FLASH_INTERVAL_DEFAULT_VALUE = 300;
}
