/*
 * Robolectric tests that drive BaseSplashActivity through three paths. One checks that the splash
 * shows its layout, asks for READ_PHONE_STATE with request code 123 once two seconds of
 * main-looper work have run, and finishes when that permission is denied. One checks that a second
 * launch passes its intent to the SDK instance and closes. One checks that the back key kills the
 * process.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.norlaza.sdk.SDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The splash, its repeated launch and its back key. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Clears the splash's static mActivity so that the first splash each test builds counts as a
	 * first launch, which the second-launch test relies on.
	 */
	@Before
	public void noSplashShownYet() throws Exception {
		java.lang.reflect.Field shown = BaseSplashActivity.class.getDeclaredField("mActivity");
		shown.setAccessible(true);
		shown.set(null, null);
	}

	@Test
	public void theSplashShowsItsLayoutAsksForThePhoneStateAndEnds() {
		BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
		assertNotNull(Sdk.view(splash, "activity_splash"));
		// The permission request only appears after the looper runs two seconds of posted work;
		// the splash must still be open until the result arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
		assertEquals(123, asked.requestCode);
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
		assertFalse(splash.isFinishing());
		splash.onRequestPermissionsResult(123, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSecondLaunchHandsItsIntentToTheSdkAndCloses() {
		// The first splash exists only to make the next launch a repeat; assertSame checks that
		// the extra object itself reaches SDKInstance.newIntent.
		Robolectric.buildActivity(BaseSplashActivity.class).setup();
		Intent again = new Intent(Intent.ACTION_VIEW).putExtra("from", "home");
		BaseSplashActivity second = Robolectric.buildActivity(BaseSplashActivity.class, again).setup().get();
		assertTrue(second.isFinishing());
		assertSame("home", ((SDKInstance) SGameUniteSDK.instance).newIntent.getStringExtra("from"));
	}

	@Test
	public void backKillsTheProcess() {
		BaseSplashActivity splash = Robolectric.buildActivity(BaseSplashActivity.class).setup().get();
		// ShadowProcess records the kill of this pid instead of ending the JVM.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
