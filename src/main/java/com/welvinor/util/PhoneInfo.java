/*
 * Gathers device facts once and serves them from a process-wide instance: the carrier label from
 * the IMSI, screen size, OS version, model, network type and a device id. getInstance builds the
 * instance on its first call and runs initInfo, which fills the cached fields the getters return.
 * The device id prefers a uuid kept in SharePerencesUtil, then the IMEI, then a newly generated id
 * that is saved for later runs. The public receiver refreshes netType on broadcasts, and
 * getJsonInfo packages the fields for a report.
 */
package com.welvinor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.norlaza.util.SharePerencesUtil;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {

    private static PhoneInfo instance = null;

    private Context context = null;

    private String operator = null;

    private TelephonyManager phoManager = null;

    private String phoId = null;

    private String phoOS = null;

    private String phoVersion = null;

    private String phoType = null;

    private String phoIdfa = "";

    private String netIp = "";

    private int phoPixX = 0;

    private int phoPixY = 0;

    private ConnectivityManager connectMgr = null;

    private String netType = null;

    private String opId = null;
    /**
     * Labels indexed by initCurrentNetType and the receiver: 0 is Wifi, 1 to 3 are mobile
     * generations, 4 is offline.
     */
    private String[] netTypes = { "Wifi", "2G", "3G", "4G", "offline" };
    /**
     * 构造函数
     */
    private PhoneInfo(Context context, String opId) {
        this.opId = opId;
        this.context = context;
        initInfo();
    }

    /**
     * Only the first caller's context and opId are kept; arguments to later calls are ignored.
     */
    public static PhoneInfo getInstance(Context context, String opId) {
        if (instance == null) {
            instance = new PhoneInfo(context, opId);
        }
        return instance;
    }

    /**
     * 初始化信息
     */
    private void initInfo() {

        connectMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络管理服务

        // operator stays null when no telephony service is available.
        if (context.getSystemService(Context.TELEPHONY_SERVICE)!=null){
            phoManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); // 获取电话管理服务

            String IMSI = null;
            // getSubscriberId can throw, for example without phone-state permission. The exception
            // is swallowed, and the null-IMSI branch then sets the operator label.
            try {
                IMSI = phoManager.getSubscriberId(); // 获取用户标识
            } catch (Exception e) {
            }
            if (IMSI == null) {
                System.out.println("IMSI is null");
                operator = "nothing-sdk2.1";
            } else if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                operator = "中国移动-sdk_v2.3";
            } else if (IMSI.startsWith("46001")) {
                operator = "中国联通-sdk_v2.3";
            } else if (IMSI.startsWith("46003")) {
                operator = "中国电信-sdk_v2.3";
            } else {
                operator = "nothing";
            }
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics(); // 获取分辨率

        // getDevId runs here, so phoId is filled before getJsonInfo can read it.
        phoId = getDevId(); // 获取手机的唯一ID
        phoOS = "Android"; // 获取操作系统的名称（android）
        phoPixX = displayMetrics.widthPixels; // 获取手机的分辨率1
        phoPixY = displayMetrics.heightPixels; // 获取手机的分辨率2
        phoVersion = Build.VERSION.RELEASE; // 获取操作系统的版本信息
        phoType = Build.MODEL; // 获取手机设备名称
        initCurrentNetType(context); // 获取当前的网络类型

    }

    /**
     * 获取手机的IMEI号码
     */
    public String getImeiNew(Context context) {
        // Returns the IMEI or null. On Android O and later, getImei is looked up by reflection,
        // with getDeviceId as the fallback when it yields nothing; earlier versions call
        // getDeviceId directly. Any exception, such as a denied permission, leaves the result
        // null.
        String imei = null;
        try {
            if (context != null) {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Method method = manager.getClass().getMethod("getImei");
                        method.setAccessible(true);
                        imei = (String) method.invoke(manager);
                    } catch (Exception e) {

                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = manager.getDeviceId();
                    }
                } else {
                    imei = manager.getDeviceId();
                }
            }
        } catch (Exception e) {
        }

        return imei;
    }

    /**
     * 获取手机ID
     */
    private String getId() {
        // Order of preference: a stored uuid, then the IMEI, then a generated norlaza_-prefixed
        // UUID saved under the same key. An IMEI that passes the checks is returned but not
        // stored, so it is read again on the next start.
        String id = SharePerencesUtil.getInstance().loadString("uuid");
        if(id!=null && !id.equals("")) {
            return id;
        }
        id = getImeiNew(context);
        // Empty text and the listed all-zero strings count as no IMEI.
        if (id == null || id.equals("") || id.equals("000000000000000") || id.equals("00000000") || id.equals("0")){
            // Checks the stored uuid again before generating one.
            id = SharePerencesUtil.getInstance().loadString("uuid");
            if(id==null || id.equals("")) {
                id = "norlaza_"+UUID.randomUUID().toString();
                SharePerencesUtil.getInstance().save("uuid", id);
            }
        }

        // Final guard so the method never returns null or an empty string.
        if (id==null||id.equals(""))id="unkonwDeviceId";

        return id;
    }

    /**
     * 获取手机的操作系统名称
     */
    public String getPhoOs() {
        return phoOS;
    }

    /**
     * 获取手机的版本信息
     */
    public String getPhoVersion() {
        return phoVersion;
    }

    /**
     * 获取手机的ID
     */
    public String getDevId() {
        // Caches getId's result; the empty-string fallback applies only if getId returned null.
        if (phoId == null) {
            phoId = getId();
        }

        return phoId == null ? "" : phoId;
    }

    /**
     * 更新当前的网络类型
     */
    private void initCurrentNetType(Context context) {
        // Classifies the active network. Wifi gives "Wifi" and mobile subtypes map to 2G, 3G or
        // 4G. No network, an unlisted subtype or any other transport gives null. Example: a mobile
        // LTE connection gives "4G".
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            netType = null;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = netTypes[0];
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                netType = netTypes[1];

            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                netType = netTypes[2];

            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = netTypes[3];
            } else {
                netType = null;
            }
        } else {
            netType = null;
        }
    }

    /**
     * 获取手机供应商
     */
    public String getOperator() {
        return operator;
    }

    /**
     * 获取手机的设备型号
     */
    public String getPhoType() {
        return phoType;
    }

    /**
     * 获取当前网络类型
     */
    public String getNetType() {
        return netType;
    }

    /**
     * 获取手机分辨率1
     */
    public int getPhoPixX() {
        return phoPixX;
    }

    /**
     * 获取手机分辨率2
     */
    public int getPhoPixY() {
        return phoPixY;
    }

    /**
     * 定义返回对象
     */
    public JSONObject getJsonInfo(int timestamp) {
        // Snapshot of the cached fields plus the caller's timestamp. Because JSONObject.put with a
        // null value removes the key, a null opId, operator or netType is left out of the object.
        // JSONException is rethrown unchecked.
        JSONObject jsonInfo = new JSONObject();
        try {
            jsonInfo.put("opid", opId);
            jsonInfo.put("device_id", phoId);
            jsonInfo.put("os", phoOS);
            jsonInfo.put("resolution", phoPixX + "*" + phoPixY);
            jsonInfo.put("operator", operator);
            jsonInfo.put("os_version", phoVersion);
            jsonInfo.put("net", netType);
            jsonInfo.put("ip", netIp);
            jsonInfo.put("timestamp", timestamp);
            jsonInfo.put("device_idfa", phoIdfa);
            jsonInfo.put("device_type", phoType);
            return jsonInfo;
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Updates netType on each broadcast it receives. No network, or one that is not connected or
     * connecting, gives "offline"; otherwise it uses the same classification as at start-up. It
     * reads connectMgr, which the constructor sets through initInfo before this receiver can be
     * used.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
                // 当前网络连接失败
                netType = netTypes[4];
            } else {
                //获取当前网络类型
                initCurrentNetType(context);
            }
        }
    };


}
