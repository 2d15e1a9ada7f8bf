/*
 * Builds a column of four buttons whose clicks call SGameUniteSDK for login, payment, logout and
 * exit. The SDK's login and logout callbacks are relayed into the uid field. Each lifecycle event
 * is passed on to the SDK after the framework has handled it.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvinor.unitesdk.SDKInterface;
import com.welvinor.unitesdk.SGameUniteSDK;

/** The example game's one screen: init, the lifecycle forwarded, and login, pay, logout and exit. */
public class GameActivity extends Activity implements SDKInterface.SDKCallback {
	static final String APP_ID = "1001";
	static final String APP_KEY = "appkey-1001";
	/**
	 * Set by loginFinish and cleared by logout. The pay button sends it as it stands, so a payment
	 * made before any login sends null.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		addButton(buttons, "登录", () -> SGameUniteSDK.showLoginView(this));
		// The order id includes the current time in milliseconds, so each press sends a different
		// id.
		addButton(buttons, "支付", () -> SGameUniteSDK.showPayment(this, 600, 10, "60元宝", uid, "role1", "s1", "10",
				"0", "order-" + System.currentTimeMillis(), "example"));
		addButton(buttons, "注销", SGameUniteSDK::logout);
		// The game closes only when the SDK answers true; a false answer is only printed.
		addButton(buttons, "退出", () -> SGameUniteSDK.onExit(this, isExit -> {
			System.out.println("[game] onExit(" + isExit + ")");
			if (isExit) {
				finish();
			}
		}));
		setContentView(buttons);
		// init runs after the buttons exist and before the forwarded onCreate. It passes this
		// activity as the callback that later receives loginFinish and logout.
		SGameUniteSDK.init(this, APP_ID, APP_KEY, this);
		SGameUniteSDK.onCreate(this);
	}

	private void addButton(LinearLayout parent, String text, Runnable action) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(v -> action.run());
		parent.addView(button);
	}

	@Override
	public void loginFinish(String uid, String token, String ext) {
		this.uid = uid;
		System.out.println("[game] loginFinish uid=" + uid + " token=" + token + " ext=" + ext);
	}

	@Override
	public void logout() {
		uid = null;
		System.out.println("[game] logout");
	}

	/**
	 * This override and the ones below call super first, then hand the same event to SGameUniteSDK
	 * along with this activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		SGameUniteSDK.onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SGameUniteSDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SGameUniteSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SGameUniteSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SGameUniteSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SGameUniteSDK.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SGameUniteSDK.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SGameUniteSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SGameUniteSDK.onWindowFocusChanged(this, hasFocus);
	}
}
