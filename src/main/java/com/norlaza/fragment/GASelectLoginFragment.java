/*
 * Presents the first login choice screen with three buttons: guest login, quick register and
 * account login. Quick register and account login only switch views through NorlaZaMainActivity's
 * static show methods. Guest login builds a "yk_" account with a random six-digit password and
 * registers it through GALoginCenter. After a successful registration it tells the SDK delegate,
 * passes the pair to GAAutoLoginFragment and shows the auto-login view. A second path fills the
 * fields from credentials left by the static doLogin(String, String), or from the stored last
 * login, and signs in through GALoginCenter.login after local checks.
 */
package com.norlaza.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlaza.center.GALoginCenter;
import com.norlaza.center.GALoginCenter.GALoginCenterListener;
import com.norlaza.loginsdk.NorlaZaMainActivity;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.loginsdk.Setting;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;
import com.norlaza.util.ToastUtil;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GASelectLoginFragment extends BaseFragment {
    private EditText userEdit;
    private EditText pwdEdit;
    /**
     * Fetched from SdkUtil in initView and read by loadLastLogin for the stored last account and
     * password.
     */
    private AccountInfo accountInfo ;
    /**
     * Credentials handed over through the static doLogin(String, String). loginNewAccount uses them
     * once and then clears them.
     */
    private static String newAcc;
    private static String newPwd;
  
    /**
     * min and max bound the guest password drawn in doYKRegister to six digits.
     */
    private final int max = 999999;
    private final int min = 100000;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        GALog.print("come in GASelectLoginFragment");
        View view = inflater.inflate(SdkUtil.getInstance().getRes().layout("fragment_selectlogin"), container, false);
        return view;
    }

    @Override
    protected void initView(final View view) {
        NorlaZaMainActivity.showActivity();
        accountInfo = SdkUtil.getInstance().getAccountInfo();
        super.initView(view);
        // Back finishes the hosting activity instead of popping a fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        title.setText("账号登录");

        ImageButton youkeBtn=view.findViewById(res.id("youke_login"));
        youkeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youke_login();
            }
        });

        // 快速注册
        ImageButton quickregBtn=view.findViewById(res.id("quick_register"));
        quickregBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quick_register();
            }
        });

        // 用户登录
        ImageButton userloginBtn=view.findViewById(res.id("user_login"));
        userloginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_login();
            }
        });
      }
    //游客登录
    private void youke_login(){
        doYKRegister();
    }
    private void doYKRegister() {

    	// The account name is "yk_" followed by the millisecond clock value, so two registrations
    	// in the same millisecond produce the same name.
    	long timestamp = new Date().getTime();
    	
        Random rand = new SecureRandom();
        // nextInt(max) yields 0 to 999998, the modulo maps that to 0 to 899999, and adding min
        // gives 100000 to 999999, always six digits; e.g. 950000 becomes 50000 and then 150000.
        int iRandom = rand.nextInt(max);
        iRandom = iRandom % 900000;
        
        iRandom = iRandom + min;
        
        final String acc = "yk_" + timestamp;
        final String pwd = iRandom + "";

        // If either check returns false, no registration request is sent.
        if (isAccount(acc) &&isPassword(pwd)) {
            GALoginCenter.getInstance().register(acc, pwd, 0, new GALoginCenter.GALoginCenterListener() {

                @Override
                public void completion(final Boolean isSuccess, final String err) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isSuccess) {
                                // The follow-up runs 100 ms later on a Timer thread, not the UI
                                // thread. The task cancels its own timer so the thread ends, and
                                // any exception from the delegate or the view switch is only
                                // printed.
                                Timer timer = new Timer();
                                TimerTask task = new TimerTask() {

                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        try {
                                            // Order: the delegate learns of the new account first,
                                            // then the credentials are handed to
                                            // GAAutoLoginFragment before its view is shown.
                                            NorlaZaSdk.getInstance().getDelegate().onRegister(acc);
											GAAutoLoginFragment.doykLogin(acc, pwd);
											NorlaZaMainActivity.showAutoLoginView();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                timer.schedule(task, 100);
                            } else {
                            	Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    //快速注册
    private void quick_register(){
        NorlaZaMainActivity.showQuickRegisterView();
    }
   //用户登录(显示原来的登录页面)
    private void user_login(){
        NorlaZaMainActivity.showLoginView();
    }

    /**
     * Adds a transparent forget-password button with weight 1 and gives pwdEdit weight 2, so with
     * zero widths the row splits 1:2; pwdEdit must already be set.
     */
    private void addforgetBtn(final LinearLayout layout){

        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);

        Button forget = new Button(getActivity());
        forget.setLayoutParams(vlp);
        forget.setText("忘记密码");
        forget.setTextColor(Setting.getTextColor());
        forget.setBackgroundColor(Color.TRANSPARENT);

        forget.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                NorlaZaMainActivity.showForgetPasswordView();
            }
        });

        layout.addView(forget);

        LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        vlp1.gravity = Gravity.CENTER;
        pwdEdit.setLayoutParams(vlp1);
    }

    private void  loadLastLogin(){
    	// Fills both fields with the last stored account and password, which requires userEdit and
    	// pwdEdit to be assigned first.
    	String acc = accountInfo.loadLastLoginAcc();
        String pwd = accountInfo.loadLastLoginPwd();
        userEdit.setText(acc);
        pwdEdit.setText(pwd);
    }
    
	/**
	 * Only stores the pair for the instance method loginNewAccount; a second call before it runs
	 * overwrites the first pair.
	 */
	public static void doLogin(String acc,String pwd) {
		newAcc = acc;
		newPwd = pwd;
	}
	
	private void loginNewAccount(){
		// Both values must be present. They are cleared before doLogin runs, so a pair is used
		// once even when the login fails.
		if (newAcc != null && newPwd != null) {
			GALog.print("newPwd received");
			userEdit.setText(newAcc);
			pwdEdit.setText(newPwd);
			newPwd = null;
			newAcc = null;
			doLogin();
		}
	}
	
    private void doLogin() {
        final String acc = userEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        // Checks run in order (empty account, empty password, fewer than 6 characters), and the
        // first failure toasts and stops; e.g. "abc12" is rejected for length.
        if (acc.equals("")) {
        	Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
        } else  {
            
            if (pwd.equals("")) {
            	Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
            }else{
                if (pwd.length() < 6) {
                	Toast.makeText(getActivity(), "密码不能少于6个字符", Toast.LENGTH_LONG).show();
                } else {
                    loading.show();
                    GALoginCenter.getInstance().login(acc,
                            pwd, new GALoginCenterListener() {
                                @Override
                                public void completion(
                                        final Boolean isSuccess,
                                        final String err) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loading view is dismissed on the UI thread for
                                            // both outcomes.
                                            loading.dismiss();
                                            if (isSuccess) {
                                            	// ToastUtil.createToast may return null, in which
                                            	// case no welcome message appears.
                                            	Toast toast = ToastUtil.createToast(getActivity(), acc + " 欢迎回来!", Toast.LENGTH_LONG);
                                                if (toast != null) {
                                                	toast.show();
												}
                                            } else {
                                            	showAlert("登录失败",err);
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
            
        }
    }

    //手机登录
    private void doPhoneLogin(){
    	NorlaZaMainActivity.showPhoneLoginView();
    }
    //QQ登录
	private void doQQLogin() {

	}
}
