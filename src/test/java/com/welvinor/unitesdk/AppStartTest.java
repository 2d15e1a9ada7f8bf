package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.backend.Backend;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.sdk.SDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 3: the app starts as Android starts it; init takes the fallback path. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationLoadsThePackagedChannelAndStartsTracking() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BaseApplication);
		assertTrue(((BaseApplication) app).isCall);
		assertTrue(Sdk.gdt().contains("init 1108001"));
		// The test classes package a channel class: applicationInit loaded and initialised it.
		assertTrue(SGameUniteSDK.instance instanceof SDKInstance);
	}

	@Test
	public void initFallsBackToTheOwnSdkAndShowLoginOpensTheSelectView() throws Exception {
		Sdk sdk = Sdk.start();
		assertEquals("1001", SGameUniteSDK.channelId);
		Sdk.await(() -> !Backend.received("init").isEmpty());
		assertEquals("api.gameservice.example", Backend.received("init").get(0).get("_host"));
		NorlaZaMainActivity main = sdk.showLogin();
		assertNotNull(main.findViewById(main.getResources().getIdentifier("youke_login", "id", main.getPackageName())));
	}
}
