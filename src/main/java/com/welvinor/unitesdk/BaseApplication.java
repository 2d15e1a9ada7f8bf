/*
 * Startup hands the application to SGameUniteSDK.applicationInit, then reads USER_ACTION_SET_ID
 * and APP_SECRET_KEY from the manifest meta-data. It starts GDTAction only when the set id is
 * nonzero. The framework's onCreate runs last, after both steps.
 */
package com.welvinor.unitesdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qq.gdt.action.GDTAction;
import com.norlaza.util.GALog;

public class BaseApplication extends Application {
    /**
     * Set to true only in onCreate, when the GDTAction start runs; it stays false otherwise.
     */
    public boolean isCall = false;
    @Override
    public void onCreate() {
    	GALog.print("++++++++++++++http++++++++= come in BaseApplication here");
    	SGameUniteSDK.applicationInit(this);
    	
    	//数据初始化 腾讯广点通公告配置数据获取
    	ApplicationInfo appInfo = null;  
        try {  
        	appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        // No meta-data at all reads as missing keys. A missing USER_ACTION_SET_ID reads as 0, which
        // leaves tracking off below.
        Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
        int gdtUSER_ACTION_SET_ID = metaData.getInt("USER_ACTION_SET_ID",0);
        // The empty-string prefix turns a missing key into the text "null" instead of a null
        // reference, so the isEmpty check below is false in that case.
        String gdtAPP_SECRET_KEY = ""+metaData.getString("APP_SECRET_KEY");
        GALog.print("-------------------------->USER_ACTION_SET_ID ="+gdtUSER_ACTION_SET_ID);
        GALog.print("-------------------------->APP_SECRET_KEY ="+(gdtAPP_SECRET_KEY.isEmpty() ? "" : "***"));
        if(gdtUSER_ACTION_SET_ID != 0){
        	isCall = true;
        	GALog.print("-------------------------->init ="+gdtUSER_ACTION_SET_ID);
        	//手动开启广点通
    		GDTAction.init(this, String.valueOf(gdtUSER_ACTION_SET_ID), gdtAPP_SECRET_KEY);
        }
        super.onCreate();
    }
}
