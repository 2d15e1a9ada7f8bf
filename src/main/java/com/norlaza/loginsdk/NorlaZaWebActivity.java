/*
 * Shows one of four hosted web pages in a WebView under a title bar with close and back buttons.
 * startWebActivity passes a TYPE in the intent; onCreate reads it back, wires the buttons, then
 * init picks the URL and a placeholder title. Page scripts can call CallSafari, a navigation to
 * the logout URL logs out and closes the screen, and the close button also reports any pending
 * payment order.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.util.GALog;
import com.norlaza.util.Res;

public class NorlaZaWebActivity extends Activity implements View.OnClickListener {
	public enum TYPE {
		ACCOUNT,
		SERVICE,
		FORGET_PASSWORD,
		PROTOCOL
	}
	
	private WebView webView;
	private Res res;
	private TYPE type;
	private Button closeBtn;
	
	private Button backBtn;
	private TextView title;
	
	private Button payBtn;
	private static View selectedView = null;
	private static boolean isHideLoading = true;
    private ImageView loadingView;
	
	public static void startWebActivity(Context context, TYPE type) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		
		intent.setClass(context,NorlaZaWebActivity.class);
		// Needed because context may be an application context, and Android will not start an
		// activity from a non-Activity context without a new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		GALog.print("come in startWebActivity");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Res comes from SdkUtil, so SdkUtil.init must have run before this screen opens or res is
		// null here.
		res = SdkUtil.getInstance().getRes();
		
		int id = res.layout("activity_web");
		setContentView(id);
		type = (TYPE) getIntent().getSerializableExtra("type");
		
		initView();
		init();
	}
	
	private void init() {
		webView = findViewById(res.id("webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		
		GALoginCenter center = GALoginCenter.getInstance();
		String url = null;
		switch (type) {
		case ACCOUNT: {
			title.setText("账号");
			
			url = center.getUrlPara("https://sdk-api.example/user/index.html");
		} break;
		case SERVICE: {
			title.setText("客服中心");
			url = center.getUrlPara("https://sdk-api.example/user/customer-center.html");
		} break;
		case FORGET_PASSWORD: {
			title.setText("找回密码");
			url = center.getUrlPara ("https://sdk-api.example/user/forget-password1.html");
		} break;
		case PROTOCOL: {
			title.setText("用户注册服务协议");
			url = center.getUrlPara("https://sdk-api.example/user/protocol.html");
		} break;
		default: {
			title.setText("账号");
			
			url = center.getUrlPara("https://sdk-api.example/user/index.html");
		} break;
		}
		GALog.print(url);
		webView.loadUrl(url);
		// Exposes this activity's @JavascriptInterface methods, here CallSafari, to page scripts
		// as the global object guoan.
		webView.addJavascriptInterface(this, "guoan");
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				GALog.print("url = " + url);
				// Only this exact string is intercepted; every other URL, including other norlaza
				// scheme URLs, falls through to normal loading.
				if (url.equals("norlaza://Logout") == true) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NorlaZaSdk.getInstance().logout();
							
							finish();
							
						}
					});
					GALog.print("norlaza url = " + url);
					return true;//如果返回true, 则不会再继续加载此url
				}
				return false;//如果返回false, 则会继续加载此url
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Replaces the placeholder title set in the switch with the loaded page's own
				// title.
				title.setText(view.getTitle());
			}
			
		});
	}
	
	/**
	 * Called from page JavaScript as guoan.CallSafari(text); it only logs and shows the text as a
	 * long toast.
	 */
	@JavascriptInterface
	public void CallSafari(String name) {
		
		Log.e("abc", "CallSafari");
		Toast.makeText(this, name, Toast.LENGTH_LONG).show();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void initView() {
		title = findViewById(res.id("title"));
		
		closeBtn = findViewById(res.id("close"));
		closeBtn.setOnClickListener(this);
		
		backBtn = findViewById(res.id("back"));
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Close resets the shared selection, reports any pending payment, then leaves; back walks
		// the WebView history first and finishes only when there is none.
		if (v == closeBtn) {
			selectedView = null;
			checkcallback();
			finish();
			
		} else if (v == backBtn) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			// Any other clicked view is treated as a selectable row that must contain a child with
			// id isSelected. Its icon is shown and the previous row's icon hidden, so at most one
			// row is marked; clicking the marked row again does nothing. selectedView is static,
			// so the mark outlives this instance until close clears it.
			if (selectedView != v) {
				ImageView selectedIcon = v.findViewById(res.id("isSelected"));
				selectedIcon.setVisibility(View.VISIBLE);
				
				v.setSelected(true);
				
				if (selectedView != null) {
					selectedView.setSelected(false);
					ImageView previousIcon = selectedView.findViewById(res.id("isSelected"));
					previousIcon.setVisibility(View.GONE);
				}
				
				selectedView = v;
			}
		}
	}

	/**
	 * Does nothing without a registered payment callback; otherwise asks the login center to check
	 * the stored CP order id and passes the success flag straight to the callback, dropping err.
	 */
	private void checkcallback(){
	    final GAPaymentCenter.PaymentCallback cb = GAPaymentCenter.getInstance().getCb();
	    if (cb!=null){
	        GALoginCenter.getInstance().checkCPOrder(GAPaymentCenter.getInstance().getCpOrderid(), new GALoginCenter.GALoginCenterListener() {
                @Override
                public void completion(Boolean isSuccess, String err) {
                    cb.callback(isSuccess);
                }
            });
        }
    }

    /**
     * Left empty, so the system back key does nothing and the screen is left only through the
     * close or back buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
