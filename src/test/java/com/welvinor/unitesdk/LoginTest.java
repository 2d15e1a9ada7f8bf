/*
 * Drives NorlaZaMainActivity, which setUp opens after a fresh SDK start, by clicking views found
 * by resource name and typing into its fields. Outcomes are read from the game callback fields
 * uid, ext and token, from the latest toast or dialog, and from the requests Backend recorded.
 * Server answers arrive asynchronously, so each outcome is awaited rather than asserted at once.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.backend.Backend;
import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaWebActivity;
import com.norlaza.loginsdk.SdkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** The login screens, logout and the login view's input checks. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Sdk sdk;
	private NorlaZaMainActivity main;

	@Before
	public void setUp() throws Exception {
		sdk = Sdk.start();
		main = sdk.showLogin();
	}

	private void click(String id) {
		Sdk.<View>view(main, id).performClick();
		Sdk.await(() -> true);
	}

	private void type(String id, String text) {
		Sdk.<EditText>view(main, id).setText(text);
	}

	@Test
	public void guestLoginRegistersAYkAccountAndLogsIn() {
		click("youke_login");
		Sdk.await(() -> sdk.uid != null);
		// The game gets the uid first and the account last (fault 1).
		assertTrue(sdk.ext.startsWith("yk_"));
		// Exactly one login request carries the guest account, so registering the guest does not
		// also log it in twice.
		assertEquals(1, Backend.received("login").stream().filter(r -> sdk.ext.equals(r.get("account"))).count());
		assertTrue(sdk.uid.matches("\\d+"));
		assertFalse(sdk.token.isEmpty());
		// reg_type 0 marks the guest registration; the typed quick registration below sends 1.
		assertEquals("0", Sdk.last("register").get("reg_type"));
		assertTrue(Sdk.gdt().contains("logAction REGISTER"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void quickRegisterRegistersTheTypedAccountAndLogsIn() {
		click("quick_register");
		String acc = "quick" + System.nanoTime();
		type("account", acc);
		type("password", "secret1");
		click("enter");
		Sdk.await(() -> sdk.uid != null);
		assertEquals(acc, sdk.ext);
		assertEquals("1", Sdk.last("register").get("reg_type"));
	}

	@Test
	public void accountLoginChecksItsInputAndShowsTheServersError() throws Exception {
		String acc = Sdk.registered("player");
		click("user_login");
		// Input checks run in order: empty account, empty password, then a password shorter than
		// six characters (12345 has five). Only a longer password reaches the server.
		click("enter");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type("account", acc);
		click("enter");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type("password", "12345");
		click("enter");
		assertEquals("密码不能少于6个字符", ShadowToast.getTextOfLatestToast());
		type("password", "wrong-password");
		click("enter");
		Sdk.await(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the server's error the view goes back to the entry screen, so account login has to
		// be chosen again.
		Sdk.await(() -> Sdk.view(main, "youke_login") != null);
		click("user_login");
		type("account", acc);
		type("password", "secret1");
		click("enter");
		Sdk.await(() -> sdk.uid != null);
		assertEquals(acc, sdk.ext);
		// A successful account login stores the account as the last login account.
		assertEquals(acc, SdkUtil.getInstance().getAccountInfo().loadLastLoginAcc());
	}

	@Test
	public void aSavedSessionLogsInAgainAndLogoutClearsIt() throws Exception {
		click("user_login");
		String acc = Sdk.registered("player");
		type("account", acc);
		type("password", "secret1");
		click("enter");
		Sdk.await(() -> sdk.uid != null);
		String uid = sdk.uid;
		// Clearing uid lets the next wait see the automatic second login rather than the first.
		sdk.uid = null;

		NorlaZaMainActivity again = sdk.showLogin();
		// The reopened view shows the saved account and logs in by itself with the saved session,
		// sending QuicklyLogin with the same uid.
		assertEquals(acc, Sdk.<TextView>view(again, "account").getText().toString());
		Sdk.await(() -> sdk.uid != null);
		assertEquals(uid, sdk.uid);
		assertEquals(uid, Sdk.last("QuicklyLogin").get("uid"));

		SGameUniteSDK.logout();
		assertTrue(sdk.calls.contains("logout"));
		assertEquals(null, GALoginCenter.getInstance().getUid());
		// Logout clears the uid and the saved session, so the next showLogin offers guest login
		// again.
		assertEquals("", SdkUtil.getInstance().getAccountInfo().loadLastSession());
		assertNotNull(Sdk.view(sdk.showLogin(), "youke_login"));
	}

	@Test
	public void phoneLoginSendsACodeCountsDownAndLogsIn() {
		click("user_login");
		click("phone_login");
		String phone = "139" + (System.nanoTime() % 100000000L);
		Sdk.input(main, "phoneView").setText(phone);
		click("confirm");
		Button getCode = Sdk.view(main, "confirm");
		// While the countdown runs, the get-code button is disabled and its text ends in s.
		assertFalse(getCode.isEnabled());
		assertTrue(getCode.getText().toString().endsWith("s"));
		Sdk.await(() -> Backend.codeFor(phone) != null);
		// Picks a code that cannot match the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		Sdk.input(main, "codeView").setText("000000".equals(Backend.codeFor(phone)) ? "111111" : "000000");
		click("greenBtn");
		Sdk.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "输入验证码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		Sdk.input(main, "codeView").setText(Backend.codeFor(phone));
		click("greenBtn");
		Sdk.await(() -> sdk.uid != null);
		assertEquals(phone, sdk.ext);
	}

	@Test
	public void forgetPasswordOpensItsWebPage() {
		click("user_login");
		click("forget_password");
		NorlaZaWebActivity web = Sdk.open(main, NorlaZaWebActivity.class);
		String url = shadowOf((android.webkit.WebView) Sdk.view(web, "webView")).getLastLoadedUrl();
		// The forget-password page is loaded from the SDK API host with the app id in its query.
		assertTrue(url, url.startsWith("https://sdk-api.example/user/forget-password1.html?"));
		assertTrue(url, url.contains("appid=1001"));
	}
}
