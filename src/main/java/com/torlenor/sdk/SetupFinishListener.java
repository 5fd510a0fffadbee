/*
 * Sets the manager's setupDone when billing setup succeeds. A failure leaves it false, so
 * startPurchase shows an alert instead of starting the flow.
 */
package com.torlenor.sdk;

import android.util.Log;

import com.torlenor.google.util.IabHelper;
import com.torlenor.google.util.IabResult;

class SetupFinishListener implements IabHelper.OnIabSetupFinishedListener
{
    final SdkManager sdk;

    SetupFinishListener(SdkManager manager)
    {
        sdk = manager;
    }

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(sdk.logTag, "Setup finished.");
		if (result.isSuccess()) {
			sdk.setupDone = true;
		}
	}
}
