/*
 * Base class for each channel integration: subclasses implement the abstract lifecycle, login,
 * payment and exit hooks and call the protected helpers. init reads the info.data asset, passes it
 * through SageEncryptTool.getEncrypt and parses the result into json. setCallBack stores the
 * delegate, app id, key and channel and starts SdkUtil, GAPaymentCenter and SGameUtil with them.
 * It must run before doLogin, which reuses those fields. doLogin verifies a channel login on a
 * worker thread and reports the server's uid and token through the delegate on the UI thread.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.SageEncryptTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道抽象类，需要继承这个类 实现各渠道不同的功能
 * */
public abstract class SDKInterface {

	/**
	 * Receives login results and logouts; it is null until setCallBack runs, and doLogout and the
	 * success path of doLogin skip it while it is null.
	 */
	protected SDKCallback delegate;
	/**
	 * Parsed info.data contents; stays null if the asset can't be read or its decoded text is not
	 * valid JSON.
	 */
	protected JSONObject json;
	public String appId;
	public String appKey;
	public String channelId;

	/**
	 * 生命周期回调
	 */
	public void onCreate(Activity activity) {

	}

	/**
	 * 生命周期回调
	 */
	public abstract void onPause(Activity activity);

	/**
	 * 生命周期回调
	 */
	public abstract void onResume(Activity activity);

	/**
	 * 生命周期回调
	 */
	public void onNewIntent(Activity activity, Intent intent) {

	}
	
	/**
	 * 生命周期回调
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}
	
	/**
	 * 生命周期回调
	 */
	public void onStart(Activity activity) {

	}
	
	/**
	 * 生命周期回调
	 */
	public void onRestart(Activity activity) {

	}
	
	/**
	 * 生命周期回调
	 */
	public void onStop(Activity activity) {
		
	}
	
	/**
	 * 生命周期回调
	 */
	public void onDestroy(Activity activity) {
		
	}
	
	/**
	 * 生命周期回调
	 */
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

	}
	
    public abstract void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults);

	// 读取assert目录下的信息
	private String getFromAssets(Context c, String fileName) {
		// Returns null on any read failure. Lines are joined with no separator, so line breaks are
		// dropped. The asset is closed either way.
		try (InputStream in = c.getResources().getAssets().open(fileName)) {
			Log.i("norlaza", "------->"+in);
			InputStreamReader inputReader = new InputStreamReader(in);
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void init(Context c) {
		String infoDat = getFromAssets(c, "info.data");
		if (null == infoDat) {
			Log.i("norlaza", "no info.dat!!!!!!!!!!!!!!!!");
		} else {
			// 先行解密
			infoDat = SageEncryptTool.getEncrypt(infoDat);
			Log.i("norlaza", infoDat);
			try {
				json = new JSONObject(infoDat);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 以下方法供子类调用或继承 **/
	protected void setCallBack(final Activity act, String appId, String appKey,
			String channelId, SDKCallback callback) {
		delegate = callback;
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		SdkUtil.getInstance().init(act, act);
		GAPaymentCenter.getInstance().init(appId, appKey, channelId);
		SGameUtil.sendInit(act, appId, appKey, channelId);
	}

	protected void doLogin(final Activity act, final String uid, final String token,
			final String ext) {
		// The verification runs on a new thread so the caller is not blocked; anything touching
		// the delegate or a Toast is posted back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				String retStr = SGameUtil.sendVerifyLogin(act, appId, appKey,
						channelId, uid, token, ext);
				// A null reply ends the thread quietly, with no callback and no toast.
				if (retStr != null) {
					try {
						JSONObject json = new JSONObject(retStr);
						final int errorCode = json.optInt("ret");
						// ret 1 means success, and data is itself a JSON string holding uid, token
						// and isReg. Any other ret, including 0 when ret is absent, shows a toast
						// naming the channel and the code.
						if (errorCode == 1) {
							String extData = json.getString("data");
							JSONObject ejb = new JSONObject(extData);
							final String s_uid = ejb.getString("uid");
							final String s_token = ejb.getString("token");
							final boolean isReg = ejb.getBoolean("isReg");
							GALog.print("isReg  "+String.valueOf(isReg));
							
							// This runs on the worker thread, before loginFinish is posted, so an
							// override that touches views runs off the UI thread.
							OnResiter(isReg);
							
							Log.i("abc", "s_uid = " + s_uid);

							if (null != delegate) {
								act.runOnUiThread(new Runnable() {
									public void run() {
										// ext is always passed empty here, whatever ext the
										// channel gave doLogin.
										delegate.loginFinish(s_uid, s_token, "");
									}
								});
							}
						} else {
							act.runOnUiThread(new Runnable() {
								public void run() {
									String str = "channelId = " + channelId
											+ " errorCode = " + errorCode;
									Toast.makeText(act, str, Toast.LENGTH_SHORT)
											.show();
								}
							});
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	protected void doLogout() {
		if (null != delegate) {
			delegate.logout();
		}
	}

	/** 以下是子类必须实现的方法 */
	public abstract void logout();

	public abstract void exit(final Activity act, final SDKExitCallback callback);

	public void submitGameInfo(final Activity act, final String playerId,
			String playerName, String playerlevel, String zoneId,
			String zoned, String roleCT) {
	}

	public abstract void showPayment(final Activity act, final int price, final int propId,
			final String propName, final String des, final String num,
			final String amount, final String orderId, final String playerID,
			final String playerName, String server_name);

	public abstract void showLogin(final Activity act);

	/**
	 * The default payment extra is empty; subclasses can override it.
	 */
	protected String getPayExt() {
		return "";
	}

	/**
	 * Hook called by doLogin with the server's isReg flag; the default only logs.
	 */
	protected void OnResiter(boolean isReg){
		Log.i("abc", "isReg no ");
	}

	/** 回调接口 */
	public interface SDKCallback {

		/** 登录接口 */
		public void loginFinish(String UID, String token, String ext);

		/** 登出接口 */
		public void logout();
	}

	/** 回调接口 */
	public interface SDKExitCallback {

		/** 退出接口 */
		public void onExit(boolean isExit);
	}

}
