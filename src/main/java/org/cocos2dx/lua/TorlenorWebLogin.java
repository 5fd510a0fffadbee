/*
 * init sets things up in order: it stores the listener, sizes the view, enables JavaScript,
 * registers the bridge and the error handler, and then loads ApiConstants.loginUrl. Both success
 * and failure hide the view before the listener hears of them.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torlenor.sdk.ApiConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web login page over the whole screen. The page reports a login through the JavaScript
 * interface "torlenor" (loginSuccess with the login's JSON); a load error reports its code.
 */
public class TorlenorWebLogin extends WebView {

	ITorlenorWebLoginListener listener = null;

	public TorlenorWebLogin(Context context) {
		super(context);
	}

	public void init(Activity activity, int width, int height, ITorlenorWebLoginListener loginListener) {
		listener = loginListener;
		setLayoutParams(new FrameLayout.LayoutParams(width, height));
		getSettings().setJavaScriptEnabled(true);
		// The page calls this bridge as window.torlenor. Only methods marked @JavascriptInterface
		// can be reached from it.
		addJavascriptInterface(new LoginBridge(), "torlenor");
		setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hides the page before reporting, so the listener's reaction sees the login view
				// already gone.
				setVisibility(View.GONE);
				listener.Failed(errorCode);
			}
		});
		// Loaded last because an added JavaScript interface is injected only into pages loaded
		// after the call.
		loadUrl(ApiConstants.loginUrl);
	}

	public class LoginBridge {

		@JavascriptInterface
		public void loginSuccess(final String loginJson) {
			// JavaScript calls come on the page's own thread: the view is handled on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.GONE);
					try {
						// Invalid JSON from the page is only logged: the view stays hidden and the
						// listener gets no call.
						listener.Success(new JSONObject(loginJson));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
