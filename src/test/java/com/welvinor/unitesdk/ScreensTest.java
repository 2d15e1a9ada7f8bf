/*
 * Covers the exit dialog, resume and pause tracking, the pages opened by NorlaZaWebActivity and
 * the phone-bind result view. setUp starts the SDK. Tests read results from dialog and WebView
 * shadows, from activity state, from the log returned by Sdk.gdt and from Backend's recorded
 * heartbeats and orders.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.backend.Backend;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Exit, lifecycle, the web pages and the bind result. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Sdk sdk;

	@Before
	public void setUp() throws Exception {
		sdk = Sdk.start();
	}

	@Test
	public void exitAsksAndAnswersTheGame() {
		List<Boolean> answers = new ArrayList<>();
		// onExit answers the game through the callback, false for the negative button and true for
		// the positive one, so two dialogs in turn give [false, true].
		SGameUniteSDK.onExit(sdk.game, answers::add);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Sdk.await(() -> answers.size() == 1);
		SGameUniteSDK.onExit(sdk.game, answers::add);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Sdk.await(() -> answers.size() == 2);
		assertEquals(List.of(false, true), answers);
	}

	@Test
	public void resumeTracksTheStartOnlyWithThePermissionAndBeatsWhileLoggedIn() throws Exception {
		// Without READ_PHONE_STATE a resume logs no START_APP; after a login and a grant it does,
		// and heartbeats carrying the uid reach Backend.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		SGameUniteSDK.onResume(sdk.game);
		assertFalse(Sdk.gdt().contains("logAction START_APP"));
		SGameUniteSDK.onPause(sdk.game);

		String uid = Sdk.loggedIn("screen");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		SGameUniteSDK.onResume(sdk.game);
		assertTrue(Sdk.gdt().contains("logAction START_APP"));
		Sdk.await(() -> Backend.received("heartbeat").stream().anyMatch(r -> uid.equals(r.get("uid"))));
		SGameUniteSDK.onPause(sdk.game);
	}

	@Test
	public void webPagesCarryTheUserAndTheirLogoutLinkLogsOut() throws Exception {
		String uid = Sdk.loggedIn("screen");
		NorlaZaWebActivity.startWebActivity(sdk.game, NorlaZaWebActivity.TYPE.ACCOUNT);
		NorlaZaWebActivity web = Sdk.open(sdk.game, NorlaZaWebActivity.class);
		WebView view = Sdk.view(web, "webView");
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://sdk-api.example/user/index.html?"));
		assertTrue(url, url.contains("uid=" + uid) && url.contains("channelid=1001"));
		// The page's logout link is intercepted, closes the page and reports logout to the game.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "norlaza://Logout"));
		Sdk.await(() -> web.isFinishing());
		assertTrue(sdk.calls.contains("logout"));
	}

	@Test
	public void closingAPageWithAPaymentCallbackChecksTheOrder() throws Exception {
		String order = "cp" + System.nanoTime();
		GAPaymentCenter.getInstance().createOrder(600, "p", "u", "r", "s", order, "");
		List<Boolean> paid = new ArrayList<>();
		GAPaymentCenter.getInstance().setCb(paid::add);
		// The service page is closed twice. The order is unpaid at the first close and marked paid
		// before the second, so the callback gets false and then true. The wait in each pass makes
		// the first answer arrive before markPaid.
		for (int i = 0; i < 2; i++) {
			NorlaZaWebActivity.startWebActivity(sdk.game, NorlaZaWebActivity.TYPE.SERVICE);
			NorlaZaWebActivity web = Sdk.open(sdk.game, NorlaZaWebActivity.class);
			Sdk.<View>view(web, "close").performClick();
			assertTrue(web.isFinishing());
			Sdk.await(() -> paid.size() == 1);
			Backend.markPaid(order);
		}
		Sdk.await(() -> paid.size() == 2);
		assertEquals(List.of(false, true), paid);

		// The protocol page closes through its back button.
		NorlaZaWebActivity.startWebActivity(sdk.game, NorlaZaWebActivity.TYPE.PROTOCOL);
		NorlaZaWebActivity web = Sdk.open(sdk.game, NorlaZaWebActivity.class);
		Sdk.<View>view(web, "back").performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void theBindResultShowsThePhoneAndItsButtonCloses() {
		NorlaZaMainActivity main = sdk.showLogin();
		// showBindResultView is static and acts on the main activity already shown; the wait lets
		// the view switch take place.
		NorlaZaMainActivity.showBindResultView("13800001111");
		Sdk.await(() -> Sdk.view(main, "mytextView") != null);
		assertTrue(Sdk.<TextView>view(main, "mytextView").getText().toString().contains("13800001111"));
		Sdk.<View>view(main, "regbutton").performClick();
		assertTrue(main.isFinishing());
	}
}
