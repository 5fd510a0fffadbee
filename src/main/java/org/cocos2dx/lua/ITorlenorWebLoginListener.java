/*
 * The two outcomes of the web login page, reported by TorlenorWebLogin.
 */
package org.cocos2dx.lua;

import org.json.JSONObject;

/**
 * What the web login page reports: the login's JSON, or the load error's code.
 */
public interface ITorlenorWebLoginListener {

	void Success(JSONObject loginData);

	void Failed(int errorCode);
}
