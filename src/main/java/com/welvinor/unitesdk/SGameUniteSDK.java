/*
 * Routes a game's SDK calls either to a channel implementation loaded by reflection or, when none
 * was loaded, to NorlaZaSdk. applicationInit must run first to fill instance. init then stores the
 * app id, key and callback in static fields and reads the channel id from manifest meta-data. It
 * swaps that id for one cached in shared preferences, and on the first run asks GALoginCenter for
 * one from the server. Lifecycle, login, payment, role and exit calls each check isHaveInstance
 * and delegate; several have no fallback and do nothing without an instance. GDTAction events are
 * logged only when the USER_ACTION_SET_ID meta-data is non-zero.
 */
package com.welvinor.unitesdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;
import com.norlaza.center.GALoginCenter;
import com.norlaza.loginsdk.NorlaZaDelegate;
import com.norlaza.loginsdk.NorlaZaExit;
import com.norlaza.loginsdk.NorlaZaSdk;
import com.norlaza.util.SharePerencesUtil;
import com.norlaza.util.GALog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SGameUniteSDK {
    /**
     * Set only by applicationInit. While it stays null, every entry point falls back to
     * NorlaZaSdk.
     */
    static SDKInterface instance = null;

    /**
     * Set by init and read later by the background threads in showPayment, so it is null if
     * showPayment runs before init.
     */
    public static String appId = null;
    public static String appKey = null;
    /**
     * Starts as the manifest value, then is replaced by the cached preference or, on a first run,
     * by the server reply.
     */
    public static String channelId = null;
    /**
     * Stored by init; the fallback login delegate and logout call into it.
     */
    private static SDKInterface.SDKCallback callback = null;
    /**
     * Written by init and showPayment but not read anywhere in this class.
     */
    static Activity currentActivity = null;

    static boolean isHaveInstance() {
        if (instance != null) {
            return true;
        }
        return false;
    }

    /**
     * Gives "" both when there is no instance and when the instance returns null, so callers never
     * get null.
     */
    public static String getPayExt() {
        String payExt = "";
        if (isHaveInstance()) {
            payExt = instance.getPayExt();
            if (payExt == null) {
                payExt = "";
            }
        }
        return payExt;
    }

    /**
     * Returns true only when USER_ACTION_SET_ID is non-zero. Missing meta-data or a missing key
     * reads as 0 and gives false, and a failed package lookup also gives false. It runs on every
     * onResume and on each fallback register.
     */
    public static boolean getGDT(Activity act){
        int gdtID = 0;
        try {
            ApplicationInfo appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
                gdtID = appInfo.metaData.getInt("USER_ACTION_SET_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(gdtID != 0){
            return true;
        }

        return false;
    }

    /**
     * Must run before init: init picks the channel path or the NorlaZaSdk path by whether this
     * load succeeded. If it fails, instance stays null and the fallback path is used.
     */
    public static void applicationInit(Context act) {
        // Once a load has succeeded, later calls do nothing.
        if (instance == null) {
            try {
                // Loads the channel implementation if it is packaged with the app
                Class<?> clss = Class.forName("com.norlaza.sdk.SDKInstance");
                // Needs a public no-argument constructor. A class that does not implement
                // SDKInterface throws ClassCastException, which is not one of the caught types.
                instance = (SDKInterface) clss.newInstance();
                instance.init(act);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The steps run in this order: store the arguments, resolve the channel id, pick a cached id,
     * hand the id to the instance or start NorlaZaSdk, then on a first run request the id from the
     * server.
     */
    public static void init(final Activity act, String gameid, String key,  SDKInterface.SDKCallback callback) {
        currentActivity = act;
        SGameUniteSDK.appId = gameid;
        SGameUniteSDK.appKey = key;
        SGameUniteSDK.callback = callback;
        try {
            ApplicationInfo appInfo = act.getPackageManager()
                    .getApplicationInfo(act.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getInt gives 0 for a missing key, and no meta-data at all reads the same, so a missing
            // value becomes "0" rather than empty. channelId keeps its earlier value only when the
            // package lookup throws.
            channelId = ""+(appInfo.metaData == null ? 0 : appInfo.metaData.getInt("norlazaChannelId"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // After a successful lookup channelId is at least "0", so this stops init only when the
        // lookup threw and no earlier value was set.
        if (channelId == null || channelId.equals("")) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(act, "channelId is null,fail init", Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }
        // The preferences file "firstInit" holds the key "Channelid", and an empty string there
        // means nothing has been cached yet.
        final SharePerencesUtil sp = new SharePerencesUtil();
        sp.init(act, "firstInit");
        //获取本地存储的channelid，没有是空
        String localChannel = sp.loadString("Channelid");
        GALog.print("localChannel = " + localChannel);
        boolean isDoFirstInit = false;
        // For example, a cached "1005" replaces a manifest "0". With nothing cached the manifest
        // value stays, and the server request below is flagged.
        if (localChannel.equals("")) {
            isDoFirstInit = true;
        } else {
            channelId = localChannel;
        }

        if (isHaveInstance()) {
            // The instance gets the id resolved so far. A later server reply changes only the
            // static channelId, not the value already passed here.
            instance.setCallBack(act, gameid, key, channelId, callback);

        } else {
            // In the fallback path, login and logout are forwarded to the stored callback, and
            // registration logs a REGISTER event when getGDT is true.
            NorlaZaSdk.getInstance().init(act, gameid,key ,new NorlaZaDelegate() {

                @Override
                public void onInitFinish(boolean isInitSuccess) {
                }

                @Override
                public void onLoginFinish(String userID, String usertoken,
                                          String logindata) {
                    SGameUniteSDK.callback.loginFinish(userID,usertoken,logindata);
                }

                @Override
                public void onLogout() {
                    SGameUniteSDK.callback.logout();
                }

                @Override
                public void onRegister(String logindata) {
                    GALog.print("OnResiter ");
                    GALog.print("true ");
                    if(getGDT(act)){
                        GDTAction.logAction("REGISTER");
                        GALog.print("logAction  ActionType.REGISTER");
                    }
                }

            });

        }
        //如果是第一次初始化，就去服务器请求接口，重新获取 channelid
        if (isDoFirstInit) {
            // On success err carries the channel id. Saving it makes later init calls skip this
            // request, and on failure nothing is stored, so the next init asks again.
            GALoginCenter.getInstance().doFirstInit(gameid, key, channelId, new GALoginCenter.GALoginCenterListener() {
                @Override
                public void completion(Boolean isSuccess, String err) {
                    GALog.print("net get channelId = " + err);
                    if (isSuccess) {//如果成功才去存储，然后去替换channelId
                        sp.save("Channelid", err);
                        channelId = err;
                        isHaveInstance();
                    }
                }
            });
        }
    }

    public static void onCreate(Activity act) {
        if (isHaveInstance()) {
            instance.onCreate(act);
        }
    }

    public static void onStart(Activity act) {
        if (isHaveInstance()) {
            instance.onStart(act);
        }
    }

    public static void onRestart(Activity act) {
        if (isHaveInstance()) {
            instance.onRestart(act);
        }
    }

    /**
     * Delegates first, then reports an app start on every resume while getGDT is true.
     */
    public static void onResume(final Activity act) {
        if (isHaveInstance()) {
            instance.onResume(act);
        } else {
            NorlaZaSdk.getInstance().onResume();
        }

        GALog.print("getGDT  onResume");
        if(getGDT(act)){
            reportAppStart(act);
        }

    }

    private static void reportAppStart(Activity act){
        // From Android M on, the start event depends on the runtime permission check; on older
        // versions it is logged directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            checkAndRequestPermission(act);

        } else {
            GALog.print("-------------------------->reportAppStart ="  );
            GDTAction.logAction("START_APP");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void checkAndRequestPermission(final Activity act){
        List<String> lackedPermission = new ArrayList<String>();
        if (!(act.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add("android.permission.READ_PHONE_STATE");
        }

        if (lackedPermission.size() == 0) {
            GALog.print("-------------------------->START_APP ="  );
            GDTAction.logAction("START_APP");

        }
    }

    public static void onPause(Activity act) {
        if (isHaveInstance()) {
            instance.onPause(act);
        } else {
            NorlaZaSdk.getInstance().onPause();
        }

    }

    public static void onStop(Activity act) {
        if (isHaveInstance()) {
            instance.onStop(act);
        }
    }

    public static void onDestroy(Activity act) {
        if (isHaveInstance()) {
            instance.onDestroy(act);
        }
    }

    public static void onNewIntent(Activity act, Intent intent) {
        if (isHaveInstance()) {
            instance.onNewIntent(act, intent);
        }
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (isHaveInstance()) {
            instance.onActivityResult(act, requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(Activity act, boolean hasFocus) {
        if (isHaveInstance()) {
            instance.onWindowFocusChanged(act, hasFocus);
        }
    }

    public static void showLoginView(final Activity act) {
        if (isHaveInstance()) {
            instance.showLogin(act);
        } else {
            NorlaZaSdk.getInstance().showLogin();
        }
    }

    /**
     * With an instance, both instance.logout and the stored callback's logout run here, and a null
     * callback is skipped. In the fallback path, the callback is reached only through the
     * delegate's onLogout.
     */
    public static void logout(){
        if (isHaveInstance()) {
            instance.logout();
            Log.i("abc","SGameUniteSDK.callback = "+SGameUniteSDK.callback);
            if(SGameUniteSDK.callback != null){
                SGameUniteSDK.callback.logout();
            }

        }else{
             NorlaZaSdk.getInstance().logout();
        }
    }

    /**
     * Only writes a log line.
     */
    public static void OnPaySuccess(String cpOrderId, int money, String uid) {
        Log.i("abc", "OnPaySuccess ");
    }

    /**
     * The two isHaveInstance checks choose one path. Each path does its network calls on a new
     * thread and shows UI through runOnUiThread.
     */
    public static void showPayment(final Activity act, final int money, final int rate, final String productName,
                                   final String uid, final String roleId, final String serverId, final String level, final String vipLevel, final String cpOrderId, final String cpExpand){


        currentActivity = act;

        if (!isHaveInstance()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When SGameUtil.isRealName returns true, no payment screen is shown in the
                    // fallback path.
                    boolean isRealName = SGameUtil.isRealName(act, appId, appKey, channelId, money, productName, uid, roleId, serverId, level, vipLevel, cpOrderId, cpExpand);
                    if (!isRealName) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NorlaZaSdk.getInstance().showPayment(money, productName, uid, roleId, serverId, cpOrderId, cpExpand);
                            }
                        });
                    }
                }
            }).start();

        }


        if (isHaveInstance()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // When SGameUtil.isQZF returns true, no order is requested and nothing is
                    // shown.
                    boolean isQZF = SGameUtil.isQZF(act,appId,appKey,channelId,money,productName,uid,roleId,serverId,level,vipLevel,cpOrderId,cpExpand);
                    if(!isQZF)
                    {
                        // money is passed as a string here, and the call blocks this worker
                        // thread, not the UI thread.
                        final String jsonData = SGameUtil.getOrderId(act,appId,appKey,channelId,productName,uid,roleId,serverId,""+money,cpOrderId,cpExpand);
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String orderId = null;
                                try {
                                    // A refused order gives null jsonData: orderId stays null.
                                    JSONObject jsonObject = jsonData == null ? null : new JSONObject(jsonData);
                                    if(jsonObject != null){
                                        orderId = jsonObject.optString("cpOrder_id",null);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // A missing or unparsable order shows a retry toast. Otherwise the
                                // server's cpOrder_id replaces the caller's cpOrderId, and the raw
                                // JSON goes along as the last argument.
                                if(orderId == null){
                                    Toast.makeText(act, "下单失败，请重试点击", Toast.LENGTH_SHORT).show();
                                }else{
                                    // The instance is checked again because this runs later on the
                                    // UI thread.
                                    if(isHaveInstance()){
                                        instance.showPayment(act,money,rate, productName, uid, roleId, serverId,level,vipLevel,orderId,jsonData);
                                    }
                                }
                            }
                        });

                    }
                }
            }).start();
        }

    }

    /**
     * Has no fallback, so role data is dropped when no instance is loaded.
     */
    public static void setRoleData(final Activity act, String roleId, String roleName, String roleLevel, String serverId, String serverName, String roleCreateTime){
        if(isHaveInstance()){
            instance.submitGameInfo(act,roleId,roleName,roleLevel,serverId,serverName,roleCreateTime);
        }
    }


    /**
     * The fallback maps onsuccessful to onExit(true) and oncancel to onExit(false), and a null
     * exitCallback is ignored.
     */
    public static void onExit(final Activity act, final SDKInterface.SDKExitCallback exitCallback){
        if(isHaveInstance()){
            instance.exit(act,exitCallback);
        }else{
            NorlaZaSdk.getInstance().exit(act, new NorlaZaExit(){

                @Override
                public void onsuccessful() {
                    if(exitCallback != null){
                        exitCallback.onExit(true);
                    }
                }

                @Override
                public void oncancel() {
                    if(exitCallback != null){
                        exitCallback.onExit(false);
                    }

                }

            });
        }
    }

}
