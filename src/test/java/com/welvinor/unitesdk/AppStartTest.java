/*
 * Robolectric tests of start-up: the application the runner creates, the channel id that SDK init
 * settles on, and the path taken when manifest meta-data is missing. Tests start the SDK through
 * Sdk.start and then read the static SGameUniteSDK fields, the log returned by Sdk.gdt and the
 * requests Backend recorded. The channel id comes from a value stored in the firstInit preferences
 * when one exists, else from the manifest, else it reads as 0.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.example.backend.Backend;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.sdk.SDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as Android starts it; init takes the fallback path. */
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
		// Counting the init requests first lets the wait skip those sent by earlier starts, so
		// only this start's request to the game service host is matched.
		int inits = Backend.received("init").size();
		Sdk sdk = Sdk.start();
		assertEquals("1001", SGameUniteSDK.channelId);
		Sdk.await(() -> Backend.received("init").stream().skip(inits).anyMatch(r -> "api.gameservice.example".equals(r.get("_host"))));
		NorlaZaMainActivity main = sdk.showLogin();
		assertNotNull(main.findViewById(main.getResources().getIdentifier("youke_login", "id", main.getPackageName())));
	}

	@Test
	public void aStoredFirstInitChannelOverridesTheManifestAndMissingMetaDataReadsAsZero() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences firstInit = app.getSharedPreferences("firstInit", Context.MODE_PRIVATE);
		Sdk.start();
		// The first start stores the manifest channel under Channelid; rewriting it to 2002 then
		// shows that a later start prefers the stored value.
		assertEquals("1001", firstInit.getString("Channelid", ""));
		firstInit.edit().putString("Channelid", "2002").commit();
		Sdk.start();
		assertEquals("2002", SGameUniteSDK.channelId);

		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		meta.remove("norlazaChannelId");
		meta.remove("USER_ACTION_SET_ID");
		// With both meta-data keys removed and firstInit cleared, no channel source is left, so
		// the id reads as the string 0 and getGDT returns false.
		firstInit.edit().clear().commit();
		Sdk sdk = Sdk.start();
		assertEquals("0", SGameUniteSDK.channelId);
		assertFalse(SGameUniteSDK.getGDT(sdk.game));
	}

	@Test
	public void anAppWithNoMetaDataStartsWithTrackingOffAndChannelZero() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		// isCall is reset so that the assertion after onCreate shows onCreate leaves it false when
		// the meta-data is null.
		app.isCall = false;
		app.onCreate();
		assertFalse(app.isCall);
		Sdk sdk = Sdk.start();
		assertEquals("0", SGameUniteSDK.channelId);
		assertFalse(SGameUniteSDK.getGDT(sdk.game));
	}
}
