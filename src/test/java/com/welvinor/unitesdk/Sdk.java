package com.welvinor.unitesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.backend.Backend;
import com.norlaza.center.GAAdverCenter;
import com.norlaza.center.GAGSCenter;
import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.PhoneInfo;
import com.norlaza.util.SharePerencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: a game as the SDK sees it, on the fallback path, against stubs/backend. */
public class Sdk implements SDKInterface.SDKCallback {
	public final List<String> calls = new ArrayList<>();
	public String uid, token, ext;
	public Activity game;

	public static Sdk start() throws Exception {
		return start(false);
	}

	/**
	 * Fresh SDK singletons (each test's app is new), the backend up, a game activity, SGameUniteSDK.init
	 * done: on the fallback path, or with the test's channel class loaded as applicationInit loads it.
	 */
	public static Sdk start(boolean channel) throws Exception {
		Backend.start();
		SGameUniteSDK.instance = null;
		SGameUniteSDK.channelId = null;
		for (Class<?> c : new Class<?>[] {NorlaZaSdk.class, SdkUtil.class, AccountInfo.class, SharePerencesUtil.class,
				PhoneInfo.class, GALoginCenter.class, GAPaymentCenter.class, GAGSCenter.class, GAAdverCenter.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		if (channel) {
			SGameUniteSDK.applicationInit(org.robolectric.RuntimeEnvironment.getApplication());
		}
		Sdk sdk = new Sdk();
		sdk.game = Robolectric.buildActivity(Activity.class).setup().get();
		SGameUniteSDK.init(sdk.game, "1001", "appkey-1001", sdk);
		return sdk;
	}

	@Override
	public void loginFinish(String uid, String token, String ext) {
		this.uid = uid;
		this.token = token;
		this.ext = ext;
		calls.add("loginFinish");
	}

	@Override
	public void logout() {
		calls.add("logout");
	}

	/** Runs the main looper until the condition holds (the SDK's server calls run on their own threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity the game (or the SDK from it) started last, created. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
			fail("expected " + type.getName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the login screens as SGameUniteSDK.showLoginView does. */
	public NorlaZaMainActivity showLogin() {
		SGameUniteSDK.showLoginView(game);
		return open(game, NorlaZaMainActivity.class);
	}

	@SuppressWarnings("unchecked")
	public static <T extends android.view.View> T view(Activity act, String id) {
		return (T) act.findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
	}

	/** The EditText of an included input layout. */
	public static android.widget.EditText input(Activity act, String include) {
		return (android.widget.EditText) ((android.view.ViewGroup) view(act, include)).getChildAt(1);
	}

	public static java.util.Map<String, String> last(String endpoint) {
		List<java.util.Map<String, String>> all = Backend.received(endpoint);
		return all.get(all.size() - 1);
	}

	/** A new account with password secret1, registered through GALoginCenter. */
	public static String registered(String prefix) throws Exception {
		String acc = prefix + System.nanoTime();
		if (!answer(l -> GALoginCenter.getInstance().register(acc, "secret1", 0, l)).equals("true:")) {
			fail("register " + acc);
		}
		return acc;
	}

	/** Logs a new account in through GALoginCenter; gives its uid. */
	public static String loggedIn(String prefix) throws Exception {
		String acc = registered(prefix);
		if (!answer(l -> GALoginCenter.getInstance().login(acc, "secret1", l)).equals("true:")) {
			fail("login " + acc);
		}
		return GALoginCenter.getInstance().getUid();
	}

	/** What a GALoginCenter call hands its listener: "true:" or "false:" and the message. */
	public static String answer(java.util.function.Consumer<GALoginCenter.GALoginCenterListener> call) throws Exception {
		java.util.concurrent.CompletableFuture<String> result = new java.util.concurrent.CompletableFuture<>();
		call.accept((ok, err) -> result.complete(ok + ":" + err));
		return result.get(15, java.util.concurrent.TimeUnit.SECONDS);
	}

	public PhoneInfo info() {
		return SdkUtil.getInstance().getPhoneInfo();
	}

	/** Lines that the GDTAction stand-in logged. */
	public static List<String> gdt() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) {
			out.add(item.msg);
		}
		return out;
	}
}
