/*
 * Drives one full session of the example game inside a Robolectric test: the splash and permission
 * grant, a guest login, a real-name check, the payment page, logout and exit. The say helper
 * prints each step, press clicks a button found by its label, and opened waits until an activity
 * start is recorded and then obtains an activity of the wanted type through Sdk.open. The steps
 * must run in order, because each one relies on the state the step before it left; for example,
 * the guest login sets game.uid before the first payment press.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.example.backend.Backend;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.welvinor.loginsdk.InfoActivity;
import com.welvinor.unitesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Runs the example game under Robolectric against stubs/backend, pressing its buttons as a player would. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	private static void say(String line) {
		System.out.println("[example] " + line);
	}

	/**
	 * Searches the children of the content view's first child, which is the button column that
	 * GameActivity sets. Each child is cast to Button, and if no label matches, the test ends with
	 * an AssertionError.
	 */
	private static void press(GameActivity game, String text) {
		ViewGroup buttons = game.findViewById(android.R.id.content);
		buttons = (ViewGroup) buttons.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				say("press " + text);
				button.performClick();
				Sdk.await(() -> true);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static <T extends android.app.Activity> T opened(GameActivity game, Class<T> type) {
		Sdk.await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return Sdk.open(game, type);
	}

	@Test
	public void play() throws Exception {
		Backend.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		say("splash");
		GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Delivers the grant straight to the splash, as if the player had allowed it.
		splash.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_PHONE_STATE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		GameActivity game = Sdk.open(splash, GameActivity.class);
		// Pops every recorded activity start, so that opened later sees only the starts caused by
		// the next press.
		while (shadowOf(game).getNextStartedActivity() != null) {
			// the splash's permission request, answered above
		}

		press(game, "登录");
		NorlaZaMainActivity login = opened(game, NorlaZaMainActivity.class);
		say("guest login");
		Sdk.<View>view(login, "youke_login").performClick();
		Sdk.await(() -> game.uid != null);

		press(game, "支付");
		NorlaZaMainActivity realName = opened(game, NorlaZaMainActivity.class);
		say("real-name view: verify");
		Sdk.input(realName, "phoneView").setText("张三");
		Sdk.input(realName, "codeView").setText("110101199003071234");
		Sdk.<View>view(realName, "greenBtn").performClick();
		Sdk.await(realName::isFinishing);
		say("toast: " + ShadowToast.getTextOfLatestToast());

		press(game, "支付");
		InfoActivity page = opened(game, InfoActivity.class);
		say("payment page: " + shadowOf((WebView) Sdk.view(page, "webView")).getLastLoadedUrl());
		Sdk.<View>view(page, "close").performClick();

		press(game, "注销");
		press(game, "退出");
		say("exit dialog: 确定");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Sdk.await(game::isFinishing);
	}
}
