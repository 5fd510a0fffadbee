/*
 * Handles the result of the billing flow that startPurchase launches. On failure, if setup has
 * finished, it queries inventory so that an owned purchase of the product can still be consumed
 * through InventoryListener. On success it starts consuming the purchase and reports it at once to
 * sdkPay. It sends the same JSON fields that ConsumeFinishListener sends, so sdkPay is called here
 * and again when the consume succeeds.
 */
package com.torlenor.sdk;

import android.util.Log;

import com.torlenor.google.util.IabHelper;
import com.torlenor.google.util.IabResult;
import com.torlenor.google.util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseFinishListener implements IabHelper.OnIabPurchaseFinishedListener
{
    final SdkManager sdk;

    PurchaseFinishListener(SdkManager manager)
    {
        sdk = manager;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        Log.d(sdk.logTag, "Purchase finished: " + result + ", purchase: " + purchase);
        if(result.isFailure())
        {
            if(sdk.setupDone)
            {
                Log.d(sdk.logTag, "Setup successful. Querying inventory.");
                // Any failure leads here, a cancelled flow included, so an already owned item of
                // the same product gets consumed and reported this way.
                sdk.iabHelper.queryInventoryAsync(sdk.inventoryListener);
            }
            return;
        } else
        {
            Log.d(sdk.logTag, "Purchase successful.");
            sdk.iabHelper.consumeAsync(purchase, sdk.consumeListener);
            sdk.orderId=purchase.getDeveloperPayload();
            JSONObject json = new JSONObject();
    		try {				
    			json.put(ApiConstants.stateKey,ApiConstants.successValue);    			
    			json.put("packageName",purchase.getPackageName());    			
    			json.put("purchaseToken",purchase.getToken());    			
    			json.put("productId",purchase.getSku());    			
    			json.put("platformOrder",purchase.getOrderId());    			
    			json.put(ApiConstants.orderKey,sdk.orderId);    		
    		} catch (JSONException e) {    			
    			e.printStackTrace();    		
    		}    		
    		SdkManager.instance.sdkPay(json.toString());
            return;
        } 
        
    }
}
