/*
 * Static settings for the web service endpoint, screen size and a back-press flag, plus a
 * phone-capability check.
 */
package com.sydabex.preschoolapp.teacherapp;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Config 
{
	public static String NAMESPACE = "http://tempuri.org/";
	
public static String SERVER_URL = "http://webservice.example/mobile/attendance.asmx";
static boolean isBackPressed = false;
	
	/**
	 * Both stay 0 until some code assigns them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	/**
	 * Returns false only for PHONE_TYPE_NONE. Any other telephony type, such as GSM or CDMA,
	 * returns true.
	 */
	public static boolean isCallingSupport(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isCallingSupported = false;
        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            isCallingSupported = false;
        } else {
            isCallingSupported = true;
        }
        return isCallingSupported;
    }
}
