package com.welvinor.loginsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.norlaza.util.MD5Util;
import com.norlaza.util.Res;
import com.welvinor.unitesdk.SGameUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends Activity implements View.OnClickListener {

	private Button closeBtn;
	private WebView webView;
	private ImageView loadingView;
	private Res res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = SdkUtil.getInstance().getRes();
		// The layout id is looked up by name through Res rather than a generated R constant.
		int id = res.layout("activity_pm");

		setContentView(id);
		// Both calls find views inside the layout set above, so they must come after
		// setContentView.
		initView();
		init();
	}

	/**
	 * Walks every installed package and returns true only on an exact match with the name
	 * assembled below; a null or empty list gives false.
	 */
	public static boolean isWAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		String mPackName = "";
		mPackName += "c";
		mPackName += "o";
		mPackName += "m";
		mPackName += ".";
		mPackName += "t";
		mPackName += "e";
		mPackName += "n";
		mPackName += "c";
		mPackName += "e";
		mPackName += "n";
		mPackName += "t";
		mPackName += ".";
		mPackName += "m";
		mPackName += "m";

		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(mPackName)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Checks whether any activity can handle an ACTION_VIEW intent for the URI built below, rather
	 * than looking for a package; shouldOverrideUrlLoading rebuilds the same string to match URLs
	 * by prefix.
	 */
	boolean checkAInstalled(Context context) {
		String alipayScheme = "";
		alipayScheme += "a";
		alipayScheme += "l";
		alipayScheme += "i";
		alipayScheme += "p";
		alipayScheme += "a";
		alipayScheme += "y";
		alipayScheme += "s";
		alipayScheme += ":";
		alipayScheme += "/";
		alipayScheme += "/";
		alipayScheme += "p";
		alipayScheme += "l";
		alipayScheme += "a";
		alipayScheme += "t";
		alipayScheme += "f";
		alipayScheme += "o";
		alipayScheme += "r";
		alipayScheme += "m";
		alipayScheme += "a";
		alipayScheme += "p";
		alipayScheme += "i";
		alipayScheme += "/";
		alipayScheme += "s";
		alipayScheme += "t";

		Uri uri = Uri
				.parse(alipayScheme);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName cn = it.resolveActivity(context.getPackageManager());
		return cn != null;
	}

	/**
	 * Sorts the keys ascending and concatenates only their values. It hashes that string with MD5,
	 * then hashes the result again with the app key appended. For example, {b:"2", a:"1"} gives
	 * md5(md5("12") + appKey). A null value is appended as the text "null".
	 */
	protected String getSign(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());

		// key排序
		Collections.sort(keys);
		StringBuilder authInfo = new StringBuilder();

		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			authInfo.append(value);
		}

		String oriSign = MD5Util.md5(authInfo.toString());
		GAPaymentCenter paymentCenter = GAPaymentCenter.getInstance();
		return MD5Util.md5(oriSign + paymentCenter.getAppKey());

	}

	/**
	 * Returns true only for a nonzero int USER_ACTION_SET_ID in the manifest meta-data; missing
	 * meta-data, a missing key or a failed lookup all leave 0 and give false.
	 */
	public boolean getGDT(Activity activity) {
		int gdt = 0;
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				gdt = appInfo.metaData.getInt("USER_ACTION_SET_ID", 0);

		} catch (PackageManager.NameNotFoundException e2) {
			e2.printStackTrace();
		}

		if (0 == gdt)
			return false;

		return true;
	};

	private void reportGDT(String app_id, String account_id,
			String channel_id, final int money, String OrderId) {
		GALog.print("reportGDT=");
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_id", app_id);
		map.put("account_id", account_id);
		map.put("channel_id", channel_id);
		// The signature covers only app_id, account_id and channel_id, because money and OrderId
		// are added afterwards; reordering these lines changes the sign the server receives.
		map.put("sign", getSign(map));
		map.put("money", String.valueOf(money));
		map.put("OrderId", OrderId);

		final StringBuffer UrlLogin = new StringBuffer();
		UrlLogin.append("https://sdk.example/" + app_id + "/getUserInfo?");
		UrlLogin.append(Http_Client.mapToHttpString(map));
		GALog.print(UrlLogin.toString());
		// The GET runs on a new thread, because network calls are not allowed on the main thread.
		Thread action = new Thread(new Runnable() {
			@Override
			public void run() {
				String httpReturn = Http_Client.httpClientGet(UrlLogin
						.toString());
				try {
					if (httpReturn != null) {
						JSONObject jsonObject = new JSONObject(httpReturn);
						int errorcode = jsonObject.optInt("ret");
						GALog.print("errorcode=" + String.valueOf(errorcode));
						// Only ret 1 continues; "data" holds a nested JSON string that is parsed a
						// second time, and a missing key throws the JSONException caught below.
						if (errorcode == 1) {
							String data = jsonObject.getString("data");
							JSONObject jsonObject2 = new JSONObject(data);

							int registerToday = jsonObject2
									.optInt("registerToday");
							GALog.print("data=" + data);
							GALog.print("registerToday="
									+ String.valueOf(registerToday));
							// optInt yields 0 when registerToday is absent, so an incomplete
							// response never reports a purchase.
							if (registerToday != 1)
								return;
							JSONObject actionParam = new JSONObject();
							try {
								actionParam.put("value", money);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							GALog.print("-------------------------->PURCHASE ="
									+ String.valueOf(money));
							GDTAction.logAction("PURCHASE",
									actionParam);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		});
		action.start();

	}

	private void init() {
		webView = findViewById(res.id("webView"));

		GAPaymentCenter paymentCenter = GAPaymentCenter.getInstance();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		String url_ = paymentCenter.getUrl();
		GALog.print(url_);

		webView.loadUrl(url_);

		// Page scripts reach this activity as "guoan"; only methods marked @JavascriptInterface,
		// here CallSafari, are callable.
		webView.addJavascriptInterface(this, "guoan");

		final Activity activity = this;

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果是微信的话，就运行微信
				GALog.print("startapp url = " + url);
				String wxScheme = "";
				wxScheme += "w";
				wxScheme += "e";
				wxScheme += "i";
				wxScheme += "x";
				wxScheme += "i";
				wxScheme += "n";

				String alipayScheme = "";
				alipayScheme += "a";
				alipayScheme += "l";
				alipayScheme += "i";
				alipayScheme += "p";
				alipayScheme += "a";
				alipayScheme += "y";
				alipayScheme += "s";
				alipayScheme += ":";
				alipayScheme += "/";
				alipayScheme += "/";
				alipayScheme += "p";
				alipayScheme += "l";
				alipayScheme += "a";
				alipayScheme += "t";
				alipayScheme += "f";
				alipayScheme += "o";
				alipayScheme += "r";
				alipayScheme += "m";
				alipayScheme += "a";
				alipayScheme += "p";
				alipayScheme += "i";
				alipayScheme += "/";
				alipayScheme += "s";
				alipayScheme += "t";
				
				// getScheme can return null, and equalsIgnoreCase(null) is false, so such URLs
				// skip the first branch.
				String urlScheme = Uri.parse(url).getScheme();
				if (wxScheme.equalsIgnoreCase(urlScheme)) {
					// If the check fails, control falls through to the callback test and ends with
					// false, so the WebView loads the URL itself.
					if (InfoActivity.isWAvilible(activity)) {
						Intent intent = new Intent();
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						return true;
					}
				} else if (url.startsWith(alipayScheme)) {// 支付宝
					// Unlike the branch above, a failed check here returns false at once.
					if (checkAInstalled(activity)) {
						Intent intent = new Intent();
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
						return true;
					}

					return false;
				}

				// Only this exact URL counts as completion; checkcallback just starts a thread, so
				// finishing does not stop the polling.
				if (url.equals("norlaza://CallBack")) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							checkcallback();
							finish();
						}
					});
					GALog.print("norlaza url = " + url);
					return true;
				}
				return false;
			}
		});

	}

	@JavascriptInterface
	public void CallSafari(String msg) {
		Log.e("abc", "CallSafari");
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		setIntent(intent);

	};

	private void initView() {
		closeBtn = findViewById(res.id("close"));
		closeBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Closing by button triggers the same confirmation path as the completion URL.
		if (v == closeBtn) {
			checkcallback();
			finish();
		}
	}

	final void checkcallback() {
		GALog.print("checkcallback  = ");

		// Without the meta-data value no request is sent at all.
		if (!getGDT(InfoActivity.this)) {
			GALog.print("checkcallback  = getGDT false");
			return;
		}

		final GAPaymentCenter paymentCenter = GAPaymentCenter.getInstance();
		final String app_id = paymentCenter.getAppId();
		final String account_id = paymentCenter.getAccount();
		final String channel_id = paymentCenter.getChannelId();
		// The values are read once on the calling thread and captured for all retries.
		final String CpOrderid = GAPaymentCenter.getInstance().getCpOrderid();
		final int money = paymentCenter.getIntMoney();
		final String OrderId = paymentCenter.getOrderId();

		Thread action = new Thread(new Runnable() {
			@Override
			public void run() {
				// Up to ten attempts with a 5-second sleep after each failure, also after the
				// last, so giving up takes about 50 seconds.
				int maxTry = 10;
				for (int i = 0; i < maxTry; i++) {
					GALog.print(CpOrderid + "  maxTry  = " + i);
					long timestamp = SGameUtil.getTimestamp();

					final StringBuffer Url = new StringBuffer();
					Map<String, String> map = new HashMap<String, String>();

					map.put("cpOrder_id", CpOrderid);
					map.put("channel_id", channel_id);
					map.put("appid", app_id);
					// A new timestamp each attempt means the sign is recomputed per request; it
					// covers cpOrder_id, channel_id, appid and timestamp.
					map.put("timestamp", "" + timestamp);
					map.put("sign", getSign(map));

					Url.append("https://sdk.example/2.0/" + app_id + "/CheckCPOrder?");
					Url.append(Http_Client.mapToHttpString(map));

					String httpReturn = Http_Client.httpClientGet(Url
							.toString());

					if (null != httpReturn) {
						GALog.print(httpReturn);
						try {
							JSONObject jsonObject = new JSONObject(httpReturn);
							int ret = jsonObject.optInt("ret");
							// getString throws when "msg" is missing, so such a reply counts as a
							// failed attempt even if ret is 1.
							String msg = jsonObject.getString("msg");
							// Success hands off to reportGDT and ends the loop; ret 0 and any
							// other value both retry.
							if (ret == 1) {
								reportGDT(app_id, account_id, channel_id,
										money, OrderId);
								GALog.print("pay ok");
								return;
							} else if (ret == 0) {
								GALog.print("pay false");
							} else
								GALog.print("pay error ");
						} catch (JSONException e) {
							e.printStackTrace();

							GALog.print("pay 返回json结果出错 ");
						}
					} else
						GALog.print("pay 网络错误 ");

					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// Interruption is only logged, and the loop goes on to the next attempt.
						e.printStackTrace();
					}

				}
			}
		});
		action.start();

	}
}
