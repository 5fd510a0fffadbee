/*
 * Stand-in for the Tapjoy SDK: only the member SdkManager calls, logged with android.util.Log
 * (tag TapjoyConnect) with its arguments; nothing is sent.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("TapjoyConnect", "requestTapjoyConnect " + appId + " " + secretKey);
	}
}
