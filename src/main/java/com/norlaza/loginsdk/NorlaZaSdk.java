/*
 * A single, lazily created instance keeps the game's activity and delegate from init. init must
 * run first, because the login, real-name and payment screens are started from that activity. init
 * also gives the same app id, key and channel id to the four server centers. Login state lives in
 * AccountInfo: showLogin reads it to pick the first view, and logout clears its session. onResume
 * and onPause start and stop a one-minute heartbeat timer.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norlaza.center.GAAdverCenter;
import com.norlaza.center.GAGSCenter;
import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GAPaymentCenter;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;
import com.welvinor.loginsdk.InfoActivity;

import java.util.Timer;
import java.util.TimerTask;

/** The SDK's own account and payment SDK, used when no channel class is packaged. */
public class NorlaZaSdk {
	private static NorlaZaSdk instance;
	private Activity activity;
	private NorlaZaDelegate delegate;
	private Timer heartbeat;

	public static NorlaZaSdk getInstance() {
		if (instance == null) {
			instance = new NorlaZaSdk();
		}
		return instance;
	}

	public void init(Activity act, String appId, String appKey, NorlaZaDelegate delegate) {
		this.activity = act;
		this.delegate = delegate;
		SdkUtil.getInstance().init(act, act);
		String channelId = null;
		try {
			ApplicationInfo appInfo = act.getPackageManager()
					.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			// Reads the integer meta-data norlazaChannelId as text. Missing meta-data or a missing
			// key gives "0", and a failed lookup leaves null.
			channelId = "" + (appInfo.metaData == null ? 0 : appInfo.metaData.getInt("norlazaChannelId"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		GALoginCenter.getInstance().init(act, appId, appKey, channelId);
		GAPaymentCenter.getInstance().init(appId, appKey, channelId);
		GAGSCenter.getInstance().init(appId, appKey, channelId);
		GAAdverCenter.getInstance().init(appId, appKey, channelId);
		// Success is reported unconditionally once the centers are initialised.
		delegate.onInitFinish(true);
	}

	public NorlaZaDelegate getDelegate() {
		return delegate;
	}

	/** The auto-login view when a session is saved, else the select-login view. */
	public void showLogin() {
		AccountInfo info = SdkUtil.getInstance().getAccountInfo();
		// All three saved values must be non-empty. After logout the session is empty, so the next
		// login opens the select-login view.
		boolean saved = !info.loadLastLoginAcc().equals("") && !info.loadLastLoginUid().equals("")
				&& !info.loadLastSession().equals("");
		startMain(saved ? NorlaZaMainActivity.VIEW_AUTO_LOGIN : null);
	}

	public void showRealName() {
		startMain(NorlaZaMainActivity.VIEW_REAL_NAME);
	}

	private void startMain(String view) {
		Intent intent = new Intent(activity, NorlaZaMainActivity.class);
		// A null view extra makes the main activity fall back to the select-login view.
		intent.putExtra(NorlaZaMainActivity.EXTRA_VIEW, view);
		activity.startActivity(intent);
	}

	public void showPayment(int money, String productName, String uid, String roleId, String serverId,
			String cpOrderId, String cpExpand) {
		// createOrder is called before the payment page opens.
		GAPaymentCenter.getInstance().createOrder(money, productName, uid, roleId, serverId, cpOrderId, cpExpand);
		Intent intent = new Intent();
		intent.setClass(activity, InfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public void logout() {
		AccountInfo info = SdkUtil.getInstance().getAccountInfo();
		GALoginCenter.getInstance().logout();
		// Keeps the account and uid but blanks the session, which is the value showLogin checks.
		info.updateSession(info.loadLastLoginAcc(), "", info.loadLastLoginUid());
		if (delegate != null) {
			delegate.onLogout();
		}
	}

	public void exit(Activity act, final NorlaZaExit exit) {
		new AlertDialog.Builder(act)
				.setTitle("退出游戏")
				.setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit.onsuccessful();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exit.oncancel();
					}
				})
				.show();
	}

	/** Sends a heartbeat each minute while a user is logged in. */
	public void onResume() {
		// Without this check, repeated onResume calls with no onPause between them would start a
		// second timer.
		if (heartbeat != null) {
			return;
		}
		heartbeat = new Timer();
		// The first run is immediate, then one every 60000 ms on the Timer's own thread. Ticks
		// while no uid is set send nothing.
		heartbeat.schedule(new TimerTask() {
			@Override
			public void run() {
				if (GALoginCenter.getInstance().getUid() == null) {
					return;
				}
				GALoginCenter.getInstance().doHeartbeat(new GALoginCenter.GALoginCenterListener() {
					@Override
					public void completion(Boolean isSuccess, String err) {
						GALog.print("heartbeat " + isSuccess + " " + err);
					}
				});
			}
		}, 0, 60 * 1000);
	}

	public void onPause() {
		if (heartbeat != null) {
			// A cancelled Timer cannot be scheduled again, so the field is cleared and the next
			// onResume creates a new one.
			heartbeat.cancel();
			heartbeat = null;
		}
	}
}
