package com.welvinor.unitesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.norlaza.util.PhoneInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: device info. */
@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {

	private static TelephonyManager phone() {
		return (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Test
	public void theDeviceIdIsTheImeiElseOneSavedUuid() throws Exception {
		shadowOf(phone()).setImei("861234567890123");
		assertEquals("861234567890123", Sdk.start().info().getDevId());

		shadowOf(phone()).setImei("000000000000000");
		String made = Sdk.start().info().getDevId();
		assertTrue(made.startsWith("norlaza_"));
		shadowOf(phone()).setImei("861234567890123");
		assertEquals(made, Sdk.start().info().getDevId());
	}

	@Test
	public void operatorAndScreenComeFromTheDevice() throws Exception {
		shadowOf(phone()).setSubscriberId("460011234567890");
		PhoneInfo info = Sdk.start().info();
		assertEquals("中国联通-sdk_v2.3", info.getOperator());
		JSONObject json = info.getJosnInfo(7);
		assertEquals(info.getPhoPixX() + "*" + info.getPhoPixY(), json.getString("resolution"));
		assertEquals("Android", json.getString("os"));
		assertEquals(7, json.getInt("timestamp"));
	}
}
