/*
 * A lazily created singleton whose init, register and login hooks all have empty bodies, so
 * calling them has no effect.
 */
package com.norlaza.center;

import android.content.Context;

public class TDCenter extends Center {
	
	private static TDCenter instance;
	
	public static TDCenter getInstance(){
		if(instance == null){
			instance = new TDCenter();
		}
		return instance;
	}
	
	private TDCenter(){
		
	}
	
	public void init(Context cxt){
	}
	
	public void onRegister(String uid){
	}
	
	public void onLogin(String uid){
	}
}
