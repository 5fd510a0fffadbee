/*
 * Wraps the game's request JSON so SDK code reads typed fields without handling parse errors
 * itself.
 */
package com.torlenor.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's JSON for an SDK call, read by key; a missing key or bad JSON reads as "" or 0.
 */
public class SdkInfo {

	private JSONObject json;

	public SdkInfo(String data) {
		try {
			// If parsing fails the object stays empty, so every getter returns its default rather
			// than throwing; for "not json", getOrderId gives "" and getAmount gives 0.
			json = new JSONObject(data);
		} catch (JSONException e) {
			json = new JSONObject();
		}
	}

	public String getPlayerId() {
		return json.optString("playerId");
	}

	public int getLevel() {
		return json.optInt("level");
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getProductId() {
		return json.optString("productId");
	}

	public double getAmount() {
		// optDouble with no default would give NaN for a missing key; passing 0 keeps a missing
		// amount at 0.0.
		return json.optDouble("amount", 0);
	}

	public String getExtraData() {
		return json.optString("extraData");
	}

	public String getIp() {
		return json.optString("ip");
	}

	public String getChannel() {
		return json.optString("channel");
	}

	public String getServerId() {
		return json.optString("serverId");
	}
}
