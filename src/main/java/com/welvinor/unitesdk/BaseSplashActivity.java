/*
 * Launch splash screen. The first instance shows the activity_splash layout for 2000 ms, then
 * finishes: at once below Android M, or after a READ_PHONE_STATE request is answered, whether
 * granted or not. Any later instance passes its intent to SGameUniteSDK.onNewIntent and closes
 * without showing anything.
 */
package com.welvinor.unitesdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.norlaza.util.GALog;

public class BaseSplashActivity extends Activity {
	/**
	 * Set at the end of the first onCreate that shows the layout; any different instance that sees
	 * it non-null takes the forwarding path.
	 */
	static private Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i("abc", "null != mActivity && !mActivity.equals(this) = "+(null != mActivity && !mActivity.equals(this)));
		super.onCreate(savedInstanceState);
		Log.i("abc", "1");
		//解决按home键后再进入投屏问题
		if(null != mActivity && !mActivity.equals(this)) {
			Log.i("abc", "2");
			SGameUniteSDK.onNewIntent(this, getIntent());
			Log.i("abc", "3");
			finish();
			return;
			
		} else {
			setContentView(this.getResources().getIdentifier("activity_splash", "layout",
                this.getApplicationContext().getPackageName()));
        RelativeLayout layoutWelcome = this.findViewById(this.getResources().
                getIdentifier("activity_splash", "id", this.getApplicationContext().getPackageName()));
        // Alpha goes from 1.0 to 1.0, so the view stays fully opaque and the animation only serves
        // as a 2000 ms wait before onAnimationEnd.
        AlphaAnimation aniAlpha = new AlphaAnimation(1.0f,1.0f);
        aniAlpha.setDuration(2000);
		layoutWelcome.startAnimation(aniAlpha);
		aniAlpha.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Runtime permission requests exist only from M (API 23) onward, so older devices
				// go straight to finishing.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					endOfSplash();
				} else {
					getPermissions();
				}
			}
			
		});
		mActivity = this;
		}
    }
	
	 @Override
	    public void onRequestPermissionsResult(int requestCode,
	                                           String[] permissions,
	                                           int[] grantResults) {
	        Log.i("abc", String.valueOf(requestCode));
	        switch (requestCode) {
	            // 123 matches the request code sent in getPermissions; both outcomes finish the
	            // splash, so a denial is only logged.
	            case 123:
	                if (grantResults.length > 0
	                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    endOfSplash();
	                } else {
	                    Log.i("abc", "权限已被用户拒绝");
	                    endOfSplash();
	                }
	                break;
	            default:
	                break;
	        }
	    }
	
	 
	 private void getPermissions() {
			GALog.print("sdk_int = "+Build.VERSION.SDK_INT);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			    //申请读取手机状态权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, }, 123);
				GALog.print("come in ");
		    }
		}
	 
	public void endOfSplash() {
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first press, with repeat count 0, counts; held-down repeats fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 点击返回键直接结束进程
			this.finish();
			// Killing the process right after finishing makes back on the splash end the whole
			// app.
			android.os.Process.killProcess(android.os.Process.myPid());
			result = true;
		} else {
			
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
