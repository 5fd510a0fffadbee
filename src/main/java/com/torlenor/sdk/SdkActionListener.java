/*
 * Callbacks that hand each account, load and payment outcome back to the game as a string.
 * TorlenorSdk passes JSON or echoed game data, or "" for the two load results.
 */
package com.torlenor.sdk;

/**
 * The game's callbacks for the SDK's results; each takes the result's String.
 */
public interface SdkActionListener {

	void onLogin(String jsonData);

	void onFastLogin(String jsonData);

	void onLoadComplete(String jsonData);

	void onLoadFailed(String jsonData);

	void onLogoutSuccess(String jsonData);

	void onLogoutFailed(String jsonData);

	void onPaySuccess(String jsonData);

	void onPayFailed(String jsonData);

	void onBindAccountSuccess(String jsonData);

	void onBindAccountFailed(String jsonData);

	void onNoPlatform(String jsonData);

	void onChangeAccountSuccess(String jsonData);

	void onChangeAccountFailed(String jsonData);
}
