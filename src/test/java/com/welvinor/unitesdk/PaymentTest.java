/*
 * Tests payment for the user logged in during setUp. A player without real-name verification is
 * first sent to the verification view, and after that showPayment opens the payment web page. pay
 * always uses cp- plus the setUp uid as the CP order id, so Backend.markPaid can target that
 * order. Activities the SDK starts are awaited in the game activity's started-activity queue
 * before they are opened.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.example.backend.Backend;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.welvinor.loginsdk.InfoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Payment, the real-name view, the order and the payment thread's toasts. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private Sdk sdk;
	private String uid;

	@Before
	public void setUp() throws Exception {
		sdk = Sdk.start();
		uid = Sdk.loggedIn("payer");
	}

	private void pay(int money, String uid) {
		SGameUniteSDK.showPayment(sdk.game, money, 10, "60元宝", uid, "role1", "s1", "10", "0", "cp-" + this.uid, "ext1");
	}

	private <T extends android.app.Activity> T awaitOpened(Class<T> type) {
		// The SDK starts its activity asynchronously after showPayment, so the wait lasts until
		// the game activity has one queued.
		Sdk.await(() -> shadowOf(sdk.game).peekNextStartedActivity() != null);
		return Sdk.open(sdk.game, type);
	}

	private void verify(NorlaZaMainActivity main, String name, String id) {
		Sdk.input(main, "phoneView").setText(name);
		Sdk.input(main, "codeView").setText(id);
		Sdk.<View>view(main, "greenBtn").performClick();
		Sdk.await(() -> true);
	}

	@Test
	public void anUnverifiedPlayerVerifiesThenPaysOnThePaymentPage() throws Exception {
		pay(600, uid);
		NorlaZaMainActivity realName = awaitOpened(NorlaZaMainActivity.class);
		verify(realName, "张三", "110101199003071234");
		Sdk.await(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(realName.isFinishing());

		pay(600, uid);
		InfoActivity page = awaitOpened(InfoActivity.class);
		WebView web = Sdk.view(page, "webView");
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://pay.gameservice.example/pp?"));
		// The page URL carries the price, the product name and the account id.
		assertTrue(url, url.contains("money=600") && url.contains("productName=60元宝") && url.contains("accountId=" + uid));

		Backend.markPaid("cp-" + uid);
		// The callback URL is intercepted; because the order is marked paid, the purchase is
		// logged with value 600 and the page closes.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "norlaza://CallBack"));
		Sdk.await(() -> Sdk.gdt().contains("logAction PURCHASE {\"value\":600}"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theRealNameViewChecksNameAndId() throws Exception {
		NorlaZaSdk.getInstance().showRealName();
		NorlaZaMainActivity main = Sdk.open(sdk.game, NorlaZaMainActivity.class);
		verify(main, "", "110101199003071234");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		verify(main, "张三", "11010119900307123");
		// Seventeen characters are refused, and so is an 18-character id ending in a letter other
		// than X.
		assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
		verify(main, "张三", "11010119900307123A");
		assertEquals("请输入18位身份证号码", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// isRealName returns true before a successful verification and false after it.
		assertTrue(SGameUtil.isRealName(sdk.game, "1001", "appkey-1001", "1001", 600, "p", uid, "r", "s", "1", "0", "c", ""));
		// The last character of an id may be the check character X.
		verify(main, "张三", "11010119900307123X");
		Sdk.await(() -> main.isFinishing());
		assertFalse(SGameUtil.isRealName(sdk.game, "1001", "appkey-1001", "1001", 600, "p", uid, "r", "s", "1", "0", "c", ""));
	}

	@Test
	public void badPaymentArgumentsShowTheirToastsOnTheUiThread() {
		pay(-1, uid);
		// A negative amount gives the zero-amount toast and a null uid its own toast; both are
		// posted to the UI thread, hence the waits.
		Sdk.await(() -> "支付金额为0".equals(ShadowToast.getTextOfLatestToast()));
		pay(600, null);
		Sdk.await(() -> "uid为null".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theOrderKeepsItsFieldsForThePage() throws Exception {
		GAPaymentCenter order = GAPaymentCenter.getInstance();
		order.createOrder(650, "礼包", uid, "role1", "s1", "cp-1", "ext");
		// money is the amount divided by 100: 650 gives 6.5, and the local order id has 13 digits.
		assertEquals(6.5, order.getMoney(), 0);
		assertTrue(order.getOrderId().matches("\\d{13}"));
		JSONObject json = new JSONObject(order.getJsonStr());
		assertEquals("1001", json.getString("appid"));
		assertEquals(uid, json.getString("account_id"));
		assertEquals("cp-1", json.getString("order_id"));
		assertTrue(order.getUrl().contains("cpOrderId=cp-1"));
	}
}
