/*
 * Builds signed GET requests to the SDK backend for device init, login verification, payment-type
 * checks and order creation. Each request method collects parameters into a map and calls getSign
 * over the entries present at that moment. It then appends further unsigned entries and turns the
 * map into the query string of a URL rooted at getBaseUrl; isRealName uses a separate payment
 * host. Device details come from the PhoneInfo object held by SdkUtil. The init calls send from a
 * new thread and retry until a reply arrives, while login, the checks and order creation block the
 * caller and act on the JSON reply, switching to the UI thread only for toasts, the real-name view
 * and InfoActivity.
 */
package com.welvinor.unitesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.norlaza.center.GAPaymentCenter;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.Http_Client;
import com.norlaza.util.MD5Util;
import com.norlaza.util.PhoneInfo;
import com.welvinor.loginsdk.InfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SGameUtil {

    private static String devId;

    public static String getBaseUrl() {
        return "https://sdk-api.example/";
    }

    /**
     * Unix time in whole seconds, for example 1700000000999 ms becomes 1700000000 through integer
     * division.
     */
    public static long getTimestamp() {
        return new Date().getTime()/1000;
    }

    /**
     * The signature covers values only. Keys are sorted to fix the order, then the values are
     * joined with no keys or separators and MD5-hashed, and that hash with appKey appended is
     * hashed again. Example: {timestamp=5, appid=a} sorts to appid, timestamp and gives
     * md5(md5("a5") + appKey). Entries put into the map after this call are not covered, and a
     * null value is appended as the text "null".
     */
    public static String getSign(Map<String, String> data, String appKey) {
        List<String> keys = new ArrayList<String>(data.keySet());
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = data.get(key);
            authInfo.append(value);
        }
        String sign = MD5Util.md5(authInfo.toString());
        sign = MD5Util.md5(sign+appKey);
        return sign;
    }

    /**
     * Sends the initDouble report, which is the init payload plus the IMEI passed in.
     */
    public static void sendInitDouble(Context cxt, String appId, String appKey, String channelId, String IMEI) {
        final PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("equipment", Http_Client.requestEncodeStr(Build.MODEL));
        map.put("deviceid", info.getDevId());
        map.put("operator", info.getOperator());
        map.put("resolution", info.getPhoPixX()+"*"+info.getPhoPixY());
        map.put("net",info.getNetType());
        map.put("timestamp", ""+getTimestamp());
        // The sign is taken here, so OSVersion and imei below are sent but fall outside the signed
        // values.
        map.put("sign", getSign(map, appKey));
        map.put("OSVersion", info.getPhoVersion());
        map.put("imei", IMEI);
        // Declared final so the retry thread below can read it.
        final StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getBaseUrl());
        urlBuffer.append(appId+"/initDouble?");
        urlBuffer.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until httpClientGet returns non-null, pausing 500 ms between tries. The
                // body is not examined: any non-null reply ends the thread.
                while(true) {
                    final String res = Http_Client.httpClientGet(urlBuffer.toString());
                    if(res!=null) {
                        return;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop carries on with the next try.
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * Sends the plain init report in the background. Then, for device ids with the norlaza_
     * prefix, it may also send a one-time initDouble report.
     */
    public static void sendInit(Context cxt, String appId, String appKey, String channelId)
    {
        Log.i("abc", "20200312");
        PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("equipment", Http_Client.requestEncodeStr(Build.MODEL));
        map.put("deviceid", info.getDevId());
        map.put("operator", info.getOperator());
        map.put("resolution", info.getPhoPixX()+"*"+info.getPhoPixY());
        map.put("net",info.getNetType());
        map.put("timestamp", ""+getTimestamp());
        // Same signed values as sendInitDouble, with OSVersion added after signing.
        map.put("sign", getSign(map, appKey));
        map.put("OSVersion", info.getPhoVersion());
        final StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getBaseUrl());
        urlBuffer.append(appId+"/init?");
        urlBuffer.append(Http_Client.mapToHttpString(map));

        // Same retry loop as in sendInitDouble: it keeps sending every 500 ms until any non-null
        // reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    final String res = Http_Client.httpClientGet(urlBuffer.toString());
                    if(res!=null) {
                        return;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // initDouble needs three things: the prefixed id, an IMEI that is non-empty and not one of
        // the listed zero strings, and no value yet stored through setInitDouble. The IMEI is
        // stored right after the thread starts, before the request completes, so later calls skip
        // this block even while that request is still retrying.
        if(info.getDevId().startsWith("norlaza_")) {
            String ime = info.getImei();
            if(ime!=null && !ime.equals("") && !ime.equals("000000000000000") && !ime.equals("00000000") && !ime.equals("0")) {
                String initData = info.getInitDouble();
                if(initData==null || initData.equals("")) {
                    sendInitDouble(cxt, appId, appKey, channelId, ime);
                    info.setInitDouble(ime);
                }
            }
        }
    }

    /**
     * Blocks the calling thread on the login request and returns the raw reply text, or whatever
     * httpClientGet returns when no reply arrives. account and ext are appended after signing.
     */
    public static String sendVerifyLogin(Activity act, String appId, String appKey, String channelId, String uid, String token, String ext ) {
        Log.i("abc", "ext = "+ext);
        PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("deviceid", info.getDevId());
        map.put("token", token);
        map.put("timestamp", ""+getTimestamp());
        map.put("sign", getSign(map, appKey));
        map.put("account", uid);
        map.put("ext", ext);
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getBaseUrl());
        urlBuffer.append(appId+"/login?");
        urlBuffer.append(Http_Client.mapToHttpString(map));

        String res = Http_Client.httpClientGet(urlBuffer.toString());
        Log.i("abc", "res = "+res);
        return res;
    }

    /**
     * Asks the payment host's getType endpoint whether this account must go through real-name
     * identification. It returns true only when the reply has ret 1 and data.identify 1, after
     * posting showRealName to the UI thread. A zero or negative amount, or a null uid, shows a
     * toast and returns false before any request.
     */
    public static boolean isRealName(Activity act, String appId, String appkey, String channelId, int money, String productName, String uid, String roleId, String serverId, String level, String vip, String cpOrderid, String cpExpand) {
        if(money <= 0) {
            showToast(act, "支付金额为0");
            return false;
        }
        if(uid==null) {
            showToast(act, "uid为null");
            return false;
        }
        long timestamp=getTimestamp();
        StringBuffer Url = new StringBuffer();
        Map<String,String> map = new HashMap<>();
        map.put("channel_id",channelId);
        map.put("deviceid", SdkUtil.getInstance().getPhoneInfo().getDevId());
        map.put("account", uid);
        map.put("appid", appId);
        map.put("serverId", serverId);
        map.put("role_id", roleId);
        map.put("level",level);
        map.put("vip", vip);
        map.put("sign", SGameUtil.getSign(map, appkey));
        // The timestamp is put in after the sign, so here it is sent but not signed.
        map.put("timestamp",""+timestamp);
        Url.append("https://pay-api.example/2.0/"+appId+"/getType?");
        Url.append(Http_Client.mapToHttpString(map));
        String httpReturn = Http_Client.httpClientGet(Url.toString());
        if(httpReturn!=null){
            Log.i("abc", httpReturn);
            try {
                JSONObject jsonObject = new JSONObject(httpReturn);
                int res=jsonObject.optInt("ret");
                String data=jsonObject.optString("data");
                // data holds a nested JSON string. When it is missing, optString yields an empty
                // string, the constructor throws JSONException, and the method falls through to
                // false.
                JSONObject jsonObject1 = new JSONObject(data);
                // identify defaults to 0, so a reply without it counts as not needing real-name.
                int	isrealname=jsonObject1.optInt("identify",0);
                if(res==1) {
                    if (isrealname == 1) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NorlaZaSdk.getInstance().showRealName();
                            }
                        });
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same checks and request as isRealName, but against getBaseUrl and reading data.type instead.
     * With ret 1 and any positive type, it creates the order through GAPaymentCenter, opens
     * InfoActivity and returns true. Every other outcome, including null or malformed replies,
     * returns false.
     */
    public static boolean isQZF(Activity act, String appId, String appkey, String channelId, int money, String productName, String uid, String roleId, String serverId, String level, String vip, String cpOrderid, String cpExpand) {
        if(money <= 0) {
            showToast(act, "支付金额为0");
            return false;
        }
        if(uid==null) {
            showToast(act, "uid为null");
            return false;
        }
        long timestamp=getTimestamp();
        StringBuffer Url = new StringBuffer();
        Map<String,String> map = new HashMap<>();
        map.put("channel_id",channelId);
        map.put("deviceid", SdkUtil.getInstance().getPhoneInfo().getDevId());
        map.put("account", uid);
        map.put("appid", appId);
        map.put("serverId", serverId);
        map.put("role_id", roleId);
        map.put("level",level);
        map.put("vip", vip);
        map.put("sign", SGameUtil.getSign(map, appkey));
        map.put("timestamp",""+timestamp);
        Url.append(SGameUtil.getBaseUrl()+appId+"/getType?");
        Url.append(Http_Client.mapToHttpString(map));
        String httpReturn = Http_Client.httpClientGet(Url.toString());
        if(httpReturn!=null){
            Log.i("abc", httpReturn);
            try {
                JSONObject jsonObject = new JSONObject(httpReturn);
                int res=jsonObject.optInt("ret");
                String data=jsonObject.optString("data");
                JSONObject jsonObject1 = new JSONObject(data);
                int	mode=jsonObject1.optInt("type",0);
                if(res==1) {
                    if (mode > 0) {
                        // Runs on the calling thread; showView then posts the activity start to
                        // the UI thread.
                        GAPaymentCenter.getInstance().createOrder(money, productName, uid, roleId, serverId, cpOrderid, cpExpand);
                        showView(act);
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Requests a server order id and returns the data string when ret is 1, and null otherwise.
     * Null covers no reply, other ret values, unparsable JSON and a missing data field, since
     * getString throws and the exception is caught. money is passed through as text. productName
     * and the URL-encoded pay extension from SGameUniteSDK are appended after signing.
     */
    public static String getOrderId(Activity activity, String appId, String appKey, String channelId, String productName, String uid, String roleId, String serverId, String money, String cpOrderId, String cpExpand) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("channel_id", channelId);

        map.put ("account_id", uid);
        map.put ("role_id",roleId);
        map.put ("server_id",serverId);
        map.put ("money",money);
        map.put ("cpOrder_id",cpOrderId);
        map.put ("timestamp", ""+getTimestamp());
        map.put ("cp_expand", cpExpand);
        map.put ("sign", getSign(map, appKey));
        map.put ("productName",productName);
        map.put ("extend", Http_Client.requestEncodeStr(SGameUniteSDK.getPayExt()));
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(getBaseUrl());
        urlBuffer.append(appId+"/RequestOrders?");
        urlBuffer.append(Http_Client.mapToHttpString(map));

        String res = Http_Client.httpClientGet(urlBuffer.toString());
        if(res!=null) {
            try{
                JSONObject jsonObject = new JSONObject(res);
                int ret = jsonObject.optInt("ret");
                if(ret == 1) {
                    return jsonObject.getString("data");
                }

            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /** These checks run on the payment worker thread: the toast is shown on the UI thread. */
    private static void showToast(final Activity act, final String msg) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to the UI thread because callers such as isQZF run it from the thread doing the
     * network request. The intent carries FLAG_ACTIVITY_NEW_TASK.
     */
    static void showView(final Activity act){
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.setClass(act, InfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }
        });
    }


}
