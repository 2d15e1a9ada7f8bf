/*
 * Phone login view with two buttons. One requests a code for the entered number and locks itself
 * for a minute. The other logs in with the number and code and, on success, finishes the same way
 * the auto-login view does.
 */
package com.norlaza.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.SdkUtil;

/** Phone login: a code sent to the phone, then loginByPhone. */
public class GAPhoneLoginFragment extends BaseFragment {

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_phonelogin"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		title.setText("手机登录");
		final EditText phoneEdit = getPhoneEditText(view.findViewById(res.id("phoneView")));
		phoneEdit.setHint("请输入手机号");
		final EditText codeEdit = getCodeEditText(view.findViewById(res.id("codeView")));
		codeEdit.setHint("请输入验证码");
		view.findViewById(res.id("confirm")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				if (phone.equals("")) {
					showToast("手机号不能为空");
					return;
				}
				// No listener is passed, so the countdown starts regardless of whether the send
				// succeeds.
				GALoginCenter.getInstance().sendCode(phone);
				// v is the clicked confirm view, cast to Button for the countdown.
				startTimer((Button) v);
			}
		});
		view.findViewById(res.id("greenBtn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEdit.getText().toString();
				String code = codeEdit.getText().toString();
				if (phone.equals("") || code.equals("")) {
					showToast("手机号和验证码不能为空");
					return;
				}
				// Shown before the request and dismissed on the UI thread before the result is
				// handled, for both outcomes.
				loading.show();
				GALoginCenter.getInstance().loginByPhone(phone, code, new GALoginCenter.GALoginCenterListener() {
					@Override
					public void completion(final Boolean isSuccess, final String err) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loading.dismiss();
								if (isSuccess) {
									// Saves the session, tells the game and closes the login
									// activity.
									GAAutoLoginFragment.loginFinish();
								} else {
									showAlert("登录失败", err);
								}
							}
						});
					}
				});
			}
		});
	}
}
