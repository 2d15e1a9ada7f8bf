/*
 * Reads and checks the account and password, then hands them to the auto-login view, which
 * performs the login. The view also links to phone login and to the forgot-password web page.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;

/** Account and password; the auto-login view logs in with them. */
public class GALoginFragment extends BaseFragment {

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_login"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		title.setText("账号登录");
		final EditText accountEdit = view.findViewById(res.id("account"));
		final EditText pwdEdit = view.findViewById(res.id("password"));
		view.findViewById(res.id("enter")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String acc = accountEdit.getText().toString();
				String pwd = pwdEdit.getText().toString();
				// isPassword runs only when the account is non-empty, so at most one toast
				// appears.
				if (isAccount(acc) && isPassword(pwd)) {
					// The credentials go into static fields that the auto-login view reads and
					// clears in its initView, so they must be set before that view is shown.
					GAAutoLoginFragment.doykLogin(acc, pwd);
					NorlaZaMainActivity.showAutoLoginView();
				}
			}
		});
		view.findViewById(res.id("phone_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showPhoneLoginView();
			}
		});
		view.findViewById(res.id("forget_password")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.showForgetPasswordView();
			}
		});
	}
}
