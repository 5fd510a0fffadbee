/*
 * Robolectric tests of the payment path from AppActivity.sdkPay. They cover the store purchase
 * flow under request code 10001, how results reach the game as prefixed strings, and the wallet
 * path taken when extraData carries a wallet description. They reuse AppActivityTest's helpers and
 * a local HTTP server for wallet downloads.
 */
package com.torlenor.sdk;

import static org.cocos2dx.lua.AppActivityTest.address;
import static org.cocos2dx.lua.AppActivityTest.await;
import static org.cocos2dx.lua.AppActivityTest.idle;
import static org.cocos2dx.lua.AppActivityTest.lastNative;
import static org.cocos2dx.lua.AppActivityTest.launch;
import static org.cocos2dx.lua.AppActivityTest.logged;
import static org.cocos2dx.lua.AppActivityTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.torlenor.google.util.IabHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkPayTest {

	/**
	 * The base game JSON for a purchase. An amount of 0.99 is what the purchase log is expected to
	 * show as 0.99 USD.
	 */
	static final String PRODUCT = "{\"playerId\":\"p5\",\"orderId\":\"O-77\",\"productId\":\"gem100\",\"amount\":0.99}";

	@After
	public void unpaid() {
		// The paid flag is static on IabHelper, so it is reset after each test to keep a paid run
		// from leaking into the next.
		IabHelper.setPaid(false);
	}

	/**
	 * Builds a wallet order: PRODUCT plus ip and serverId, with the wallet description nested as a
	 * JSON string inside extraData and walletPayFlag set to 1.
	 */
	static String walletOrder(String walletName, String walletUrl) throws Exception {
		JSONObject wallet = new JSONObject().put("walletPayFlag", 1).put("walletName", walletName)
				.put("walletClass", "com.torlenor.wallet.PayActivity").put("walletCode", 7).put("walletUrl", walletUrl);
		return new JSONObject(PRODUCT).put("ip", "10.0.0.9").put("serverId", "s2").put("extraData", wallet.toString()).toString();
	}

	/** Pays for PRODUCT and returns the store's purchase screen with resultCode. */
	static AppActivity buy(int resultCode) {
		AppActivity activity = launch();
		activity.sdkPay(PRODUCT);
		idle();
		IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
		// The purchase screen is expected under request code 10001, with the product id as its sku
		// extra.
		assertEquals(10001, purchase.requestCode);
		assertEquals("gem100", purchase.intent.getStringExtra("sku"));
		// Delivers the result as if the purchase screen had closed, then idles so the result
		// handlers finish.
		shadowOf(activity).receiveResult(purchase.intent, resultCode, new Intent());
		idle();
		return activity;
	}

	/**
	 * When IabHelper is not marked paid, the purchase is logged and the inventory is queried.
	 * Nothing reaches the game's pay callback, and payCallbackData stays "".
	 */
	@Test
	public void unpaidPurchaseQueriesTheInventory() {
		AppActivity activity = buy(Activity.RESULT_OK);
		assertTrue(logged("AppEventsLogger", "logPurchase 0.99 USD"));
		assertTrue(logged("GDZZTW", "Query inventory finished."));
		assertEquals("", activity.payCallbackData);
		assertNull(lastNative("nativePay"));
	}

	/**
	 * When it is marked paid, the purchase is consumed. The game gets "1|||" followed by JSON with
	 * state, order, productId and packageName, and the purchase event is logged under
	 * AppsFlyerLib.
	 */
	@Test
	public void paidPurchaseIsConsumedAndReported() throws Exception {
		IabHelper.setPaid(true);
		buy(Activity.RESULT_OK);
		assertTrue(lastNative("nativePay").startsWith("1|||"));
		JSONObject result = new JSONObject(lastNative("nativePay").substring("1|||".length()));
		assertEquals("success", result.getString("state"));
		assertEquals("O-77", result.getString("order"));
		assertEquals("gem100", result.getString("productId"));
		assertEquals("org.cocos2dx.lua", result.getString("packageName"));
		assertTrue(logged("AppsFlyerLib", "trackEvent af_purchase"));
	}

	/**
	 * A failed result handed straight to SdkManager reaches the game as "0|||" plus the raw
	 * message, through TorlenorSdk's state check.
	 */
	@Test
	public void failedPayResultReachesTheGameAsFailed() {
		AppActivity activity = launch();
		SdkManager.instance.sdkPay("{\"state\":\"failed\",\"order\":\"O-77\"}");
		idle();
		assertEquals("0|||{\"state\":\"failed\",\"order\":\"O-77\"}", activity.payCallbackData);
	}

	/**
	 * Invalid game JSON still opens the purchase screen, because SdkInfo reads it as an empty
	 * object.
	 */
	@Test
	public void badGameJsonStillOpensThePurchaseScreen() {
		AppActivity activity = launch();
		activity.sdkPay("not json");
		idle();
		assertEquals(10001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	/**
	 * When billing setup is marked not done, an alert is shown and no purchase screen opens.
	 */
	@Test
	public void billingNotSetUpShowsAnAlert() {
		AppActivity activity = launch();
		SdkManager.instance.setupDone = false;
		activity.sdkPay(PRODUCT);
		idle();
		assertEquals("Google Play billing is not ready", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/**
	 * When the named wallet package is installed, its walletClass activity is started with extras
	 * taken from the order: order, playerId, serverId and walletCode.
	 */
	@Test
	public void installedWalletIsLaunchedWithTheOrder() throws Exception {
		AppActivity activity = launch();
		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.torlenor.wallet";
		wallet.applicationInfo = new ApplicationInfo();
		wallet.applicationInfo.packageName = wallet.packageName;
		shadowOf(activity.getPackageManager()).installPackage(wallet);
		activity.sdkPay(walletOrder("com.torlenor.wallet", "http://127.0.0.1/wallet.apk"));
		idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.torlenor.wallet.PayActivity", started.getComponent().getClassName());
		assertEquals("O-77", started.getStringExtra("order"));
		assertEquals("p5", started.getStringExtra("playerId"));
		assertEquals("s2", started.getStringExtra("serverId"));
		assertEquals(7, started.getIntExtra("walletCode", 0));
	}

	/**
	 * When the wallet is not installed, a toast announces the download. Once the background
	 * download ends, the APK is handed to the installer, and the saved bytes are compared with
	 * what the server sent.
	 */
	@Test
	public void missingWalletIsDownloadedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppActivity activity = launch();
		HttpServer server = serve("/wallet.apk", "WALLET-APK", new StringBuilder());
		try {
			activity.sdkPay(walletOrder("com.torlenor.wallet", "http://" + address(server) + "/wallet.apk"));
			idle();
			assertEquals("Downloading the wallet app to install", ShadowToast.getTextOfLatestToast());
			await(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("WALLET-APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void brokenWalletDownloadIsNotInstalled() throws Exception {
		AppActivity activity = launch();
		StringBuilder asked = new StringBuilder();
		// The handler sends headers and 4 bytes and then throws, so the client's read fails
		// partway through the body.
		HttpServer server = serve("/wallet.apk", exchange -> {
			asked.append("asked");
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("WALL".getBytes(StandardCharsets.UTF_8));
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		try {
			activity.sdkPay(walletOrder("com.torlenor.wallet", "http://" + address(server) + "/wallet.apk"));
			await(() -> asked.length() > 0);
			// Joins any thread whose stack mentions WalletInstallTask, waiting up to 10 s for
			// each, so the failed download has finished before the check.
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				if (Arrays.toString(thread.getValue()).contains("WalletInstallTask")) {
					thread.getKey().join(10000);
				}
			}
			idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * An empty wallet name ends in a "Payment error" toast, and no activity is started.
	 */
	@Test
	public void emptyWalletNameIsAPayError() throws Exception {
		AppActivity activity = launch();
		activity.sdkPay(walletOrder("", "http://127.0.0.1/wallet.apk"));
		idle();
		assertEquals("Payment error", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
