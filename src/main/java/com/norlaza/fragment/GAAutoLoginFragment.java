package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GALoginCenter.GALoginCenterListener;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;

/**
 * Logs in with the credentials handed over by doykLogin, or, without them, with the saved
 * session. Success saves the session, tells the game and closes; failure shows the error and the
 * select-login view.
 */
public class GAAutoLoginFragment extends BaseFragment {
	private static String ykAcc;
	private static String ykPwd;

	public static void doykLogin(String acc, String pwd) {
		ykAcc = acc;
		ykPwd = pwd;
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_autologin"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		TextView accountText = view.findViewById(res.id("account"));
		GALoginCenterListener listener = new GALoginCenterListener() {
			@Override
			public void completion(final Boolean isSuccess, final String err) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSuccess) {
							loginFinish();
						} else {
							showToast(err);
							getFragmentManager().beginTransaction()
									.replace(res.id("activity_main_container"), new GASelectLoginFragment())
									.commitAllowingStateLoss();
						}
					}
				});
			}
		};
		if (ykAcc != null && ykPwd != null) {
			String acc = ykAcc;
			String pwd = ykPwd;
			ykAcc = null;
			ykPwd = null;
			accountText.setText(acc);
			GALoginCenter.getInstance().login(acc, pwd, listener);
		} else {
			AccountInfo info = SdkUtil.getInstance().getAccountInfo();
			accountText.setText(info.loadLastLoginAcc());
			GALoginCenter.getInstance().quickLogin(info.loadLastLoginAcc(), info.loadLastLoginUid(),
					info.loadLastSession(), listener);
		}
	}

	/** After any successful login: saves the session, tells the game, closes the login screens. */
	static void loginFinish() {
		GALoginCenter center = GALoginCenter.getInstance();
		SdkUtil.getInstance().getAccountInfo().updateSession(center.getAccount(), center.getSession(), center.getUid());
		NorlaZaSdk.getInstance().getDelegate().onLoginFinish(center.getUid(), center.getToken(), center.getAccount());
		NorlaZaMainActivity.closeActivity();
	}
}
