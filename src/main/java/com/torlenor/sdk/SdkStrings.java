/*
 * Collects the string resource ids the SDK shows into one class. SDK code uses these names rather
 * than the app's R directly; each value is an int id for getString or a dialog builder.
 */
package com.torlenor.sdk;

import org.cocos2dx.lua.R;

/**
 * The ids of the app's string resources that the SDK shows.
 */
public class SdkStrings {

	public static final int torlenor_sdk_consumeorder_failed = R.string.torlenor_sdk_consumeorder_failed;
	public static final int torlenor_sdk_queryorder_failed = R.string.torlenor_sdk_queryorder_failed;
	public static final int torlenor_sdk_sure = R.string.torlenor_sdk_sure;
	public static final int torlenor_pay_error = R.string.torlenor_pay_error;
	public static final int torlenor_pay_install_wallet = R.string.torlenor_pay_install_wallet;
	public static final int torlenor_sdk_notice = R.string.torlenor_sdk_notice;
	public static final int torlenor_sdk_google_init = R.string.torlenor_sdk_google_init;
}
