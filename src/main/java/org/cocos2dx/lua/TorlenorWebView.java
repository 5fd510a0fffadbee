/*
 * init stores the screen size and enables JavaScript with a plain WebViewClient, which keeps
 * followed links inside this view. setWebLayoutParams then places the view, and close stops
 * loading and hides it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The in-game web page, laid out in the game's frame or over the whole screen.
 */
public class TorlenorWebView extends WebView {

	/**
	 * Both stay zero until init runs, and are used only for the full-screen layout.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	public TorlenorWebView(Context context) {
		super(context);
	}

	public void init(Activity activity, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	public void close() {
		stopLoading();
		setVisibility(View.GONE);
	}

	/** load 1: width x height at those margins (the game's frame); any other load: the whole screen. */
	public void setWebLayoutParams(int load, int left, int top, int right, int bottom, int width, int height) {
		FrameLayout.LayoutParams params;
		// With load 1, width 300 and height 200, the view is 300x200 at the given margins. Any
		// other load ignores the other six arguments.
		if (load == 1) {
			params = new FrameLayout.LayoutParams(width, height);
			params.setMargins(left, top, right, bottom);
		} else {
			params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
		}
		setLayoutParams(params);
	}
}
