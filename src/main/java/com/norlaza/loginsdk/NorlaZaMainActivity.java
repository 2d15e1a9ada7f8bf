/*
 * The static show methods let code that has no activity reference switch the view, by going
 * through current, the most recently created instance. The first view comes from the intent's view
 * extra. Later views are added to the back stack, so back returns through them.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.norlaza.fragment.GAAutoLoginFragment;
import com.norlaza.fragment.GALoginFragment;
import com.norlaza.fragment.GAPhoneLoginFragment;
import com.norlaza.fragment.GARealNameFragment;
import com.norlaza.fragment.GARegisterFragment;
import com.norlaza.fragment.GASelectLoginFragment;
import com.norlaza.fragment.GAbindresultFragment;
import com.norlaza.util.Res;

/** Hosts the login, register and real-name views, one at a time, in activity_main_container. */
public class NorlaZaMainActivity extends Activity {
	static final String EXTRA_VIEW = "view";
	static final String VIEW_AUTO_LOGIN = "autoLogin";
	static final String VIEW_REAL_NAME = "realName";

	/**
	 * Cleared in onDestroy only when it still points to the instance being destroyed, so
	 * destroying an older instance does not clear a newer one.
	 */
	private static NorlaZaMainActivity current;
	private Res res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		res = SdkUtil.getInstance().getRes();
		setContentView(res.layout("activity_mainview"));
		// On recreation the fragment manager restores the views itself, so the first view is
		// placed only on a fresh start.
		if (savedInstanceState == null) {
			String view = getIntent().getStringExtra(EXTRA_VIEW);
			// A missing or unknown view extra falls back to the select-login view.
			Fragment first = VIEW_AUTO_LOGIN.equals(view) ? new GAAutoLoginFragment()
					: VIEW_REAL_NAME.equals(view) ? new GARealNameFragment() : new GASelectLoginFragment();
			// Not added to the back stack, so pressing back on the first view leaves the activity.
			getFragmentManager().beginTransaction().replace(res.id("activity_main_container"), first).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	/** The container that holds the current view, or null when no login screen is open. */
	public static View getMainContainer() {
		return current == null ? null : current.findViewById(current.res.id("activity_main_container"));
	}

	public static void closeActivity() {
		if (current != null) {
			current.finish();
		}
	}

	public static void showActivity() {
		View container = getMainContainer();
		if (container != null) {
			container.setVisibility(View.VISIBLE);
		}
	}

	/** Switches the view on the UI thread; back returns to the one before. */
	private static void show(final Fragment fragment) {
		// Reads current once, so the posted work acts on the same instance even if current changes
		// in the meantime. With no open activity the call does nothing.
		final NorlaZaMainActivity act = current;
		if (act == null) {
			return;
		}
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!act.isFinishing()) {
					// commitAllowingStateLoss lets a switch that arrives after the state is saved
					// go through without throwing.
					act.getFragmentManager().beginTransaction()
							.replace(act.res.id("activity_main_container"), fragment)
							.addToBackStack(null).commitAllowingStateLoss();
				}
			}
		});
	}

	public static void showAutoLoginView() {
		show(new GAAutoLoginFragment());
	}

	public static void showLoginView() {
		show(new GALoginFragment());
	}

	public static void showQuickRegisterView() {
		show(new GARegisterFragment());
	}

	public static void showPhoneLoginView() {
		show(new GAPhoneLoginFragment());
	}

	public static void showBindResultView(String phone) {
		show(GAbindresultFragment.newInstance(phone));
	}

	public static void showForgetPasswordView() {
		if (current != null) {
			NorlaZaWebActivity.startWebActivity(current, NorlaZaWebActivity.TYPE.FORGET_PASSWORD);
		}
	}
}
