/*
 * Adapts SdkManager to the game's SdkActionListener. Results that SdkManager reports through its
 * bridge become listener calls. The account methods answer the listener at once, with no round
 * trip to a platform. Payment goes through startPurchase, and the state field of the result JSON
 * decides between pay success and failure.
 */
package com.torlenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SdkManager under the game's name: it answers the game's SdkActionListener.
 */
public class TorlenorSdk extends SdkManager {

	private final SdkActionListener listener;

	public TorlenorSdk(Context context, Activity activity, final SdkActionListener listener) {
		super(context, activity, new SdkBridge() {
			@Override
			public void sdkInit(Boolean initResult) {
				if (initResult) {
					listener.onLoadComplete("");
				} else {
					listener.onLoadFailed("");
				}
			}

			@Override
			public void sdkPay(String msg) {
				// When msg cannot be parsed, state stays "". That does not equal the success
				// value, so the result is reported as a failure; the raw msg is passed on either
				// way.
				String state = "";
				try {
					state = new JSONObject(msg).optString(ApiConstants.stateKey);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (ApiConstants.successValue.equals(state)) {
					listener.onPaySuccess(msg);
				} else {
					listener.onPayFailed(msg);
				}
			}
		});
		// Assigned after super returns. The bridge above captures the constructor parameter
		// instead, so results reported during construction still reach the listener.
		this.listener = listener;
	}

	public void pay(String data) {
		startPurchase(data);
	}

	// This channel has no platform account: the device itself is the account.
	public void login() {
		listener.onLogin(accountResult("login"));
	}

	public void fastLogin() {
		listener.onFastLogin(accountResult("fastLogin"));
	}

	/**
	 * Builds {state: success, type, uid}. A JSONException only skips the keys that remain, and the
	 * JSON built so far is still returned.
	 */
	private String accountResult(String type) {
		JSONObject json = new JSONObject();
		try {
			json.put(ApiConstants.stateKey, ApiConstants.successValue);
			json.put(ApiConstants.typeKey, type);
			// The uid is the device's Settings.Secure.ANDROID_ID string, read through the
			// activity's content resolver.
			json.put(ApiConstants.uidKey, Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public void logout(String data) {
		// SdkManager's logout hook runs first. The game is then always told that logout succeeded,
		// with its own data echoed back.
		onLogout();
		listener.onLogoutSuccess(data);
	}

	public void changeAccount(String data) {
		onAccountSwitch();
		listener.onChangeAccountSuccess(data);
	}

	public void bindAccount(String data) {
		// Binding is not offered on this channel, so the game gets onNoPlatform with its data
		// unchanged; AppActivityTest sees this as "-1|||".
		listener.onNoPlatform(data);
	}

	// This channel shows no user center and no float button (AppActivity.getCenterState gives show 0).
	public void userCenter(String data) {
	}

	public void showFloatButton(String data) {
	}

	public void showFloatButton() {
	}

	public void hideFloatButton() {
	}

	public void destroyFloatButton() {
	}
}
