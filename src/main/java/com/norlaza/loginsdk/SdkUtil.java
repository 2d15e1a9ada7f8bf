/*
 * Lazily built holder that init fills with the application context, a Res for the passed context
 * and the device PhoneInfo; getRes and getPhoneInfo return null until init has run.
 */
package com.norlaza.loginsdk;

import android.app.Activity;
import android.content.Context;

import com.norlaza.util.AccountInfo;
import com.norlaza.util.PhoneInfo;
import com.norlaza.util.Res;

public class SdkUtil {
	public static SdkUtil instance;
	
	private SdkUtil() {
		
	}
	public static SdkUtil getInstance() {
		if(instance == null) {
			instance = new SdkUtil();
			instance.accountInfo = AccountInfo.getInstance();
		}
		
		return instance;
	}
	
	private Context context;
	private Res res;
	private AccountInfo accountInfo;
	private PhoneInfo phoneInfo;
	private Activity act;
	
	public void init(Context cxt, Activity act) {
		context = cxt.getApplicationContext();
		this.act = act;
		res = new Res(cxt);
		accountInfo.init(cxt);
		// PhoneInfo.getInstance keeps its first result, so a later init reuses the original
		// PhoneInfo and its opid of "0".
		phoneInfo = PhoneInfo.getInstance(cxt, "0", act);
	}
	
	public Res getRes() {
		return res;
	}
	
	public PhoneInfo getPhoneInfo(){
		return phoneInfo;
	}
	
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}
}
