/*
 * Connects a game host to Google Play billing and to analytics and ad libraries. The constructor
 * stores the context, the activity and the manager itself in statics that the listener classes
 * read. initSdk must run before startPurchase or onActivityResult2, because it creates iabHelper
 * and starts the setup that sets setupDone. startPurchase stores the order, product, player and
 * amount in fields. It then opens an external wallet app, first downloading and installing it if
 * it is missing, or it starts the billing flow. The flow's results pass through
 * PurchaseFinishListener, InventoryListener and ConsumeFinishListener and end in sdkPay on the
 * bridge. The lifecycle methods forward activity events to the libraries.
 */
package com.torlenor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsLogger;
import com.tapjoy.TapjoyConnect;
import com.torlenor.google.util.IabHelper;
import com.torlenor.google.util.IabHelper.OnConsumeFinishedListener;
import com.torlenor.google.util.IabHelper.OnIabPurchaseFinishedListener;
import com.torlenor.google.util.IabHelper.QueryInventoryFinishedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {



	String logTag = "GDZZTW";
	/**
	 * Only SetupFinishListener sets this, and only when setup succeeds; startPurchase and
	 * PurchaseFinishListener check it before they use iabHelper for billing calls.
	 */
	boolean setupDone = false; 
	IabHelper iabHelper = null;
	OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishListener(this);
	OnConsumeFinishedListener consumeListener = new ConsumeFinishListener(this);
	QueryInventoryFinishedListener inventoryListener = new InventoryListener(this);
	/**
	 * orderId, productId, contentId and revenue describe the last startPurchase call; the
	 * listeners read them, and each new purchase overwrites them.
	 */
	public String orderId = "";	
	String productId = "";
	String contentId = "";
	double revenue = 0;
	/**
	 * Stored by checkWalletInstalled so that WalletInstallTask, running on its own thread, can
	 * read the download location.
	 */
	String walletUrl = null;
	private static Context appContext = null;
	/**
	 * Holds the manager constructed last; sdkInit and sdkPay go through it, so when there are
	 * several managers every call reaches the newest bridge.
	 */
	static SdkManager instance = null;
	static Activity activity = null;
	private SdkBridge bridge;

	public SdkManager(Context context, Activity myActivity, SdkBridge bridge) {

		SdkManager.appContext = context;
		SdkManager.activity = myActivity;

		SdkManager.instance = this;

		SdkManager.instance.bridge = bridge;
	}


	/**
	 * Asks the system to open the file with the package-archive MIME type. WalletInstallTask calls
	 * this from a worker thread, and the new-task flag lets the intent start a task of its own.
	 */
	void installApk(File file) {		
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}


	private void showAlert(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(activity.getString(SdkStrings.torlenor_sdk_sure), null).show();
	}




	public void onSetServer(String choice) {
	}



	public void onEnterGame(String info) {

	}

	/**
	 * Sends the player id and level from the parsed info as a level event to both the Facebook and
	 * the AppsFlyer loggers.
	 */
	public void onLevelAchieved(String choice) {
		SdkInfo info = new SdkInfo(choice);
		Bundle params = new Bundle();
		params.putString("fb_content_id", info.getPlayerId());
		params.putInt("fb_mobile_level_achieved", info.getLevel());
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("fb_mobile_level_achieved",params);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", info.getPlayerId());
		eventValue.put("af_level", info.getLevel());
		AppsFlyerLib.trackEvent(activity, "af_level_achieved", eventValue);

	}

	public void onRoleUpdate(String roleInfo) {
		new SdkInfo(roleInfo);
	}

	public void onExit() {
	}

	public void onLaunch() {

	}

	public void onOrderCreated(String orderInfomation) {
		new SdkInfo(orderInfomation);
	}

	public void onCreateRole(String roleInfo) {
	}

	/**
	 * Uses the same parameter keys as the level event, fb_mobile_level_achieved included, under a
	 * login event name.
	 */
	public void onLogin(String loginInfo) {
		SdkInfo info = new SdkInfo(loginInfo);
		Bundle params = new Bundle();
		params.putString("fb_content_id", info.getPlayerId());
		params.putInt("fb_mobile_level_achieved", info.getLevel());
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("Login",params);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", info.getPlayerId());
		eventValue.put("af_level", info.getLevel());
		AppsFlyerLib.trackEvent(activity, "af_login", eventValue);


	}

	public void onRegister(String registerInfo) {
		new SdkInfo(registerInfo);
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent("fb_mobile_complete_registration");
	}

	public void onLogout() {
	}

	public void onRestoreState(Bundle savedInstanceState) {
	}

	public void onAccountSwitch() {
	}

	public void onSubmitData(String extraData) {
	}

	/**
	 * System.exit ends the whole process after the helper is disposed, so no code in the host
	 * after this call runs.
	 */
	public void onDestroy() {
		Chartboost.onDestroy(activity);
		if (iabHelper != null) { 
			iabHelper.dispose(); 
		}
		iabHelper = null;
		System.exit(0);
	}

	public void onStop() {
		AppsFlyerLib.onActivityPause(activity);
		Chartboost.onStop(activity);
	}

	public void onRestart() 
	{
	}

	public void onNetworkChange() 
	{
	}

	public void onLoadComplete() 
	{
	}




	/**
	 * Blocks on network and file I/O, so it has to run off the UI thread, as WalletInstallTask
	 * does. The file goes under the app's folder on external storage when that is mounted,
	 * otherwise under the internal data path. It is always named pay.apk, so each download
	 * replaces the one before. It returns null on a malformed URL, or on an I/O error after
	 * deleting the partial file.
	 */
	@SuppressLint("SdCardPath")
	protected File downloadApk(String downurl) {
		String downloadPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			downloadPath = Environment.getExternalStorageDirectory().getPath() +"/Android/data/" + activity.getPackageName();
		}else{
			downloadPath = "/data/data/" + activity.getPackageName() ;
		}		
		File downloadDir = new File(downloadPath);		
		if (!downloadDir.exists()){
			downloadDir.mkdirs();
		}
		File file = new File(downloadPath+"/pay.apk");		
		URL url;
		try {
			url = new URL(downurl);			
			HttpURLConnection urlConn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				urlConn = (HttpURLConnection) url.openConnection();				
				is = urlConn.getInputStream();				
				fos = new FileOutputStream(file);				
				byte[] buf = new byte[256];
				urlConn.connect();									
				if (urlConn.getResponseCode() >= 400) {	        
					// Runs on a worker thread, so the toast is posted to the UI thread
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "timeout", Toast.LENGTH_SHORT)
							.show();
						}
					});
				}else{					
					double count = 0;					
					// count never changes, so the loop ends only when a read returns zero or less
					// or when the stream is null; it copies up to 256 bytes each time round.
					while (count <= 100) 
					{							
						if (is != null) 
						{								
							int numRead = is.read(buf);									
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}									
						} else {
							break;
						}
					}
				}
				urlConn.disconnect();
				fos.close();				
				is.close(); 
			} catch (IOException e) 
			{
				e.printStackTrace();
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException closeError) {
				}
				if (urlConn != null) urlConn.disconnect();
				file.delete();
				return null;
			}

		} catch (MalformedURLException e1) 
		{
			e1.printStackTrace();
			return null;
		}

		return file;	}
	public void onPause() {
		AppsFlyerLib.onActivityPause(activity);
		Chartboost.onPause(activity);
		AppEventsLogger.deactivateApp(activity);
	}

	public void onResume() {
		AppsFlyerLib.onActivityResume(activity);
		Chartboost.onResume(activity);
		// Shows the interstitial each time the activity resumes, using the location that initSdk
		// caches.
		Chartboost.showInterstitial("Default");
		AppEventsLogger.activateApp(activity);
	}

	public void onStart() {
		AppsFlyerLib.onActivityResume(activity);
		Chartboost.onStart(activity);
	}

	public void onNewIntent(Intent intent) {
	}

	public void onConfigurationChanged(Configuration config) {
	}



	public boolean onBackPressed()
	{
		return Chartboost.onBackPressed();
	}

	/**
	 * The helper is created before startSetup, which finishes later through SetupFinishListener.
	 * sdkInit(true) reaches the bridge at once, before that callback, so setupDone can still be
	 * false when the host starts a purchase.
	 */
	public void initSdk() {  
		AppsFlyerLib.setCurrencyCode("USD");
		AppsFlyerLib.setAppsFlyerKey(ApiConstants.appsFlyerKey);
		AppsFlyerLib.sendTracking(activity);
		Chartboost.startWithAppId(activity, ApiConstants.chartboostAppId, ApiConstants.chartboostAppSignature);
		Chartboost.onCreate(activity);
		Chartboost.cacheInterstitial("Default");
		TapjoyConnect.requestTapjoyConnect(activity,ApiConstants.tapjoyAppId,ApiConstants.tapjoySecretKey);
		Log.d(logTag, "Creating IAB helper.");
		iabHelper = new IabHelper( activity, ApiConstants.rsaPublicKey);	
		iabHelper.enableDebugLogging(ApiConstants.debugEnabled);		
		Log.d(logTag, "Starting setup.");
		iabHelper.startSetup(new SetupFinishListener(this)); 
		instance.sdkInit(true);
	}

	public void sdkInit(Boolean initResult) 
	{
		instance.bridge.sdkInit(initResult);
	}

	public void sdkPay(String msg) {
		instance.bridge.sdkPay(msg);
	}

	/**
	 * The host must pass activity results here so that the purchase flow started with request code
	 * 10001 can finish; iabHelper is null until initSdk has run.
	 */
	public boolean onActivityResult2(int requestCode, int resultCode, Intent intent) {
		Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
		if (iabHelper.handleActivityResult(requestCode, resultCode, intent)) { 
			Log.d(logTag, "onActivityResult handled by IABUtil."); 
			return true; 
		} else {
			return false; 
		}	
	}


	/**
	 * Returns true only when the package is installed. A null or empty name shows an error toast.
	 * A missing package starts the download and install on a new thread and returns false, so the
	 * user has to start the purchase again once the wallet is installed.
	 */
	boolean checkWalletInstalled(String walletName,String walletUrl)
	{  
		this.walletUrl = walletUrl;
		if (walletName == null || "".equals(walletName)) {
			Toast.makeText(activity, activity.getString(SdkStrings.torlenor_pay_error), Toast.LENGTH_LONG).show();
			return false;
		}

		try {
			appContext.getPackageManager().getApplicationInfo(walletName, PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
		}catch (PackageManager.NameNotFoundException e) {
			new Thread(new WalletInstallTask(this)).start();
			Toast.makeText(activity, activity.getString(SdkStrings.torlenor_pay_install_wallet),Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Also logs revenue with the Facebook logger at the start, before the payment path is chosen
	 * and before any payment completes.
	 */
	public void startPurchase(String purchaseInfo) {
		SdkInfo info = new SdkInfo(purchaseInfo);
		this.orderId = info.getOrderId();
		this.productId = info.getProductId();
		this.contentId = info.getPlayerId();
		this.revenue = info.getAmount();
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_content_id", info.getPlayerId());
		eventValue.put("af_level", info.getLevel());
		AppsFlyerLib.trackEvent(activity, "af_login", eventValue);			
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);			
		logger.logPurchase(BigDecimal.valueOf(info.getAmount()),Currency.getInstance("USD"));		
		String walletClass = null;
		String walletName = null;
		int walletPayFlag = 0;
		int walletCode = 0;
		String walletUrl = null;
		try {
			String dataInfo = info.getExtraData();
			Log.e(this.logTag, dataInfo);
			// Removes every backslash before parsing so that escaped JSON parses:
			// {\"walletPayFlag\":1} becomes {"walletPayFlag":1}.
			JSONObject json = new JSONObject(dataInfo.replaceAll("\\\\", ""));
			// If walletPayFlag is missing, getInt throws, the catch leaves every wallet value at
			// its default, and the purchase takes the billing path.
			if ((json.length() > 0) && (json.getInt("walletPayFlag") == 1)) {
				walletPayFlag = json.getInt("walletPayFlag");
				walletName = json.getString("walletName");
				walletClass = json.getString("walletClass");
				walletCode = json.getInt("walletCode");
				walletUrl = json.getString("walletUrl");
			}else{
				walletPayFlag = 0;
				walletName = null;
				walletClass = null;
				walletCode = 0;
				walletUrl = null;
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		if (walletPayFlag == 1) {
			if ( checkWalletInstalled(walletName,walletUrl)) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				// Starts the wallet activity named by walletName and walletClass and passes the
				// purchase details as extras.
				ComponentName cn = new ComponentName(walletName,walletClass);
				intent.setComponent(cn);
				intent.putExtra("ip", info.getIp());
				intent.putExtra("channel", info.getChannel());
				intent.putExtra("serverId", info.getServerId());
				intent.putExtra("playerId", info.getPlayerId());
				intent.putExtra("productId", this.productId);
				intent.putExtra("order", this.orderId);
				intent.putExtra("walletCode", walletCode);
				intent.putExtra("walletUrl", walletUrl);
				activity.startActivity(intent);
			}
		}else{
			if (this.setupDone){
				// The order id goes in as the developer payload, which the listeners read back as
				// the order; the request code must match the one onActivityResult2 receives.
				iabHelper.launchPurchaseFlow(activity, productId, 10001,purchaseListener, this.orderId);
			}else{	
				// Shows a notice instead when setup has not finished or has failed, because
				// setupDone is still false.
				showAlert(activity.getString(SdkStrings.torlenor_sdk_notice) , activity.getString(SdkStrings.torlenor_sdk_google_init));
			}
		}
	}


	public void onUpdateRole(String roleInfo) 
	{
	}



}
