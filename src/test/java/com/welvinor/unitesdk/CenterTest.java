/*
 * Exercises GALoginCenter, GAGSCenter, GAAdverCenter and the signing helper against Backend, which
 * records each request by endpoint and issues verification codes. Sdk.answer turns each callback
 * call into one string, a success flag, a colon and a message, so every check compares a single
 * answer. setUp starts the SDK anew. Tests that need a user call Sdk.loggedIn, and account names
 * and phone numbers embed System.nanoTime so they do not collide in Backend's state across tests.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.example.backend.Backend;
import com.norlaza.center.GAAdverCenter;
import com.norlaza.center.GAGSCenter;
import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account service and the reports, against the stand-in; error answers; signs. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {
	private Sdk sdk;
	private GALoginCenter center;

	@Before
	public void setUp() throws Exception {
		sdk = Sdk.start();
		center = GALoginCenter.getInstance();
	}

	private String newPhone() {
		// Keeps the low eight decimal digits of nanoTime; for a remainder of 12345 the phone is
		// 13712345, so the length varies with leading zeros.
		return "137" + (System.nanoTime() % 100000000L);
	}

	private String codeSentTo(String phone) {
		center.sendCode(phone);
		// Codes arrive asynchronously, so Backend is polled until it holds one for this phone.
		Sdk.await(() -> Backend.codeFor(phone) != null);
		return Backend.codeFor(phone);
	}

	@Test
	public void aPhoneAccountRegistersChangesItsPasswordAndLogsInEveryWay() throws Exception {
		String phone = newPhone();
		String code = codeSentTo(phone);
		assertEquals("true:", Sdk.answer(l -> center.register(phone, "secret1", code, l)));
		assertEquals("true:", Sdk.answer(l -> center.login(phone, "secret1", l)));
		// A wrong current password is refused before the right one succeeds, leaving the password
		// secret2 until resetPassword sets secret3 with the code.
		assertEquals("false:原密码错误", Sdk.answer(l -> center.updatePassword("nope123", "secret2", l)));
		assertEquals("true:", Sdk.answer(l -> center.updatePassword("secret1", "secret2", l)));
		// For a phone account the bind-code answer carries the phone number itself as its message.
		assertEquals("true:" + phone, Sdk.answer(l -> center.sendBindPhoneCode(phone, l)));
		assertEquals("false:验证码不正确", Sdk.answer(l -> center.sendVerifycode(phone, "x", l)));
		assertEquals("true:", Sdk.answer(l -> center.sendVerifycode(phone, code, l)));
		assertEquals("false:验证码错误", Sdk.answer(l -> center.resetPassword(phone, "secret3", "x", l)));
		assertEquals("true:", Sdk.answer(l -> center.resetPassword(phone, "secret3", code, l)));
		assertEquals("true:", Sdk.answer(l -> center.login(phone, "secret3", l)));

		// substring(5) strips the five-character true: prefix, leaving the session the code login
		// returned.
		String session = Sdk.answer(l -> center.phoneQuickLoginWithCode(phone, code, l)).substring(5);
		assertTrue(Sdk.answer(l -> center.phoneQuickLoginWithSession(phone, session, l)).startsWith("true:"));
		// A stale session gets the bare code 10 as its message, not a text.
		assertEquals("false:10", Sdk.answer(l -> center.phoneQuickLoginWithSession(phone, "old", l)));
		assertEquals("false:输入验证码错误", Sdk.answer(l -> center.loginByPhone(phone, "x", l)));
		assertTrue(Sdk.answer(l -> center.loginByPhone(phone, code, l)).startsWith("true:"));
		assertEquals(GALoginCenter.PHONELOGIN, center.getLogin_type());
		assertEquals("true:", Sdk.answer(l -> center.realName("张三", "110101199003071234", l)));
		assertEquals("true:", Sdk.answer(l -> center.doHeartbeat(l)));
		assertTrue(center.getUrlPara("http://sdk-api.example/p").contains("uid=" + center.getUid()));
	}

	@Test
	public void bindingAPhoneToAnAccountAndSavedSessionsLoggingInAgain() throws Exception {
		Sdk.loggedIn("bind");
		String acc = center.getAccount();
		// A fresh account without a bound phone cannot get a bind code.
		assertEquals("false:账号未绑定手机，请联系客服", Sdk.answer(l -> center.sendBindPhoneCode(acc, l)));
		String phone = newPhone();
		String code = codeSentTo(phone);
		assertEquals("false:验证码错误", Sdk.answer(l -> center.bindPhone(phone, "x", "secret1", l)));
		assertEquals("true:", Sdk.answer(l -> center.bindPhone(phone, code, "secret1", l)));
		assertEquals(phone, center.getPhone());

		Sdk.loggedIn("other");
		String other = center.getAccount();
		// The second account is refused the phone the first one already bound, through the
		// overload without a password.
		assertEquals("false:该手机号已被绑定，请尝试登陆", Sdk.answer(l -> center.bindPhone(phone, code, l)));

		AccountInfo saved = SdkUtil.getInstance().getAccountInfo();
		String session = center.getSession();
		// Storing the second account's session as the last one makes doLoginAgain quick-login with
		// it; the wait ends when the answer replaces the stored session.
		saved.updateSession(other, session, center.getUid());
		center.doLoginAgain();
		Sdk.await(() -> !saved.loadLastSession().equals(session));
		assertEquals(other, Sdk.last("QuicklyLogin").get("account"));
		assertEquals("true:1001", Sdk.answer(l -> center.checkChannelId(l)));
		// The answer carries the third argument, 2002, not the current channel 1001.
		assertEquals("true:2002", Sdk.answer(l -> center.doFirstInit("1001", "k", "2002", l)));
	}

	@Test
	public void errorAnswersAreMappedToTheirMessages() throws Exception {
		String acc = "err" + System.nanoTime();
		assertEquals("false:用户名不存在", Sdk.answer(l -> center.login(acc, "secret1", l)));
		assertEquals("true:", Sdk.answer(l -> center.register(acc, "secret1", 0, l)));
		assertEquals("false:该账号已经被注册，请尝试登陆", Sdk.answer(l -> center.register(acc, "secret1", 0, l)));
		assertEquals("false:用户名或者密码错误", Sdk.answer(l -> center.login(acc, "secret9", l)));
		// A quick login with an outdated session maps to the expired-verification message.
		assertEquals("false:账号验证过期，请重新登陆", Sdk.answer(l -> center.quickLogin(acc, "1", "old", l)));
		assertEquals("false:参数错误", Sdk.answer(l -> center.realName("张三", "110101199003071234", l)));
		// No answer, and an answer that is not JSON.
		center.init(sdk.game, "missing?", "k", "1001");
		assertEquals("false:网络错误", Sdk.answer(l -> center.login(acc, "secret1", l)));
		// With the page.html? prefix each call gets a body that is not JSON, and login and
		// register each report their own parse error.
		center.init(sdk.game, "page.html?", "k", "1001");
		assertEquals("false:登陆结果出错", Sdk.answer(l -> center.login(acc, "secret1", l)));
		assertEquals("false:注册结果出错", Sdk.answer(l -> center.register(acc, "secret1", 0, l)));
	}

	@Test
	public void anOrderIsUnpaidUntilPaid() throws Exception {
		String order = "cp" + System.nanoTime();
		// An empty false answer means unpaid; markPaid changes Backend's state for the same order.
		assertEquals("false:", Sdk.answer(l -> center.checkCPOrder(order, l)));
		Backend.markPaid(order);
		assertEquals("true:", Sdk.answer(l -> center.checkCPOrder(order, l)));
	}

	@Test
	public void reportsReachTheGameServiceAndTheImeiIsSentOnce() throws Exception {
		Sdk.loggedIn("role");
		GAGSCenter gs = GAGSCenter.getInstance();
		gs.roleRegist("r1", "hero");
		gs.accLogin("r1", "hero");
		gs.gsBind("r1", "hero", "GIFT1");
		// The three reports go out asynchronously, so the wait needs all three, matched by gift
		// code or by the uid sent as account_id.
		Sdk.await(() -> Backend.received("gsBind").stream().anyMatch(r -> "GIFT1".equals(r.get("gift_code")))
				&& Backend.received("roleRegist").stream().anyMatch(r -> center.getUid().equals(r.get("account_id")))
				&& Backend.received("roleLogin").stream().anyMatch(r -> center.getUid().equals(r.get("account_id"))));

		// The device id was made when no IMEI could be read; once one can, it is sent once.
		assertTrue(SdkUtil.getInstance().getPhoneInfo().getDevId().startsWith("norlaza_"));
		// The IMEI is set only after start-up, so the saved device id stays as made while
		// GAAdverCenter can now read the IMEI.
		shadowOf((TelephonyManager) sdk.game.getSystemService(Context.TELEPHONY_SERVICE)).setImei("861234567890123");
		int sent = Backend.received("initDouble").size();
		GAAdverCenter.getInstance().init("1001", "appkey-1001", "1001");
		Sdk.await(() -> Backend.received("initDouble").size() == sent + 1);
		assertEquals("861234567890123", Sdk.last("initDouble").get("imei"));
		GAAdverCenter.getInstance().init("1001", "appkey-1001", "1001");
		// The repeated init must not resend; the pause gives a late request time to arrive before
		// the count is checked.
		Thread.sleep(300);
		assertEquals(sent + 1, Backend.received("initDouble").size());
	}

	@Test
	public void signsCoverTheSortedValuesOfTheKeysPutBeforeThem() {
		Map<String, String> map = new HashMap<>();
		map.put("b", "2");
		map.put("a", "1");
		// Keys a and b sort to values 1 and 2, so the sign is md5 of md5 of 12 followed by the
		// key.
		assertEquals(MD5Util.md5(MD5Util.md5("12") + "key"), SGameUtil.getSign(map, "key"));

		Sdk.await(() -> Backend.received("init").stream().anyMatch(r -> r.get("_host").equals("api.gameservice.example")));
		Map<String, String> init = Backend.received("init").stream()
				.filter(r -> r.get("_host").equals("api.gameservice.example")).findFirst().get();
		List<String> keys = new ArrayList<>(init.keySet());
		// The sign, Backend's _host and _endpoint fields and OSVersion are left out; the other
		// values, joined in sorted key order, must reproduce the sign with appkey-1001.
		keys.removeAll(List.of("sign", "OSVersion", "_host", "_endpoint"));
		Collections.sort(keys);
		StringBuilder values = new StringBuilder();
		for (String key : keys) {
			values.append(init.get(key));
		}
		assertEquals(MD5Util.md5(MD5Util.md5(values.toString()) + "appkey-1001"), init.get("sign"));
		assertFalse(keys.contains("OSVersion"));
	}
}
