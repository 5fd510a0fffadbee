/*
 * Hosts the game's main activity and bridges two sides: a native engine, reached through the
 * native methods, and an SDK object held in sdkCall. Engine-facing entry points store their
 * arguments in fields and post the SDK call to the main looper. SDK listener callbacks build a
 * status-prefixed string such as "1|||" plus JSON, store it in a field and hand it to a native
 * method on the GL thread. onCreate must run torlenorInit before sdkInit, because torlenorInit
 * fills the static instance, context, package and channel fields that sdkCall and the static
 * helpers read. Lifecycle, back-key, configuration and activity-result events are forwarded to
 * sdkCall.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AppActivity extends Cocos2dxActivity{
	
	// SDK init states.
	static final private int SDK_INIT_ING		=	0;	//SDK init is running.
	static final private int SDK_INIT_SUCCESS	=	1;	//SDK init success.
	static final private int SDK_INIT_FAILED	=	2;	//SDK init failed.
	
	/**
	 * Filled once in onCreate from the Wi-Fi connection info and returned unchanged by
	 * getLocalIpAddress, so it keeps this default text until onCreate runs.
	 */
	static String hostIPAdress					=	"0.0.0.0";
    /**
     * Recomputed on every getDeviceData call: the hash of the telephony device id, else the hash
     * of the Wi-Fi MAC, else 0.
     */
    public static int deviceID					=	0;
    
    /**
     * Window flag for exitBy2Click: the first back press sets it true and a timer clears it 2000
     * ms later; a second press while it is still true exits.
     */
    static Boolean isExit			=	false;
	static DisplayMetrics displayMetrics			=	null;
	private static TelephonyManager telephonyManager	=	null;
	private static PackageManager packageManager		=	null;
	private static PackageInfo packageInfo				=	null;
	private static ApplicationInfo appInfo				=	null;
	/**
	 * Both are set in torlenorInit. The channel is the WUYOUCHANNEL meta-data value, and
	 * getCenterState, getPackageData, onKeyDown and openTorlenorWeb split it on underscores and
	 * read index 1, so it is expected to contain at least one underscore.
	 */
	private static String torlenorPackageName				=	"";
    static String torlenorChannel = "";
	
    /**
	 * Game SDK Function - begin.
	 */
	
	//Wrapper for the torlenor game SDK.
    static com.torlenor.sdk.TorlenorSdk sdkCall = null;
	
	/**
	 * Set in torlenorInit; the static helpers and the posted tasks reach the activity through it,
	 * so they assume onCreate has already run.
	 */
	public static AppActivity mInstance = null;
	public static Context mContext = null; 

	/**
	 * Argument holders: each public entry point writes its arguments here before posting, and the
	 * posted task reads the field only when it runs, so it uses whatever value the latest call
	 * stored.
	 */
	String openWebUrl		=	"";
	String openWebData		=	"";
	String openIMEText		=	"";
	int openIMEMaxlen		=	10;
	boolean openIMEShow		=	false;
	String installApkPath	= "";
	TorlenorInputFilter inputFilter 	= 	null;
	TorlenorWebView torlenorWebView 		= 	null;
	TorlenorWebLogin torlenorWebLogin		=	null;
	EditText editText = null;
	
	/**
	 * Strings handed to the engine, built as a status code, then "|||", then the SDK's JSON; a
	 * listener callback writes the field and the GL-thread task reads it back.
	 */
	public String fastLoginCallbackData			=	"";
	public String loginCallbackData				=	"";
	public String logoutCallbackData			=	"";
	public String payCallbackData					=	"";
	public String bindAccountCallbackData		=	"";
	public String changeAccountCallbackData		= 	"";
	public String reloginCallbackData	=	"";
	/**
	 * Last argument given to creatFloatButton; onResume passes it again to rebuild the button that
	 * onPause destroyed.
	 */
	String floatButtonData	=	"";
	/**
	 * Starts in the running state and is changed only by the listener's onLoadComplete or
	 * onLoadFailed; its number is sent as the first field of the relogin string, e.g. "2|||init
	 * failed".
	 */
	int SDKInit = SDK_INIT_ING;
	
    /**
	* JNI Function - begin.
	*/
	static native void nativeLogin(String jsondata);
    
    /**
     * Always called through runOnGLThread. It receives "0|||" or "1|||" plus the SDK JSON, or
     * "-1|||" plus an error code when the web login fails.
     */
    static native void nativeFastLogin(String jsondata);

    static native void nativeChangeAccount(String jsondata);

    static native void nativeLogout(String jsondata);
    
    static native void nativePay(String jsondata);
    
    static native void nativeBindAccount(String jsondata);
    
    static native void nativeIMEInput(String jsondata);
    
    static native void nativeOnPause();
    
    static native void nativeOnResume();
    
	/**
	 * Read at creation and on every configuration change to choose the sensor landscape or sensor
	 * portrait orientation.
	 */
	private static native boolean nativeIsLandScape();

	/**
	 * When this is true and neither Wi-Fi nor Ethernet is active, onCreate shows a blocking dialog
	 * that opens Wi-Fi settings and then exits the process.
	 */
	private static native boolean nativeIsDebug();

	/**
	 * Receives the SDK init state as "<state>|||<text>", e.g. "1|||init success".
	 */
	public static native void nativeRelogin(String jsondata);

	/**
	* JNI Function - end.
	*/
	
	public static Object  GetInstance() {
		// Returns null until torlenorInit has run.
		return mInstance;
	}

	/**
	 * Same store-then-post pattern as the fields above, used by the sdk* wrappers.
	 */
	String bindAccountData = "";
	String logoutData = "";
	String payData = "";
	String userCenterData = "";
	String changeAccountData = "";
	String shareData = "";
	
	
	/**
	 * Game SDK Function - end.
	 */

	final void exitBy2Click() {  
        Timer tExit = null;  
        if (isExit == false) {  
        	isExit = true; // 准备退出  
            Toast.makeText(this, R.string.quickexit, Toast.LENGTH_SHORT).show();  
            // Each first press creates a new Timer thread. Its task only clears the flag, so a
            // press after 2000 ms starts the window over instead of exiting.
            tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                	isExit = false; // 取消退出  
                }  
            }, 2000); // 如果2秒钟内没有按下返回键，则启动取消任务  
        } else {
        	// Second press inside the window: the SDK is told through onLoadComplete, then the
        	// activity finishes.
        	sdkCall.onLoadComplete();
            finish();  
        } 
	}
	
	/**
	 * Shows a confirm dialog with two buttons sharing one listener. Only the positive button acts,
	 * calling sdkCall.onExit and then finish; the negative button just lets the dialog dismiss.
	 */
	final void exitShow() {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();  
    	mAlertDialog.setTitle(mInstance.getString(R.string.exitgame));  
    	//添加一个按钮，这里写退出，退出就可以用到finish的性质了  
    	Dialog.OnClickListener mOnClickListen=new Dialog.OnClickListener(){  
    	       public void onClick(DialogInterface dialog, int which) {  
    	    	   switch(which){  
        	           case DialogInterface.BUTTON_POSITIVE:  
        	        	sdkCall.onExit();
	     				finish();  
        		        break;  
        	           case DialogInterface.BUTTON_NEGATIVE:
        	        	break;  
        		       default:  
        		        	break;  
        		       }  
    	           }  
    	         }; 
    	mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mInstance.getString(R.string.ok), mOnClickListen);  
    	mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mInstance.getString(R.string.cancel), mOnClickListen);  
    	mAlertDialog.show(); 
	}
	
	/**
	 * Order matters: orientation and keep-screen-on come first, then the debug network check and
	 * the host IP, then torlenorInit to build the views and sdkCall, and sdkInit last because it
	 * calls into sdkCall.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (nativeIsLandScape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The dialog cannot be cancelled, and its button opens Wi-Fi settings and calls
		// System.exit(0) right away, so the game only continues on a later launch.
		if (nativeIsDebug() && !this.isNetworkConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Warning");
			builder.setMessage("Open Wifi for debuging...");
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							AppActivity.this.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));
							System.exit(0);
						}
					});
			builder.setCancelable(false);
			builder.show();
		}
		hostIPAdress = getHostIpAddress();
		torlenorInit();
	    
		sdkInit(savedInstanceState);
		}
	
	/**
	 * Builds everything the rest of the class reads: the static instance and context, display
	 * metrics, package and channel data, the hidden web view, the web login view and the input
	 * field, and finally sdkCall, whose listener routes SDK results to the engine.
	 */
	public void torlenorInit(){
		// Must come first, because the SdkActionListener and the static helpers read mInstance and
		// mContext.
		mInstance = this;
		mContext = this.getContext();
		
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        telephonyManager	=	(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        packageManager	=	this.getPackageManager();			
        torlenorPackageName		=	this.getPackageName();
        try{
        	// If the lookup throws, the exception is only printed and packageInfo and appInfo keep
        	// their previous values.
        	packageInfo		=	packageManager.getPackageInfo(torlenorPackageName, 0);
        	appInfo			=	packageManager.getApplicationInfo(torlenorPackageName, PackageManager.GET_META_DATA);
        	
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
		// The GET_META_DATA flag on the lookup above is what makes metaData available here.
		torlenorChannel = appInfo.metaData.getString("WUYOUCHANNEL");
		
		torlenorWebView = new TorlenorWebView(this);
		// Attached at zero size and then closed, so the view exists in the window but shows
		// nothing until openTorlenorWeb sets its layout and makes it visible.
		this.getWindow().addContentView(torlenorWebView, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL));
		torlenorWebView.init(this,displayMetrics.widthPixels, displayMetrics.heightPixels);
		torlenorWebView.close();

		
		
		
		// On success the login JSON goes to sdkCall.onLogin, the same route that sdkLoginData
		// uses; on failure the engine gets "-1|||" plus the error code through nativeFastLogin.
		torlenorWebLogin = new TorlenorWebLogin(this);
		this.getWindow().addContentView(torlenorWebLogin, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER_HORIZONTAL));
		torlenorWebLogin.init(this,displayMetrics.widthPixels, displayMetrics.heightPixels, new ITorlenorWebLoginListener(){
			@Override
			public void Success(JSONObject loginData) {
				/** now we back to origin login process here. **/
				
				sdkCall.onLogin(loginData.toString());
			}
			
			@Override
			public void Failed(int errorCode) {
				AppActivity.this.fastLoginCallbackData = "-1|||" + errorCode;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
		            public void run() {
		            	AppActivity.nativeFastLogin(AppActivity.this.fastLoginCallbackData);
		            }
		        });
			}
			
		});

		
		// A single-line field added at full width but hidden with GONE; openTorlenorIME shows it
		// and the back key hides it again.
		editText = new EditText(this);
		this.getWindow().addContentView(editText,new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editText.setSingleLine(true);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.clearFocus();
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		inputFilter = new TorlenorInputFilter();
		// This default limit of 10 matches openIMEMaxlen; each openTorlenorIME call replaces it.
		inputFilter.setMaxLen(10);
		InputFilter[] filters = {inputFilter};
		editText.setFilters(filters);
		editText.setVisibility(View.GONE);
		

		/**
		 * IWUYOU extra sdk function start
		 */
		sdkCall = new com.torlenor.sdk.TorlenorSdk(mContext, mInstance, new com.torlenor.sdk.SdkActionListener() {
			
			@Override
			public void onLogin(String jsonData) {
				// The show flag from getCenterState picks the prefix: 0 gives "0|||" plus the JSON
				// and 1 gives "1|||". If parsing fails, the value stays 0.
				int loginSwitch = 0;
				try {
					loginSwitch = new JSONObject(
							AppActivity.mInstance
									.getCenterState()).getInt("show");
				} catch (JSONException e) {
                	e.printStackTrace();
				}
				if (loginSwitch == 0) {
					// 不显示用户中心,自登陆
					AppActivity.this.loginCallbackData = "0|||" + jsonData;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							AppActivity.nativeLogin(AppActivity.this.loginCallbackData);
						}
					});
				} else {
					// 显示用户中心,可跳转的用户中心
					AppActivity.this.loginCallbackData = "1|||" + jsonData;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							AppActivity.nativeLogin(AppActivity.this.loginCallbackData);
						}
					});
				}
			}
			
			@Override
			public void onFastLogin(String jsonData) {
				// Same prefix rule as onLogin, reported through nativeFastLogin instead.
				int fastLoginSwitch = 0;
				try {
					fastLoginSwitch = new JSONObject(
							AppActivity.mInstance
									.getCenterState()).getInt("show");
				} catch (JSONException e) {
                	e.printStackTrace();
				}
				if (fastLoginSwitch == 0) {
					// 不显示用户中心,自快速登录
					AppActivity.this.fastLoginCallbackData = "0|||" + jsonData;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							AppActivity.nativeFastLogin(AppActivity.this.fastLoginCallbackData);
						}
					});
				} else {
					// 显示用户相其他用户中心,可跳转的用户中心
					AppActivity.this.fastLoginCallbackData = "1|||" + jsonData;
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						public void run() {
							AppActivity.nativeFastLogin(AppActivity.this.fastLoginCallbackData);
						}
					});
				}
			}
			
			@Override
			public void onLoadComplete(String jsonData) {
				// The state is stored before posting, so the GL task reads 1 and sends "1|||init
				// success".
				AppActivity.this.SDKInit = AppActivity.SDK_INIT_SUCCESS;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
		            public void run() {
		            	AppActivity.nativeRelogin(AppActivity.this.SDKInit + "|||" + "init success");
		            }
		        });
				
			}

			@Override
			public void onLoadFailed(String jsonData) {
				// Same as the success path, with state 2, so the engine receives "2|||init
				// failed".
				AppActivity.this.SDKInit = AppActivity.SDK_INIT_FAILED;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
		            public void run() {
		            	AppActivity.nativeRelogin(AppActivity.this.SDKInit + "|||" + "init failed");
		            }
		        });
			}
			
			@Override
			public void onLogoutSuccess(String jsonData) {
				
				// The logout, pay, bind and change-account callbacks all put "1|||" for success or
				// "0|||" for failure in front of the SDK JSON.
				AppActivity.this.logoutCallbackData = "1|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeLogout(AppActivity.this.logoutCallbackData);
					}
				});
			}

			@Override
			public void onLogoutFailed(String jsonData) {
				
				AppActivity.this.logoutCallbackData = "0|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeLogout(AppActivity.this.logoutCallbackData);
					}
				});
			}

			@Override
			public void onPaySuccess(String jsonData) {
				
				AppActivity.this.payCallbackData = "1|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativePay(AppActivity.this.payCallbackData);
					}
				});
			}

			@Override
			public void onPayFailed(String jsonData) {

				AppActivity.this.payCallbackData = "0|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativePay(AppActivity.this.payCallbackData);
					}
				});
			}

			@Override
			public void onBindAccountSuccess(String jsonData) {

				AppActivity.this.bindAccountCallbackData = "1|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeBindAccount(AppActivity.this.bindAccountCallbackData);
					}
				});
			}

			@Override
			public void onBindAccountFailed(String jsonData) {
				
				AppActivity.this.bindAccountCallbackData = "0|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeBindAccount(AppActivity.this.bindAccountCallbackData);
					}
				});

			}

			@Override
			public void onNoPlatform(String jsonData) {
				// A missing platform is reported through the bind-account native call with a
				// "-1|||" prefix, so the engine tells it apart from bind success (1) and failure
				// (0).
				AppActivity.this.bindAccountCallbackData = "-1|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeBindAccount(AppActivity.this.bindAccountCallbackData);
					}
				});
			}

			@Override
			public void onChangeAccountSuccess(String jsonData) {
				AppActivity.this.changeAccountCallbackData = "1|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeChangeAccount(AppActivity.this.changeAccountCallbackData);
					}
				});
			}

			@Override
			public void onChangeAccountFailed(String jsonData) {
				AppActivity.this.changeAccountCallbackData = "0|||" + jsonData;
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					public void run() {
						AppActivity.nativeChangeAccount(AppActivity.this.changeAccountCallbackData);
					}
				});
			}
			
			
		});
		/**
		 * IWUYOU extra sdk function end
		 */
	}


	/**
	 * Builds a JSON with the device id hash, model, SDK level and release name. deviceID is the
	 * String.hashCode of the telephony device id, else of the Wi-Fi MAC, else 0, and it is stored
	 * as text. The method needs torlenorInit to have set telephonyManager and mInstance.
	 */
	public static String getDeviceData()
	{
		deviceID	=	0;
		if(telephonyManager.getDeviceId() != null){
			deviceID	=	telephonyManager.getDeviceId().hashCode();
		}
		else {
			if(AppActivity.mInstance.getLocalMacAddress() != null){
				deviceID	=	AppActivity.mInstance.getLocalMacAddress().hashCode();
			}
		}
		String deviceDescribe	=	Build.MODEL;
		// A null model is replaced by "NULL" so the JSON always holds that key.
		if(deviceDescribe == null) deviceDescribe	=	"NULL";
		int deviceVersionCode	=	Build.VERSION.SDK_INT;
		String deviceVersionName	=	Build.VERSION.RELEASE;
		                                            
		JSONObject data = new JSONObject();
		try {
			data.put("deviceID", (deviceID+""));
			data.put("deviceDescribe", deviceDescribe);
			data.put("deviceVersionCode", deviceVersionCode);
			data.put("deviceVersionName", deviceVersionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("getDeviceData",data.toString());
		return data.toString();
	}

	/**
	 * Returns the user-center settings as JSON. The defaults hide the share button and the center
	 * (zeros and empty names), and then at most one channel branch overrides them. The login
	 * callbacks and the back key read show; type selects the kind of center, as the inline notes
	 * say.
	 */
	public static String getCenterState(){
		JSONObject data = new JSONObject();
		try {
			data.put("shareBtnShow",0); //屏蔽分享按钮
			data.put("shareBtnName","");
			data.put("show",0); //打开的用户中心
			data.put("type",0); //透明化用户中心
			data.put("name",""); //用户中心名字
			
			// The first branch matches on the second underscore-separated part of the channel and
			// skips channels that start with either of two numeric prefixes; the later branches
			// compare the whole channel, ignoring case.
			if (torlenorChannel.split("_")[1].equals("EFUN")  && !torlenorChannel.startsWith("11") && !torlenorChannel.startsWith("15000001")) { //分享按钮
				data.put("shareBtnShow",1);
				data.put("shareBtnName",AppActivity.mInstance.getString(R.string.share));
			} else if(torlenorChannel.equalsIgnoreCase("10000031_IOSMOMO")) { //分享按钮，用户中心
				data.put("shareBtnShow",1);
				data.put("shareBtnName",AppActivity.mInstance.getString(R.string.share));
				data.put("show",1); //打开的用户中心
				data.put("type",1); //不透明的用户中心
				data.put("name",AppActivity.mInstance.getString(R.string.datacenter)); //用户中心名字
			} else if(torlenorChannel.equalsIgnoreCase("10000030_ADOUWAN")) { //用户中心
				data.put("show",1);
				data.put("type",1); 
				data.put("name",AppActivity.mInstance.getString(R.string.datacenter));
			} else if(torlenorChannel.equalsIgnoreCase("10000016_ADVIVO") || torlenorChannel.equalsIgnoreCase("10000018_ADCOOLPAD") || torlenorChannel.equalsIgnoreCase("10000034_ADLESHIPHONE")) { //不透明用户中心,无按钮
				data.put("show",1);
				data.put("type",2); 
				data.put("name",AppActivity.mInstance.getString(R.string.gameService));
			} else if(torlenorChannel.equalsIgnoreCase("10000002_ADWDJ") || torlenorChannel.equalsIgnoreCase("10000021_ADWANPU")) { //更多游戏
				data.put("show",1);
				data.put("type",3); 
				data.put("name",AppActivity.mInstance.getString(R.string.moreGame));
			} else if(torlenorChannel.equalsIgnoreCase("10000017_ADJIFENG")) { //同渠道应用推荐按钮
				data.put("show",1);
				data.put("type",4); 
				data.put("name",AppActivity.mInstance.getString(R.string.recommend));
			} 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}
	
	/**
	 * Reports the channel, version and package name plus two flags taken from the second
	 * underscore-separated part of the channel: loginByUserCenter is 1 for one suffix, isobb is 1
	 * for any of three suffixes, and both are 0 otherwise. packageInfo must already have been
	 * filled by torlenorInit.
	 */
	public static String getPackageData()
	{
		int versionCode = packageInfo.versionCode;//应用版本号，程序内部识别版本！比如1、2、3……只有升级才会变化
		String versionName = packageInfo.versionName;//这个版本！用户识别版本
		JSONObject data = new JSONObject();
		try {
			data.put("channel", torlenorChannel);
			data.put("versionCode", versionCode);
			data.put("versionName", versionName);
			data.put("packageName", torlenorPackageName);
			if (torlenorChannel.split("_")[1].equals("ADIPAY")) {
				data.put("loginByUserCenter",1);
			}  else {
				data.put("loginByUserCenter",0);
			}
			if (torlenorChannel.split("_")[1].equals("EFUN") || torlenorChannel.split("_")[1].equals("IOSTAIWAN") || torlenorChannel.split("_")[1].equals("BEIMEI")) {
				data.put("isobb",1);
			}  else {
				data.put("isobb",0);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}
	
	/**
	 * Reports total, used and free memory in MB. Total comes from the first /proc/meminfo line:
	 * for example "MemTotal: 2048000 kB" splits on whitespace into three fields, and 2048000/1024
	 * gives 2000. Free is ActivityManager's availMem in bytes divided by 1024 twice, and used is
	 * total minus free.
	 */
	public static String getMemoryData()
	{
		//获得系统总内存
		long totalMemory = 0;
		
		String memInfoPath = "/proc/meminfo";//系统内存信息文件
	    String firstLine;
	    String[] fields;
	    try
	    {
	      FileReader localFileReader = new FileReader(memInfoPath);
	      BufferedReader localBufferedReader = new BufferedReader(
	        localFileReader, 8192);
	      firstLine = localBufferedReader.readLine();//读取meminfo第一行，系统总内存大小

	      fields = firstLine.split("\\s+");
	      for (String num : fields) {
	        Log.i(firstLine, num + "/t");
	      }
	      // Integer division, so the MB value is truncated; the second field is parsed as an int.
	      totalMemory = Integer.parseInt(fields[1]) / 1024;
	      localBufferedReader.close();
	      Log.e("totalMemory:",totalMemory+"");
	    } catch (IOException e) {}

		// This runs even if reading meminfo failed; in that case totalMemory is 0 and usedMemory
		// comes out as minus freeMemory.
		ActivityManager activityManager = (ActivityManager) AppActivity.mInstance.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        
        //获得当前可用内存
        long freeMemory = info.availMem/1024/1024;
        Log.e("freeMemory:",freeMemory+"");
        
        //得到已用内存
        long usedMemory = totalMemory - freeMemory;
        Log.e("useMemory:",usedMemory+"");
        
		JSONObject data = new JSONObject();
		try {
			data.put("totalMemory", totalMemory);
			data.put("usedMemory", usedMemory);
			data.put("freeMemory", freeMemory);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data.toString();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdkCall.onNewIntent(intent);
	}
	

	/**
	 * The SDK gets first claim: when onActivityResult2 returns true the result counts as handled
	 * and the superclass handling is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		if (sdkCall.onActivityResult2(requestCode, resultCode, data)) {

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

		}

	
	/**
	 * Returns <external storage>/Android/data/<package> when external storage is mounted,
	 * otherwise the fixed /data/data/<package> path; no directory is created.
	 */
	@SuppressLint("SdCardPath") public static String getDataPath() {
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		 return Environment.getExternalStorageDirectory().getPath() +"/Android/data/" + AppActivity.mInstance.getPackageName();
		 }
		 else
		 {
		 return "/data/data/"+AppActivity.mInstance.getPackageName();
		 }
	 }
	
	/**
	 * Returns the external storage root when it is mounted, else the app's /data/data path;
	 * downloadTorlenorApk appends /Download/ to the result.
	 */
	@SuppressLint("SdCardPath")
	public static String getSDCardPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return "/data/data/" + AppActivity.mInstance.getPackageName();
		}
	}
	
	public static String getLocalIpAddress() {
         return hostIPAdress;
    }
	
	/**
	 * Counts only Wi-Fi, plus Ethernet when ConnectivityManager declares TYPE_ETHERNET, which is
	 * looked up by reflection. A missing field just leaves Wi-Fi in the list, while an access
	 * error is rethrown unchecked. Any other active network type, or no network at all, returns
	 * false.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			List<Integer> networkTypes = new ArrayList <Integer>();
		    networkTypes.add(ConnectivityManager.TYPE_WIFI);
		    try {
		           Field f = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
		           networkTypes.add(f.getInt(null));
		         } catch (NoSuchFieldException nsfe) {
		         } catch (IllegalAccessException iae) {
		        	 throw new RuntimeException(iae);
		         }

			if (networkInfo != null
					&& networkTypes.contains(networkInfo.getType())) {
				return true;
			}
		}
		return false;
	}

	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "."
				+ ((ipAddress >> 24) & 0xFF);
	}

	/**
	 * getDeviceData uses this as the fallback id source when the telephony device id is null.
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}


	/**
	 * After forwarding to the SDK, this requests again the sensor orientation the engine chooses,
	 * using the same rule as onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sdkCall.onConfigurationChanged(newConfig);
		if (nativeIsLandScape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
	}
	
	/**
	 * onStart, onRestart, onStop and onDestroy only forward to sdkCall after the framework call.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sdkCall.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		sdkCall.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdkCall.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdkCall.onDestroy();
	}

	/**
	 * Besides telling the SDK, this destroys the float button on the main looper and pauses the
	 * engine on the GL thread; onResume does the reverse.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		sdkCall.onPause();
		// destoryFloatButton posts again itself, so the SDK destroy call runs two main-loop turns
		// after onPause.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
        	@Override
        	public void run() {
        		AppActivity.mInstance.destoryFloatButton();
        	}
        });
        AppActivity.mInstance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				AppActivity.nativeOnPause();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sdkCall.onResume();
		 // Rebuilds the float button from floatButtonData, the last value given to
		 // creatFloatButton.
		 new Handler(Looper.getMainLooper()).post(new Runnable() {
	        	@Override
	        	public void run() {
	        		AppActivity.mInstance.creatFloatButton(AppActivity.mInstance.floatButtonData);
	        	}
	        });
	        
	        AppActivity.mInstance.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					AppActivity.nativeOnResume();
				}
			});
	}
	
	
	/**
	 * Handles only the back key and always consumes it by returning true; other keys return false
	 * without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A visible input field takes the first back press and is only hidden.
			if (editText != null && editText.getVisibility() == View.VISIBLE) {
				editText.setVisibility(View.GONE);
			} else {
				// The exit choice is posted to the main looper. Channels whose second
				// underscore-separated part is one of four suffixes call sdkCall.onExit and
				// finish. Otherwise a shown user center exits through onLoadComplete, one channel
				// gets the confirm dialog, one exits at once, and the rest need a double press.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// If parsing fails, sdkOpen stays false and the default branch falls
						// through to the per-channel exits.
						boolean sdkOpen = false;
						try {
							sdkOpen = new JSONObject(AppActivity.mInstance
									.getCenterState()).getInt("show") == 1 ? true
									: false;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						switch (torlenorChannel.split("_")[1]) {
						case "EFUN":
						case "ADIPAY":
						case "IOSMOMO":
						case "BEIMEI":
							sdkCall.onExit();
							AppActivity.mInstance.finish();
							break;
						default: {
							/**
							 * 如果渠道有单机退出,请自行修改下面的代码.
							 **/
							if (sdkOpen) {
								sdkCall.onLoadComplete();
								AppActivity.mInstance.finish();
							} else {
								if (AppActivity.torlenorChannel
										.equals("10000013_ADTENCENT")) {
									AppActivity.this.exitShow();
								} else if (AppActivity.torlenorChannel
										.equals("10000009_ADUCID")) {
									sdkCall.onLoadComplete();
									finish();
								} else {
									AppActivity.this.exitBy2Click();
								}
							}

						}
						}
					}
				});
			}

			ret = true;
		}

		return ret;
	}
	
	/**
	 * Stores the data so onResume can recreate the button, then shows the button through the SDK
	 * on the main looper.
	 */
	public void creatFloatButton(String data){
		this.floatButtonData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.showFloatButton(floatButtonData);
			}
		});
	}
	
	/**
	 * showFloatButton, hideFloatButton and destoryFloatButton only post the SDK call, so the SDK's
	 * button is always handled on the main looper whatever thread calls them.
	 */
	public void showFloatButton() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sdkCall.showFloatButton();
			}
		});
	}
	
	public void hideFloatButton() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sdkCall.hideFloatButton();
			}
		});
	}
	
	public void destoryFloatButton() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sdkCall.destroyFloatButton();
			}
		});
	}
	
	/**
	 * Must run after torlenorInit has built sdkCall; it restores SDK state from the saved bundle,
	 * which is null on a fresh start.
	 */
	public void sdkInit(Bundle savedInstanceState) {
		sdkCall.initSdk();
		sdkCall.onRestoreState(savedInstanceState);
	}

	/**
	 * DONT MODIFY THOSE CODES !!!!
	 */

	public void sdkLogin() {
		// Like the other sdk* wrappers, this only posts the SDK call; results come back later
		// through the listener built in torlenorInit.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.login();
			}
		});
	}

	public void sdkFastLogin() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.fastLogin();
			}
		});
	}

	/**
	 * The posted task reads changeAccountData when it runs rather than the argument, so it sends
	 * the last stored value; logout, pay, bind, user center and share follow the same pattern.
	 */
	public void sdkChangeAccount(String data) {
		this.changeAccountData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.changeAccount(changeAccountData);
			}
		});
	}

	public void sdkLogout(String data) {
		this.logoutData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.logout(logoutData);
			}
		});
	}

	public void sdkPay(String data) {
		this.payData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.pay(payData);
			}
		});
	}

	public void sdkBindAccount(String data) {
		this.bindAccountData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.bindAccount(bindAccountData);
			}
		});
	}

	public void sdkUserCenter(String data) {
		this.userCenterData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.userCenter(userCenterData);
			}
		});
	}
	
	/**
	 * Share data is handed to the SDK's onOrderCreated.
	 */
	public void sdkShareData(String data) {
		this.shareData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				sdkCall.onOrderCreated(shareData);
			}
		});
	}

	/**
	 * These three call the SDK directly on the caller's thread, unlike the posted wrappers above.
	 */
	public void sdkExtraData(String data) {
		sdkCall.onRoleUpdate(data);
	}

	public void sdkLevelupData(String data) {
		sdkCall.onLevelAchieved(data);
	}

	public void sdkRegisterData(String data) {
		sdkCall.onRegister(data);
	}
	
	
	/**
	 * Writes a login record to Message.txt in the app's data directory, starts the online push
	 * service, then hands the login JSON to sdkCall.onLogin.
	 */
	@SuppressLint("SdCardPath")
	public void sdkLoginData(String s) {
		
		File fileLogin = new File("/data/data/" + AppActivity.mInstance.getPackageName()+ "/" + "Message" + ".txt");
		JSONObject json;
		try {
			// createNewFile runs before parsing, so bad input leaves the file created but not
			// rewritten.
			if (!fileLogin.exists()) {
				fileLogin.createNewFile();
			}
			// s must carry serverIP, sessionKey and signKey. A missing key throws JSONException,
			// which is only printed, and the service start and SDK call still follow.
			json = new JSONObject(s);
			JSONObject jsonLogin = new JSONObject();
			jsonLogin.put("versionCode", packageInfo.versionCode);
			jsonLogin.put("versionName", packageInfo.versionName);
			jsonLogin.put("serverIP", json.getString("serverIP"));
			jsonLogin.put("sessionKey", json.getString("sessionKey"));
			jsonLogin.put("signKey", json.getString("signKey"));
			jsonLogin.put("torlenorChannel", torlenorChannel);

			// FileWriter without append replaces the previous record, so the file always holds one
			// JSON line.
			BufferedWriter out = new BufferedWriter(new FileWriter(fileLogin));
			out.write(jsonLogin.toString());
			out.newLine();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent pushService = new Intent(AppActivity.mInstance,
				TorlenorPushServiceOnline.class);
		AppActivity.mInstance.startService(pushService);

		sdkCall.onLogin(s);
	}
	
	/**
	 * Posts to the main looper, starts the package's launch intent with CLEAR_TOP, then calls
	 * System.exit(0) to end the current process, so the new launch starts in a new process.
	 */
	public void restartApp () { //重启应用
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());  
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(i);  
				System.exit(0);
			}
		});
	}
	
	
	/**
	 * Overwrites notify.txt in the app's data directory with the JSON plus a newline, then starts
	 * the push service; a write failure is only printed and the service still starts.
	 */
	@SuppressLint("SdCardPath")
	public void  pushTorlenorMsg(String jsonData){
		File fileMessage = new File("/data/data/" + AppActivity.mInstance.getPackageName()+ "/" + "notify" + ".txt");
        try {
			if (!fileMessage.exists()) {
				fileMessage.createNewFile();
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(fileMessage));  
			out.write(jsonData);  
			out.newLine();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		Intent pushService = new Intent(AppActivity.mInstance, TorlenorPushService.class);
		AppActivity.mInstance.startService(pushService);
	}

	
	/**
	 * Uses the text-package ClipboardManager on the caller's thread, then shows a long toast.
	 */
	public void copyCache(final String text) {
		ClipboardManager cmb = (ClipboardManager) AppActivity.mInstance.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text);

		Toast mToast = Toast.makeText(mContext, R.string.wuyouinforuncode, Toast.LENGTH_LONG);
        mToast.show();
	}
	
	/**
	 * Opens the URL with ACTION_VIEW, so the system picks the app that handles it.
	 */
	public void openTorlenorUrl(String downloadUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(downloadUrl));
		AppActivity.mInstance.startActivity(intent);
	}
	
	/**
	 * Downloads through TorlenorUpdateManager into the Download folder under getSDCardPath();
	 * opening the URL in a viewer is the branch taken for a null path.
	 */
	public void downloadTorlenorApk(String downloadUrl) {
		TorlenorUpdateManager torlenorUpdateManager = new TorlenorUpdateManager(AppActivity.mInstance);		
		if ( AppActivity.getSDCardPath() == null ) {
			AppActivity.mInstance.openTorlenorUrl(downloadUrl);
		} else {
			torlenorUpdateManager.UpdateAPP(downloadUrl, AppActivity.getSDCardPath() + "/Download/");
		}
	}
	
	/**
	 * Posted so the web view is only touched on the main looper.
	 */
	public void closeTorlenorWeb() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				torlenorWebView.close();
			}
		});
	}
	
	/**
	 * Reads x, y, w, h and load from the data JSON and places the web view by margins: left x+1,
	 * top y+1, right width-x-w, bottom height-y-h, followed by w and h. For example, on a 1280 px
	 * wide screen with x 100 and w 600, the right margin is 580.
	 */
	public void openTorlenorWeb(String url, String data) {
		this.openWebUrl = url;
		this.openWebData = data;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonInfo;
				try {
					jsonInfo = new JSONObject(openWebData);
					// load keeps the JSON value only for two channel suffixes; every other channel
					// uses layout type 1.
					int load = jsonInfo.getInt("load");
					if(torlenorChannel.split("_")[1].equals("IOSTAIWAN") || torlenorChannel.split("_")[1].equals("BEIMEI")) {
						load = load;
					} else {
						load = 1;
					}
					
					/**
					 * The layout type depends on the channel code.
					 * */
					torlenorWebView.setWebLayoutParams(
							load,
							jsonInfo.getInt("x")+1, jsonInfo.getInt("y")+1,
							displayMetrics.widthPixels-jsonInfo.getInt("x")-jsonInfo.getInt("w"), 
							displayMetrics.heightPixels-jsonInfo.getInt("y")-jsonInfo.getInt("h"),
							jsonInfo.getInt("w"),
							jsonInfo.getInt("h")
					);
	                // A missing key throws JSONException before this point, so in that case the
	                // view stays hidden and the URL is not loaded.
	                torlenorWebView.loadUrl(openWebUrl);
	                torlenorWebView.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the hidden input field with the given text and length limit and asks for the soft
	 * keyboard; isShow selects decimal number input when true and plain text when false.
	 */
	public void openTorlenorIME(String text, int maxLen, boolean isShow) {
		this.openIMEText = text;
		this.openIMEMaxlen = maxLen;
		this.openIMEShow = isShow;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The limit is set before setText, so the initial text also passes through the
				// filter.
				inputFilter.setMaxLen(openIMEMaxlen);
				editText.setVisibility(View.VISIBLE);
				editText.setText(openIMEText);
				editText.requestFocus();
				if(openIMEShow) {
					editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
				}

				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        mgr.showSoftInput(editText, 0);
			}
		});
	}

	/**
	 * Starts a view intent on a file URI with the package-archive MIME type, handing the file to
	 * whichever app handles that type.
	 */
	public void installTorlenorApk(String apkPath) {
		this.installApkPath = apkPath;
		new Handler(Looper.getMainLooper()).post(new Runnable(){
            @Override
            public void run(){
            	Intent installIntent = new Intent(Intent.ACTION_VIEW);
        		installIntent.setDataAndType(Uri.fromFile(new File(installApkPath)), "application/vnd.android.package-archive");
        		AppActivity.mInstance.startActivity(installIntent);
            }
        });
	}

}
