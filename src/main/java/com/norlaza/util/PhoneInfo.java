/*
 * Collects device facts once, when the first getInstance call builds the singleton: a carrier
 * label from the IMSI, screen size, OS version, model and network type. The device id is worked
 * out lazily by getDevId from a saved uuid, the IMEI or a newly generated and saved UUID.
 * getJsonInfo packs the fields into one JSON object. The receiver field keeps netType current when
 * registered for connectivity broadcasts, and no other field changes after construction.
 */
package com.norlaza.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {
    /**
     * Later getInstance calls ignore their arguments and return this first instance.
     */
    private static PhoneInfo    instance        = null;
    private Context					context         = null;
    private String              operator        = null;
    private TelephonyManager    phoManager;
    private String              phoId;                                                   //设备号
    private String              phoOS; // 手机系统
    private String              phoVersion;     //手机系统版本号
    private String              phoType = null; // 手机型号
    private String							phoIdfa         = "";
    private String							netIp           = "";
    private int                 phoPixX         = 0; // 屏幕分辨率X
    private int                 phoPixY         = 0; // 屏幕分辨率Y
    private ConnectivityManager connectMgr      = null;
    private String              netType         = null;
    private String              opId            = null;   //渠道id
    /**
     * Read by position: 0 Wi-Fi, 1 2G, 2 3G, 3 4G, 4 offline, by initCurrentNetType and receiver.
     */
    private String[]            netTypes        = { "Wifi", "2G", "3G", "4G", "offline" };
    private Activity act;
	private PhoneInfo(Context context,String opid,Activity act){
		super();
		this.opId=opid;
		this.context = context;
		this.act=act;
		initInfo();
	}
	
	public static PhoneInfo getInstance(Context context, String opid,Activity act){
		if(instance == null){
			instance = new PhoneInfo(context,opid,act);
		}
		return instance;
	}

	private void initInfo(){
		connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
			phoManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// 若系统不支持
			String IMSI = null;
			// getSubscriberId can throw, for example a SecurityException without phone-state
			// permission; it is swallowed and IMSI stays null.
			try {
				IMSI = phoManager.getSubscriberId();
			} catch (Exception e) {
			}

			if (IMSI == null) {
				System.out.println("IMSI is null");
				operator = "nothing-sdk2.1";
			} else {
				// The IMSI prefix picks one of three carrier labels with the sdk_v2.3 suffix; any
				// other prefix gives "nothing" and a null IMSI gives "nothing-sdk2.1". With no
				// telephony service, operator stays null.
				if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
					operator = "中国移动" + "-sdk_v2.3";
				} else if (IMSI.startsWith("46001")) {
					operator = "中国联通" + "-sdk_v2.3";
				} else if (IMSI.startsWith("46003")) {
					operator = "中国电信" + "-sdk_v2.3";
				} else {
					operator = "nothing";
				}
			}
		}
		
		// Pixel sizes come from the display metrics at construction, so they reflect the
		// orientation at that moment.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		phoOS = "Android";
		
		phoPixX = dm.widthPixels;
		phoPixY = dm.heightPixels;
		phoVersion = android.os.Build.VERSION.RELEASE;
		phoType = Build.MODEL;
		initCurrentNetType(context);
			
	}

    public String getImei(){
        return getImeiNew(act);
    }

    public String getInitDouble(){
        return SharePerencesUtil.getInstance().loadString("InitDouble");
    }

    public void setInitDouble(String ime){
        SharePerencesUtil.getInstance().save("InitDouble",ime);
    }
    /**
     * On Android O and later, getImei is tried by reflection first, falling back to getDeviceId
     * when it throws or returns empty; earlier versions use getDeviceId only. A null context or
     * any exception, such as a SecurityException without permission, yields null.
     */
    public String getImeiNew(Context pContext) {
        String imei = null;
        try {
            if (pContext != null) {
                TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Method method = tm.getClass().getMethod("getImei");
                        method.setAccessible(true);
                        imei = (String) method.invoke(tm);
                    }catch (Exception e){
                        imei=null;
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = tm.getDeviceId();
                    }
                } else {
                    imei = tm.getDeviceId();
                }
            }
        } catch (Exception e) {
        }
        return imei;
    }

	/**
	 * A non-empty saved uuid wins; else the IMEI; else "norlaza_" plus a random UUID, which is
	 * saved under uuid. A usable IMEI is not saved, so it is read again on each call. Example: a
	 * first run with no IMEI produces norlaza_ followed by a random UUID, stores it, and every
	 * later call returns it from storage.
	 */
	private String getId() {
		String data = SharePerencesUtil.getInstance().loadString("uuid");
		String id = null;
		if(data==null||data.equals("")) {
			id = getImeiNew(act);
			if (id == null || id.equals("") || id.equals("000000000000000") || id.equals("00000000") || id.equals("0")) {
				id = SharePerencesUtil.getInstance().loadString("uuid");
				if (id == null||id.equals("")) {
					id = "norlaza_" + UUID.randomUUID().toString();
					SharePerencesUtil.getInstance().save("uuid", id);
				}
			}
			if (id == null||id.equals("")) {
				id = "unkonwDeviceId";
			}
		}else {
			id=data;
		}
		return id;
	}

	public String getPhoOs(){
		return phoOS;
	}
	
	/**
	 * Caches the first computed id in phoId; getJsonInfo reads phoId directly, so device_id is
	 * only present after this has run once.
	 */
	public String getDevId() {
		if (phoId == null) {
			phoId = getId();
		}
		if(phoId == null){
			return "";
		}
		return phoId;
	}

	/**
	 * No active network gives null, while the receiver uses "offline" for a lost connection;
	 * mobile subtypes outside the listed ones also give null. Example: an LTE connection maps to
	 * "4G".
	 */
	private void initCurrentNetType(Context context) {
		
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
			netType=null;
		}else {
			 if (info.getType() == ConnectivityManager.TYPE_WIFI) {
		        	netType= netTypes[0];
		        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
		        	switch (info.getSubtype()) {
		            case TelephonyManager.NETWORK_TYPE_EDGE:
		            case TelephonyManager.NETWORK_TYPE_GPRS:
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            	netType= netTypes[1];
		                break;
		            case TelephonyManager.NETWORK_TYPE_HSDPA:
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		            	netType= netTypes[2];
		                break;
		            //4G
		            case TelephonyManager.NETWORK_TYPE_LTE:
		            	netType= netTypes[3];
		                break;
		            default:
		            	netType= null;
		                break;
		            }
		        } else {
		        	netType= null;
		        }
		}
	}
	
	public String getOperator(){
		return this.operator;
	}
	
	public String getPhoType(){
		return this.phoType;
	}
	
	public String getPhoVersion(){
		return phoVersion;
	}
	
	public String getNetType(){
		return this.netType;
	}
	
	public int getPhoPixX() {
		return phoPixX;
	}
	
	public int getPhoPixY() {
		return phoPixY;
	}

	/**
	 * JSONObject.put with a null value removes the key, so fields still null, such as device_id or
	 * net, are absent from the result. timestamp is written as passed.
	 */
	public JSONObject getJsonInfo(int timestamp) {
		JSONObject obj = new JSONObject();
		try{
			obj.put("opid", opId);
			obj.put("device_id",phoId);
			obj.put("os", phoOS);
			obj.put("resolution",phoPixX+"*"+phoPixY);
			obj.put("operator", operator);
			obj.put("os_version",phoVersion);
			obj.put("net",netType);
			obj.put("ip",netIp);
			obj.put("timestamp",timestamp);
			obj.put("device_idfa",phoIdfa);
			obj.put("device_type",phoType);
			return obj;
		} catch (JSONException ex) {
			// key为null或使用json不支持的数字格式(NaN, infinities)
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * On each connectivity broadcast a connected or connecting network is reclassified; otherwise
	 * netType becomes "offline".
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				PhoneInfo.this.initCurrentNetType(context);
			} else {
				PhoneInfo.this.netType = PhoneInfo.this.netTypes[4];
			}
		}
	};
}
