/*
 * Robolectric tests that launch AppActivity and drive its game-facing methods. They check results
 * through the values native stubs record in system properties, log tags, toasts, dialogs, started
 * intents and notifications. The static helpers here are shared with SdkPayTest. Main-looper tasks
 * run only when idle is called, and work on background threads is waited for by polling with
 * await.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlenor.sdk.ApiConstants;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	/** The last argument the game's native side got for that callback (see stubs/jni). */
	public static String lastNative(String name) {
		// Returns null when nothing was recorded for that name since the last launch.
		return System.getProperty("cocos2dlua." + name);
	}

	public static AppActivity launch() {
		// Clears every recorded native value first, so a value left by an earlier test cannot
		// satisfy this test's assertions.
		System.getProperties().keySet().removeIf(key -> key.toString().startsWith("cocos2dlua."));
		// setup drives create, start, post-create and resume before the activity is returned.
		return Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	public static void idle() {
		// Runs every task queued on the paused main looper so far, including work the activity
		// posted or ran through runOnUiThread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 10 s, idling the main looper each round so background work
		// can deliver its posted results; the assertion fails the test on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	public static boolean logged(String tag, String text) {
		// Matches a substring of any message under the tag, so callers can check a fragment such
		// as af_level=12.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/** A server on this machine that answers body at path and keeps the query it was asked. */
	public static HttpServer serve(String path, String body, StringBuilder query) throws IOException {
		return serve(path, exchange -> {
			// getQuery returns the decoded query, so an encoded space comes back as a space in the
			// recorded text.
			query.append(exchange.getRequestURI().getQuery());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// Sends the exact body length as Content-Length; close then ends the exchange.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
	}

	/** A server on this machine that answers path with handler. */
	public static HttpServer serve(String path, HttpHandler handler) throws IOException {
		// Port 0 makes the system pick a free loopback port, which address reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(path, handler);
		server.start();
		return server;
	}

	public static String address(HttpServer server) {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	static Notification lastNotification(Context context) {
		// Looks up the notification posted under the push services' shared id; it is null while
		// none is shown.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(TorlenorPushService.NOTIFICATION_ID);
	}

	/**
	 * After launch, SDK init has been reported to the native side as "1|||init success" and the
	 * default channel is set. The window is landscape and kept on, and both the web view and the
	 * input box start hidden.
	 */
	@Test
	public void launchInitsTheSdkAndTellsTheGame() {
		AppActivity activity = launch();
		assertEquals(1, activity.SDKInit);
		assertEquals("1|||init success", lastNative("nativeRelogin"));
		assertEquals("10000040_BEIMEI", AppActivity.torlenorChannel);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(View.GONE, activity.torlenorWebView.getVisibility());
		assertEquals(View.GONE, activity.editText.getVisibility());
		assertTrue(logged("TapjoyConnect", "requestTapjoyConnect " + ApiConstants.tapjoyAppId));
	}

	@Test
	public void portraitDebugGameLaunchesInPortraitAndAsksForWifi() {
		// Both flags are system properties read at launch. They are cleared in finally so that
		// later launches see the defaults again.
		System.setProperty("cocos.portrait", "true");
		System.setProperty("cocos.debug", "true");
		try {
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launch().getRequestedOrientation());
			// With the debug flag set, launch shows a dialog titled Warning.
			assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		} finally {
			System.clearProperty("cocos.portrait");
			System.clearProperty("cocos.debug");
		}
	}

	@Test
	public void deviceAndPackageDataDescribeThisBuild() throws Exception {
		AppActivity activity = launch();
		JSONObject device = new JSONObject(AppActivity.getDeviceData());
		assertEquals(Build.VERSION.SDK_INT, device.getInt("deviceVersionCode"));
		assertEquals(Build.MODEL, device.getString("deviceDescribe"));
		JSONObject pack = new JSONObject(AppActivity.getPackageData());
		assertEquals("10000040_BEIMEI", pack.getString("channel"));
		assertEquals(1, pack.getInt("versionCode"));
		assertEquals("1.0", pack.getString("versionName"));
		assertEquals("org.cocos2dx.lua", pack.getString("packageName"));
		assertEquals(1, pack.getInt("isobb"));
		assertEquals(0, pack.getInt("loginByUserCenter"));
		// Switching the static channel to 10000050_ADIPAY flips isobb from 1 to 0 and
		// loginByUserCenter from 0 to 1 in the package JSON.
		AppActivity.torlenorChannel = "10000050_ADIPAY";
		pack = new JSONObject(AppActivity.getPackageData());
		assertEquals(0, pack.getInt("isobb"));
		assertEquals(1, pack.getInt("loginByUserCenter"));
		JSONObject memory = new JSONObject(AppActivity.getMemoryData());
		assertTrue(memory.getLong("totalMemory") > 0);
		// usedMemory is checked to be exactly totalMemory minus freeMemory.
		assertEquals(memory.getLong("totalMemory") - memory.getLong("freeMemory"), memory.getLong("usedMemory"));
		assertTrue(AppActivity.getDataPath().endsWith("/" + activity.getPackageName()));
		assertTrue(AppActivity.getDataPath().startsWith(AppActivity.getSDCardPath()));
		// The expected local address under this test environment is 0.0.0.0.
		assertEquals("0.0.0.0", AppActivity.getLocalIpAddress());
	}

	/**
	 * By channel: 10000040_BEIMEI gives show 0 and shareBtnShow 0; 10000031_IOSMOMO gives both as
	 * 1, with the name Data center; 10000001_EFUN gives shareBtnShow 1 and show 0.
	 */
	@Test
	public void centerStateFollowsTheChannel() throws Exception {
		launch();
		JSONObject state = new JSONObject(AppActivity.getCenterState());
		assertEquals(0, state.getInt("show"));
		assertEquals(0, state.getInt("shareBtnShow"));
		AppActivity.torlenorChannel = "10000031_IOSMOMO";
		state = new JSONObject(AppActivity.getCenterState());
		assertEquals(1, state.getInt("show"));
		assertEquals(1, state.getInt("shareBtnShow"));
		assertEquals("Data center", state.getString("name"));
		AppActivity.torlenorChannel = "10000001_EFUN";
		state = new JSONObject(AppActivity.getCenterState());
		assertEquals(1, state.getInt("shareBtnShow"));
		assertEquals(0, state.getInt("show"));
	}

	static void pressBack(AppActivity activity) {
		// onKeyDown must return true, meaning the back key was consumed; idle then runs whatever
		// the press posted.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
	}

	/**
	 * While the input box is visible, the first back press only hides it; the second press
	 * finishes the activity.
	 */
	@Test
	public void backKeyHidesTheInputBoxFirstThenExits() {
		AppActivity activity = launch();
		activity.editText.setVisibility(View.VISIBLE);
		pressBack(activity);
		assertEquals(View.GONE, activity.editText.getVisibility());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyOnOtherChannels() {
		AppActivity activity = launch();
		// On 10000013_ADTENCENT, back shows an "Exit the game?" dialog and the activity keeps
		// running.
		AppActivity.torlenorChannel = "10000013_ADTENCENT";
		pressBack(activity);
		assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.isFinishing());
		AppActivity.torlenorChannel = "10000099_ADOTHER";
		// isExit is static, so it is reset to make the next press count as the first. That press
		// shows a toast, and the following press finishes the activity.
		AppActivity.isExit = false;
		pressBack(activity);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Login and fast login reach the native side prefixed "0|||" with the JSON from
	 * TorlenorSdk.accountResult. Change account and logout echo the game's data after "1|||". Bind
	 * account, answered through onNoPlatform, arrives as "-1|||".
	 */
	@Test
	public void accountCallsReachTheGame() throws Exception {
		AppActivity activity = launch();
		activity.sdkLogin();
		idle();
		JSONObject login = new JSONObject(lastNative("nativeLogin").substring("0|||".length()));
		assertEquals("success", login.getString("state"));
		assertEquals("login", login.getString("type"));
		activity.sdkFastLogin();
		idle();
		assertEquals("fastLogin", new JSONObject(lastNative("nativeFastLogin").substring("0|||".length())).getString("type"));
		activity.sdkChangeAccount("{\"playerId\":\"p1\"}");
		idle();
		assertEquals("1|||{\"playerId\":\"p1\"}", lastNative("nativeChangeAccount"));
		activity.sdkLogout("{\"playerId\":\"p1\"}");
		idle();
		assertEquals("1|||{\"playerId\":\"p1\"}", lastNative("nativeLogout"));
		activity.sdkBindAccount("{\"playerId\":\"p1\"}");
		idle();
		assertEquals("-1|||{\"playerId\":\"p1\"}", lastNative("nativeBindAccount"));
	}

	/**
	 * Level-up data goes to both AppEventsLogger and AppsFlyerLib with the player id and the
	 * level. The calls given invalid JSON or {} only need to complete without throwing.
	 */
	@Test
	public void gameEventsGoToTheAnalytics() {
		AppActivity activity = launch();
		activity.sdkLevelupData("{\"playerId\":\"p7\",\"level\":12}");
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_level_achieved"));
		assertTrue(logged("AppEventsLogger", "fb_content_id=p7"));
		assertTrue(logged("AppsFlyerLib", "trackEvent af_level_achieved"));
		assertTrue(logged("AppsFlyerLib", "af_level=12"));
		activity.sdkRegisterData("{\"playerId\":\"p7\"}");
		assertTrue(logged("AppEventsLogger", "logEvent fb_mobile_complete_registration"));
		activity.sdkShareData("not json");
		activity.sdkExtraData("not json");
		activity.sdkUserCenter("{}");
		idle();
	}

	@Test
	public void loginDataStartsTheOnlinePushService() throws Exception {
		AppActivity activity = launch();
		// appFile points into this data folder, so the folder must exist before the activity
		// writes Message.txt there.
		new File("/data/data/" + activity.getPackageName()).mkdirs();
		StringBuilder query = new StringBuilder();
		HttpServer server = serve("/push", "{\"title\":\"Arena\",\"content\":\"Your match starts\"}", query);
		try {
			// The space in sessionKey checks that the service encodes it; the server records the
			// query after decoding.
			activity.sdkLoginData(new JSONObject().put("serverIP", address(server)).put("sessionKey", "s 1")
					.put("signKey", "k2").put("playerId", "p3").toString());
			assertTrue(logged("AppEventsLogger", "logEvent Login"));
			JSONObject message = new JSONObject(new String(Files.readAllBytes(
					TorlenorPushService.appFile(activity, "Message.txt").toPath()), StandardCharsets.UTF_8));
			// Message.txt holds the login data plus the current channel.
			assertEquals("10000040_BEIMEI", message.getString("torlenorChannel"));
			Intent started = shadowOf(activity).getNextStartedService();
			assertEquals(TorlenorPushServiceOnline.class.getName(), started.getComponent().getClassName());
			// The start is only recorded, not run, so the test builds the service itself from the
			// recorded intent and starts it with startId 1.
			Robolectric.buildService(TorlenorPushServiceOnline.class, started).create().startCommand(0, 1);
			// The online service works on its own thread, so the test polls until the notification
			// appears.
			await(() -> lastNotification(activity) != null);
			assertEquals("sessionKey=s 1&signKey=k2", query.toString());
			assertEquals("Arena", shadowOf(lastNotification(activity)).getContentTitle());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pushedMessageIsShown() {
		AppActivity activity = launch();
		new File("/data/data/" + activity.getPackageName()).mkdirs();
		// pushTorlenorMsg writes notify.txt and starts TorlenorPushService. The test then runs
		// that service by hand, and because show runs synchronously there, no wait is needed.
		activity.pushTorlenorMsg("{\"title\":\"Gift\",\"content\":\"Come back for a gift\"}");
		Intent started = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(TorlenorPushService.class, started).create().startCommand(0, 1);
		assertEquals("Gift", shadowOf(lastNotification(activity)).getContentTitle());
		assertEquals("Come back for a gift", shadowOf(lastNotification(activity)).getContentText());
	}

	@Test
	public void copyOpenAndInstall() {
		AppActivity activity = launch();
		// copyCache puts the text on the clipboard and confirms with a toast.
		activity.copyCache("CODE-42");
		assertEquals("CODE-42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
		activity.openTorlenorUrl("http://127.0.0.1/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());
		// The install intent is started from a posted task, hence the idle; it carries the file
		// URI and the APK MIME type.
		activity.installTorlenorApk("/tmp/game.apk");
		idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File("/tmp/game.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadedApkIsInstalled() throws Exception {
		// External storage is marked mounted before launch. The download lands in
		// getSDCardPath()/Download under the URL's last segment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppActivity activity = launch();
		HttpServer server = serve("/files/game-2.apk", "APK-BYTES", new StringBuilder());
		try {
			activity.downloadTorlenorApk("http://" + address(server) + "/files/game-2.apk");
			await(() -> shadowOf(activity).peekNextStartedActivity() != null);
			File apk = new File(AppActivity.getSDCardPath() + "/Download/game-2.apk");
			assertEquals("APK-BYTES", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
			assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
			// The server answers only /files/game-2.apk, so this request fails. After a fixed
			// wait, nothing is installed and no file remains.
			activity.downloadTorlenorApk("http://" + address(server) + "/files/missing.apk");
			Thread.sleep(500);
			idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertFalse(new File(AppActivity.getSDCardPath() + "/Download/missing.apk").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void webPageOpensInTheGameFrameAndCloses() {
		AppActivity activity = launch();
		// With load 1 and x 10, y 20, w 300, h 200, the view is expected at 300x200 with left and
		// top margins of 11 and 21.
		activity.openTorlenorWeb("http://127.0.0.1/notice", "{\"load\":1,\"x\":10,\"y\":20,\"w\":300,\"h\":200}");
		idle();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.torlenorWebView.getLayoutParams();
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		assertEquals(11, params.leftMargin);
		assertEquals(21, params.topMargin);
		assertEquals(View.VISIBLE, activity.torlenorWebView.getVisibility());
		assertEquals("http://127.0.0.1/notice", shadowOf(activity.torlenorWebView).getLastLoadedUrl());
		activity.closeTorlenorWeb();
		idle();
		assertEquals(View.GONE, activity.torlenorWebView.getVisibility());
		activity.openTorlenorWeb("http://127.0.0.1/notice", "{\"load\":0,\"x\":10,\"y\":20,\"w\":300,\"h\":200}");
		idle();
		// With load 0, the same size arguments are ignored and the width becomes the full screen
		// width.
		assertEquals(AppActivity.displayMetrics.widthPixels, activity.torlenorWebView.getLayoutParams().width);
	}

	@Test
	public void inputBoxCapsTheTextAndTellsTheGame() {
		AppActivity activity = launch();
		// With a cap of 4, appending "cdef" to "ab" keeps "abcd", and the game receives the whole
		// resulting text, not only the inserted part.
		activity.openTorlenorIME("ab", 4, false);
		idle();
		assertEquals(View.VISIBLE, activity.editText.getVisibility());
		activity.editText.append("cdef");
		idle();
		assertEquals("abcd", activity.editText.getText().toString());
		assertEquals("abcd", lastNative("nativeIMEInput"));
		activity.openTorlenorIME("", 4, true);
		idle();
		// The number flag switches the input class to TYPE_CLASS_NUMBER.
		assertEquals(InputType.TYPE_CLASS_NUMBER, activity.editText.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void webLoginReportsSuccessAndFailure() throws Exception {
		// loginUrl is static and must be set before launch, because the login view loads it during
		// launch.
		ApiConstants.loginUrl = "http://127.0.0.1/login";
		AppActivity activity = launch();
		assertEquals("http://127.0.0.1/login", shadowOf(activity.torlenorWebLogin).getLastLoadedUrl());
		// The bridge is fetched by its JavaScript name and called through reflection, as the
		// page's script would call it.
		Object bridge = shadowOf(activity.torlenorWebLogin).getJavascriptInterface("torlenor");
		Method loginSuccess = bridge.getClass().getMethod("loginSuccess", String.class);
		loginSuccess.invoke(bridge, "{\"playerId\":\"p9\",\"level\":3}");
		idle();
		assertEquals(View.GONE, activity.torlenorWebLogin.getVisibility());
		// A successful web login is forwarded to AppEventsLogger with the player id from the
		// page's JSON.
		assertTrue(logged("AppEventsLogger", "fb_content_id=p9"));
		// A load error with code -2 reaches the native fast-login callback as "-1|||-2".
		shadowOf(activity.torlenorWebLogin).getWebViewClient()
				.onReceivedError(activity.torlenorWebLogin, -2, "host lookup", "http://127.0.0.1/login");
		idle();
		assertEquals("-1|||-2", lastNative("nativeFastLogin"));
	}

	@Test
	public void lifecycleIsForwarded() {
		// The controller is kept so the test can drive pause, stop, restart, resume, a new intent
		// and a configuration change in turn.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity activity = controller.get();
		activity.creatFloatButton("{\"x\":1}");
		activity.showFloatButton();
		activity.hideFloatButton();
		controller.pause();
		idle();
		assertTrue(logged("Chartboost", "onPause"));
		assertTrue(logged("AppEventsLogger", "deactivateApp"));
		// The value expected to be recorded for nativeOnPause is the text "(null)".
		assertEquals("(null)", lastNative("nativeOnPause"));
		controller.stop().restart().resume();
		assertTrue(logged("Chartboost", "onStop"));
		assertTrue(logged("AppEventsLogger", "activateApp"));
		controller.newIntent(new Intent(Intent.ACTION_MAIN));
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		// The orientation is cleared first, so the check shows that the configuration change sets
		// sensor landscape again.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		controller.configurationChange(config);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertNotNull(AppActivity.mInstance);
	}
}
