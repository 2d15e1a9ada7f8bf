/*
 * Base for each view shown inside NorlaZaMainActivity. Subclasses supply the layout through
 * getView, and onCreateView then runs initView. Subclasses extend initView after calling super, so
 * that res, title, backButton and loading are already set. The class also provides helpers for
 * toasts, alerts, input checks, finding the EditText of an included input layout, and a send-code
 * countdown.
 */
package com.norlaza.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.Res;

/** A view of NorlaZaMainActivity: its layout, its title bar and the input checks they share. */
public abstract class BaseFragment extends Fragment {
	protected Res res;
	/**
	 * True only when the app's string resource named sgame reads true, in any case.
	 */
	protected boolean sgameTag;
	protected View backButton;
	protected TextView title;
	protected ProgressDialog loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getView(inflater, container);
		initView(view);
		return view;
	}

	protected abstract View getView(LayoutInflater inflater, ViewGroup container);

	protected void initView(View view) {
		res = SdkUtil.getInstance().getRes();
		Activity act = getActivity();
		sgameTag = Boolean.parseBoolean(act.getString(
				act.getResources().getIdentifier("sgame", "string", act.getPackageName())));
		backButton = view.findViewById(res.id("back"));
		if (backButton != null) {
			// A layout without a back view gets no handler. When one exists, a click pops the back
			// stack to the view that show() placed before this one.
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
		}
		title = view.findViewById(res.id("title"));
		// Not cancelable, so the player cannot dismiss it while a request runs; the request
		// callbacks dismiss it.
		loading = new ProgressDialog(act);
		loading.setMessage("请稍候...");
		loading.setCancelable(false);
	}

	protected void runOnUiThread(Runnable runnable) {
		Activity act = getActivity();
		// A detached fragment has no activity, so a late callback is dropped instead of touching a
		// closed screen.
		if (act != null) {
			act.runOnUiThread(runnable);
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void showAlert(String title, String msg) {
		new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	protected boolean isAccount(String acc) {
		if (acc.equals("")) {
			showToast("用户名不能为空");
			return false;
		}
		return true;
	}

	protected boolean isPassword(String pwd) {
		if (pwd.equals("")) {
			showToast("密码不能为空");
			return false;
		}
		// Empty input is checked first so that it gets its own message. After that, five
		// characters are refused and six pass.
		if (pwd.length() < 6) {
			showToast("密码不能少于6个字符");
			return false;
		}
		return true;
	}

	/** The EditText of an included input layout. */
	private EditText getEditText(View input) {
		// Searches only the direct children of the view tagged layout and returns the first
		// EditText, or null when there is none.
		ViewGroup layout = input.findViewWithTag("layout");
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof EditText) {
				return (EditText) layout.getChildAt(i);
			}
		}
		return null;
	}

	protected EditText getPhoneEditText(View input) {
		EditText edit = getEditText(input);
		edit.setInputType(InputType.TYPE_CLASS_PHONE);
		return edit;
	}

	protected EditText getCodeEditText(View input) {
		EditText edit = getEditText(input);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		return edit;
	}

	protected void hideIcon(View input) {
		ViewGroup layout = input.findViewWithTag("layout");
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) {
				layout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	/** Disables the button for 60 s, counting down on it. */
	protected void startTimer(final Button button) {
		final CharSequence text = button.getText();
		button.setEnabled(false);
		// Ticks once a second for 60000 ms. Integer division shows 59999 ms as 59s, and onFinish
		// restores the saved label and re-enables the button.
		new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText((millisUntilFinished / 1000) + "s");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				button.setEnabled(true);
			}
		}.start();
	}
}
