/*
 * Runs a channel build in which SDKInstance is loaded as SGameUniteSDK.instance, and follows init,
 * login, payment and logout through it. Login is done when the game callback holds a numeric uid.
 * Payment is done when the channel class has received the server's order id.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.backend.Backend;
import com.norlaza.sdk.SDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A channel build, with the test's com.norlaza.sdk.SDKInstance packaged. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	@Test
	public void theChannelClassReadsInfoDataLogsInAndPaysWithTheServersOrder() throws Exception {
		// Counting first makes the wait match only this start's init sent to the SDK API host.
		int inits = Backend.received("init").size();
		Sdk sdk = Sdk.start(true);
		SDKInstance channel = (SDKInstance) SGameUniteSDK.instance;
		// info.data is stored through SageEncryptTool; init turned it back into JSON.
		assertEquals("test-channel", channel.info().getString("channel"));
		Sdk.await(() -> Backend.received("init").stream().skip(inits).anyMatch(r -> "sdk-api.example".equals(r.get("_host"))));

		SGameUniteSDK.showLoginView(sdk.game);
		Sdk.await(() -> sdk.uid != null);
		assertTrue(sdk.uid.matches("\\d+"));
		// In a channel build the game receives an empty ext, where the own login passes the
		// account name.
		assertEquals("", sdk.ext);

		SGameUniteSDK.showPayment(sdk.game, 600, 10, "60元宝", sdk.uid, "role1", "s1", "10", "0", "cp-ch", "ext");
		Sdk.await(() -> channel.paidOrderId != null);
		assertTrue(channel.paidOrderId.startsWith("SO"));
		// The server order id begins with SO, and the ext handed to the channel embeds it.
		assertTrue(channel.paidExt.contains(channel.paidOrderId));

		SGameUniteSDK.logout();
		assertTrue(sdk.calls.contains("logout"));
	}

	@Test
	public void aRefusedOrderShowsTheRetryToast() throws Exception {
		Sdk sdk = Sdk.start(true);
		// A price of 0 gets the order refused, so the channel's showPayment is never reached and
		// paidOrderId stays null.
		SGameUniteSDK.showPayment(sdk.game, 0, 10, "60元宝", "10001", "role1", "s1", "10", "0", "cp-ch", "ext");
		Sdk.await(() -> "下单失败，请重试点击".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ((SDKInstance) SGameUniteSDK.instance).paidOrderId);
	}
}
