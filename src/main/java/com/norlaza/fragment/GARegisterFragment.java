/*
 * Registers a new account, using the same input checks as account login. On success it tells the
 * game about the new account and switches to the auto-login view, which then logs in with the same
 * credentials.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;

/** Quick register: a new account and password, then the auto-login view logs in with them. */
public class GARegisterFragment extends BaseFragment {

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_register"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		title.setText("快速注册");
		final EditText accountEdit = view.findViewById(res.id("account"));
		final EditText pwdEdit = view.findViewById(res.id("password"));
		view.findViewById(res.id("enter")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String acc = accountEdit.getText().toString();
				final String pwd = pwdEdit.getText().toString();
				if (isAccount(acc) && isPassword(pwd)) {
					// The progress dialog blocks further input until the callback dismisses it on
					// the UI thread.
					loading.show();
					GALoginCenter.getInstance().register(acc, pwd, 1, new GALoginCenter.GALoginCenterListener() {
						@Override
						public void completion(final Boolean isSuccess, final String err) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loading.dismiss();
									if (isSuccess) {
										// The game hears about the new account first; the login
										// happens afterward, in the auto-login view.
										NorlaZaSdk.getInstance().getDelegate().onRegister(acc);
										GAAutoLoginFragment.doykLogin(acc, pwd);
										NorlaZaMainActivity.showAutoLoginView();
									} else {
										// On failure the player stays on this view with the inputs
										// intact and sees the error text.
										showAlert("注册失败", err);
									}
								}
							});
						}
					});
				}
			}
		});
	}
}
