/*
 * The two callbacks SdkManager reports through; TorlenorSdk turns them into listener calls.
 */
package com.torlenor.sdk;

/**
 * What SdkManager hands its results to: the end of SDK init and each payment result.
 */
public interface SdkBridge {

	void sdkInit(Boolean initResult);

	void sdkPay(String msg);
}
