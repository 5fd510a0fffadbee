/* Stand-in for Google Play billing's Purchase (see IabHelper): what the store says of one purchase. */
package com.torlenor.google.util;

public class Purchase {

	private final String sku;
	private final String developerPayload;
	private final String packageName;
	private final String orderId;
	private final String token;

	Purchase(String sku, String developerPayload, String packageName, String orderId, String token) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		this.packageName = packageName;
		this.orderId = orderId;
		this.token = token;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The real Purchase prints its item type and JSON; this one prints only the sku and order.
	 */
	@Override
	public String toString() {
		return "Purchase(sku:" + sku + ", order:" + orderId + ")";
	}
}
