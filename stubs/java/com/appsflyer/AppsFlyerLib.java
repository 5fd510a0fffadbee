/*
 * Stand-in for the AppsFlyer analytics SDK: only the members SdkManager calls. Each call is logged
 * with android.util.Log (tag AppsFlyerLib) with its arguments; nothing is sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyerLib";

	public static void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "setCurrencyCode " + currencyCode);
	}

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "setAppsFlyerKey " + key);
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "sendTracking " + context.getPackageName());
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}

	public static void onActivityPause(Context context) {
		Log.i(TAG, "onActivityPause");
	}

	public static void onActivityResume(Context context) {
		Log.i(TAG, "onActivityResume");
	}
}
