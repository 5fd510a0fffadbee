/*
 * Receives the result of the inventory query that PurchaseFinishListener starts after a failed
 * purchase. On failure it shows a toast and stops. Otherwise, if the inventory holds a purchase of
 * the manager's current productId, it hands that purchase to consumeAsync, and the result arrives
 * in ConsumeFinishListener.
 */
package com.torlenor.sdk;

import android.util.Log;
import android.widget.Toast;

import com.torlenor.google.util.IabHelper;
import com.torlenor.google.util.IabResult;
import com.torlenor.google.util.Inventory;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener
{
    final SdkManager sdk;

    InventoryListener(SdkManager manager)
    {
        sdk = manager;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        Log.d(sdk.logTag, "Query inventory finished.");
        if(result.isFailure())
        {
            Toast.makeText(SdkManager.activity, SdkManager.activity.getString(SdkStrings.torlenor_sdk_queryorder_failed) + result, Toast.LENGTH_LONG).show();
            return;
        }
        Log.d(sdk.logTag, "Query inventory was successful.");
        if(inventory.hasPurchase(sdk.productId))
            sdk.iabHelper.consumeAsync(inventory.getPurchase(sdk.productId), sdk.consumeListener);
    }
}
