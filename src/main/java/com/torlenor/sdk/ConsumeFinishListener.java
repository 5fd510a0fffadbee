/*
 * Handles the end of a consume call that InventoryListener or PurchaseFinishListener started. It
 * first logs a purchase event built from the manager's revenue and contentId in USD, whatever the
 * outcome. On failure it shows a toast with the result. On success it takes the order id back from
 * the purchase's developer payload and sends a JSON success record of the purchase to sdkPay,
 * which forwards it to the bridge.
 */
package com.torlenor.sdk;

import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.torlenor.google.util.IabHelper;
import com.torlenor.google.util.IabResult;
import com.torlenor.google.util.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumeFinishListener implements IabHelper.OnConsumeFinishedListener
{

    final SdkManager sdk;

    ConsumeFinishListener(SdkManager manager)
    {
        sdk = manager;
    }

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d(sdk.logTag, "Consumption finished. Purchase: " + purchase + ", result: " + result);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		// revenue and contentId hold the values from the most recent startPurchase call, so a
		// purchase found later through an inventory query is logged with the figures of whatever
		// purchase was started last.
		eventValue.put("af_revenue", sdk.revenue);
		eventValue.put("af_content_id", sdk.contentId);
		eventValue.put("af_currency", "USD");
		AppsFlyerLib.trackEvent(SdkManager.activity,
				"af_purchase", eventValue);
		if (!result.isSuccess()) {
			Toast.makeText(
					SdkManager.activity,
					SdkManager.activity.getString(SdkStrings.torlenor_sdk_consumeorder_failed) + result,
					Toast.LENGTH_LONG).show();
		} else {
			// Taking the id from the payload ties the report to this purchase rather than to
			// whatever order startPurchase last stored, and it overwrites the manager's orderId.
			sdk.orderId = purchase.getDeveloperPayload();
			JSONObject json = new JSONObject();

			try {
				json.put(ApiConstants.stateKey, ApiConstants.successValue);
				json.put("packageName", purchase.getPackageName());
				json.put("purchaseToken", purchase.getToken());
				json.put("productId", purchase.getSku());
				json.put("platformOrder", purchase.getOrderId());
				json.put(ApiConstants.orderKey, sdk.orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SdkManager.instance.sdkPay(json.toString());

		}
	}
}
