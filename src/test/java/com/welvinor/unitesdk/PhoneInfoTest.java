/*
 * Checks the device info that com.norlaza.util.PhoneInfo and com.welvinor.util.PhoneInfo derive
 * from Robolectric's telephony and connectivity services: device id, network type, operator and a
 * JSON summary. Each value is set on a shadow service before the SDK or the info object is
 * created, because they read the services at creation.
 */
package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.norlaza.util.PhoneInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Device info. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	private static TelephonyManager phone() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void theDeviceIdIsTheImeiElseOneSavedUuid() throws Exception {
		shadowOf(phone()).setImei("861234567890123");
		// A readable IMEI becomes the device id directly.
		assertEquals("861234567890123", Sdk.start().info().getDevId());

		shadowOf(phone()).setImei("000000000000000");
		// With this IMEI a norlaza_ id is made instead, and later starts keep it even once a
		// readable IMEI appears.
		String made = Sdk.start().info().getDevId();
		assertTrue(made.startsWith("norlaza_"));
		shadowOf(phone()).setImei("861234567890123");
		assertEquals(made, Sdk.start().info().getDevId());
	}

	@Test
	public void theNetworkTypeFollowsTheActiveNetwork() throws Exception {
		Sdk.start();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		// Clearing the singleton by reflection makes getInstance build a new object that reads the
		// WiFi network just set.
		java.lang.reflect.Field single = com.welvinor.util.PhoneInfo.class.getDeclaredField("instance");
		single.setAccessible(true);
		single.set(null, null);
		com.welvinor.util.PhoneInfo info = com.welvinor.util.PhoneInfo.getInstance(RuntimeEnvironment.getApplication(), "0");
		assertEquals("Wifi", info.getNetType());

		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				TelephonyManager.NETWORK_TYPE_HSPA, true, State.CONNECTED));
		// Delivering a connectivity broadcast to the receiver rereads the network; the mobile HSPA
		// network yields null here.
		info.receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(null, info.getNetType());
	}

	@Test
	public void operatorAndScreenComeFromTheDevice() throws Exception {
		shadowOf(phone()).setSubscriberId("460011234567890");
		PhoneInfo info = Sdk.start().info();
		// The operator text is derived from the subscriber id set above, with a fixed suffix.
		assertEquals("中国联通-sdk_v2.3", info.getOperator());
		JSONObject json = info.getJsonInfo(7);
		assertEquals(info.getPhoPixX() + "*" + info.getPhoPixY(), json.getString("resolution"));
		assertEquals("Android", json.getString("os"));
		// getJsonInfo stores its argument as timestamp and the resolution as width*height.
		assertEquals(7, json.getInt("timestamp"));
	}
}
