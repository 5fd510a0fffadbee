/*
 * Wraps an Android LengthFilter. The length cap decides how much of each edit is kept, and the
 * whole resulting text then goes to the native side on the GL thread.
 */
package org.cocos2dx.lua;

import android.text.InputFilter;
import android.text.Spanned;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The input box's filter: caps its text at maxLen characters and hands the text that results from
 * each edit to the game.
 */
public class TorlenorInputFilter implements InputFilter {

	/**
	 * Caps the text at 10 characters until setMaxLen replaces the filter.
	 */
	InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);

	public void setMaxLen(int maxLen) {
		lengthFilter = new InputFilter.LengthFilter(maxLen);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		CharSequence kept = lengthFilter.filter(source, start, end, dest, dstart, dend);
		// LengthFilter returns null to keep the edit unchanged, or the part it keeps. For example,
		// with dest "ab", a cap of 4 and "cdef" inserted at 2, kept is "cd" and text becomes
		// "abcd".
		final String text = new StringBuilder(dest).replace(dstart, dend,
				(kept == null ? source.subSequence(start, end) : kept).toString()).toString();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				AppActivity.nativeIMEInput(text);
			}
		});
		return kept;
	}
}
