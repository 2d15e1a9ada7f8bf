/*
 * Shows a real-name verification screen and submits the entered name and ID card number through
 * GALoginCenter.realName. initView wires the close and confirm buttons and reuses the phone and
 * code input rows for the two fields. In sgameTag mode it also re-lays the activity's main
 * container before anything else. Confirm runs submitRealName, which checks the name and then the
 * ID locally. Only when both pass does it show the loading view, send the request and handle the
 * answer on the UI thread.
 */
package com.norlaza.fragment;

import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GALoginCenter.GALoginCenterListener;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.CheckString;
import com.norlaza.util.GALog;

public class GARealNameFragment extends BaseFragment{
	
	private EditText nameEditText;
	private EditText idEditText;
	private Button confirm;
	private LinearLayout layout;
	
	
	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_realname"), container, false);
        return view;
	}
	
	/**
	 * Holds the main container's layout params from before initView replaced them; it is set only
	 * when sgameTag is on and the container exists.
	 */
	private FrameLayout.LayoutParams flp;
	@Override
	protected void initView(View view) {
		super.initView(view);
		// In sgameTag mode the whole activity container shrinks to wrap its content, centred with
		// 5-pixel margins on every side (LayoutParams margins are in pixels).
		if (sgameTag) {
			View v = NorlaZaMainActivity.getMainContainer();
			if (v != null) {
				FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		        		 FrameLayout.LayoutParams.WRAP_CONTENT);

				// The cast requires the container's current params to be FrameLayout params; any
				// other type throws ClassCastException here.
				flp = (FrameLayout.LayoutParams) v.getLayoutParams();
				GALog.print("-------------------> flp w =" + flp.width);
				vlp.gravity = Gravity.CENTER;
				vlp.leftMargin = 5;
				vlp.rightMargin = 5;
				vlp.topMargin = 5;
				vlp.bottomMargin = 5;
				v.setLayoutParams(vlp);
			}
		}
		
		// Closing ends the whole hosting activity rather than returning to a previous fragment.
		View close = view.findViewById(res.id("close"));
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NorlaZaMainActivity.closeActivity();
			}
		});
		 
		// The phone input view (phoneView) is reused for the name.
		View nameView = view.findViewById(res.id("phoneView"));//姓名输入框
		if (sgameTag) {
			nameView.setBackgroundResource(res.drawable("bg_gray_rounded"));
		}
		nameEditText = getPhoneEditText(nameView);
		hideIcon(nameView);
		nameEditText.setHint("请输入姓名");
		// Plain text input replaces whatever input type the layout set on this field, so letters
		// can be typed.
		nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		
		// findViewWithTag returns null when no child carries the tag "layout", so layout may be
		// null.
		layout = nameView.findViewWithTag("layout");
		
		View idView = view.findViewById(res.id("codeView"));//身份证号输入框
		idEditText = getCodeEditText(idView);
		hideIcon(idView);
		idEditText.setHint("请输入身份证号码");

		
		confirm = view.findViewById(res.id("greenBtn"));//确定
		confirm.setText("确定");
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				submitRealName();
			}
		});
		
		

	}
	//发送验证码
	private void sendCode(final View v){

		String acc = nameEditText.getText().toString();
		String pwd = idEditText.getText().toString();
		if (acc.equals("")) {
			showToast("用户名不能为空");
		} else {
			if (isPassword(pwd)) {
				loading.show();
				
				GALoginCenter.getInstance().sendBindPhoneCode(acc, new GALoginCenterListener() {
					
					@Override
					public void completion(final Boolean isSuccess,final String err) {
						loading.dismiss();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (isSuccess) {
									
									confirm.setEnabled(true);
									GALoginCenter.getInstance().sendCode(GALoginCenter.getInstance().getPhone());
									startTimer((Button)v);
								}else {
									showAlert("获取验证失败",err);
								}
							}
						});
					}
				});
			}
		}
	}
  //判断姓名
	
	private boolean isName(String name){
		
		// Only emptiness is checked, so a single space counts as a valid name.
		if (name.length()<1) {
			showToast("请输入姓名");
			return false;
		}
		
		return true;
	}
	//判断身份证号码
	
	private boolean isID(String idCard){
		
		// Both a wrong length and a bad number show the same toast. Only 18 characters, 17 digits
		// and a last digit or X (the check character), return true.
		if (idCard.length()!=18) {
			showToast("请输入18位身份证号码");
		}else{
			// Example: "12345678901234567X" has 18 characters and passes when CheckString.isNumber
			// accepts the 17-digit prefix, while "12345678901234567Z" fails because Z is not in
			// the allowed last-character set.
			boolean isOK = CheckString.isNumber(idCard.substring(0, 17)) && "0123456789Xx".indexOf(idCard.charAt(17)) >= 0;
			if (!isOK) {
				showToast("请输入18位身份证号码");
			}else{
				return true;
			}
		}
		return false;
	}
		
	//提交实名认证
	private void submitRealName(){
		// The name is validated before the ID, and each check shows its own toast and stops, so
		// the user sees at most one message per tap.
		String name = nameEditText.getText().toString();
		String idCard = idEditText.getText().toString();
		
		if (!isName(name)) {
			return;
		}
		if (!isID(idCard)) {
			return;
		}
		
		// The loading view is dismissed only inside the callback, on both success and failure.
		loading.show();
		
		GALoginCenter.getInstance().realName(name, idCard, new GALoginCenterListener() {
			
			@Override
			public void completion(final Boolean isSuccess,final String err) {
				
				// The callback may arrive off the main thread, so dismissing the loading view and
				// showing toasts are posted to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loading.dismiss();
						if (isSuccess) {
							
							Toast.makeText(getActivity(), "认证成功", Toast.LENGTH_SHORT).show();
							// On success the toast is shown and the activity is closed at once; on
							// failure the screen stays open showing the server's error text.
							NorlaZaMainActivity.closeActivity();
						}else{
							
							Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
						}
					}
				});
				
			}
		});
	}
}
