/*
 * Stand-in for Google Play in-app billing (the IabHelper and the Play store behind it): only the
 * members the SDK calls. Setup always succeeds. A purchase opens the store's purchase screen; its
 * result is unpaid unless a test has called setPaid(true) and the screen returned RESULT_OK, and a
 * paid purchase stays in the inventory until it is consumed.
 */
package com.torlenor.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	private static boolean paid = false;

	private final Context context;
	private final Inventory inventory = new Inventory();
	private boolean debugLogging = false;
	private String purchaseSku;
	private int purchaseRequestCode;
	private String purchasePayload;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * The key is ignored here, while the real helper uses it to check each purchase's signature.
	 */
	public IabHelper(Context context, String base64PublicKey) {
		this.context = context;
	}

	/** Only a test calls this: whether the store's purchase screen takes the payment. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void enableDebugLogging(boolean enable) {
		debugLogging = enable;
	}

	/**
	 * Calls back at once and always succeeds, while the real helper binds to the billing service
	 * first.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseSku = sku;
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		purchasePayload = extraData;
		activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku), requestCode);
	}

	/**
	 * The returned data is ignored here, while the real helper reads the response code and the
	 * signed purchase from it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (!paid || resultCode != Activity.RESULT_OK) {
			logDebug("Purchase not paid, result code " + resultCode);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
			return true;
		}
		Purchase purchase = new Purchase(purchaseSku, purchasePayload, context.getPackageName(),
				"GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
		inventory.addPurchase(purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	/**
	 * Calls the listener on the calling thread, while the real helper queries on a background
	 * thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		inventory.erasePurchase(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
	}

	public void dispose() {
		logDebug("Disposing.");
		purchaseListener = null;
	}

	private void logDebug(String message) {
		if (debugLogging) {
			Log.d("IabHelper", message);
		}
	}
}
