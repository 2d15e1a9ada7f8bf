/*
 * Client for an account service's HTTP API. It logs users in by password, stored session or SMS
 * code, registers accounts, changes and resets passwords, binds phones, submits identity details,
 * checks orders and sends heartbeats. Most request methods put their parameters into a map, add a
 * timestamp and a sign from getSign, turn the map into a query string and issue a GET on a new
 * thread; the two phone quick-login methods instead build the URL by hand with an inline hash and
 * appKey. Results come back through GALoginCenterListener.completion, mostly on that worker
 * thread. init has to run first, because requests are built from the appId, channelId, appKey and
 * deviceId it sets. Successful logins fill shared account, token, uid, phone, session, reg_type
 * and login_type values, which later calls such as updatePassword, bindPhone, realName and
 * doHeartbeat send back and which logout clears.
 */
package com.norlaza.center;

import android.app.Activity;
import android.util.Log;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.AccountInfo;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.norlaza.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton: the state below is shared by every caller and is written from worker
 * threads when responses arrive.
 */
public class GALoginCenter extends Center {
    /**
     * Root for the account endpoints; methods append appId and an endpoint name, e.g. appId "a1"
     * with login gives baseURL + "a1/login?" followed by the query string. Order checks and
     * heartbeats use other hosts written inline.
     */
    static final String baseURL = "https://api.example/2.0/";
    private static GALoginCenter instance = null;
    /**
     * Values stored in login_type to record which path last logged in: password via login, SMS
     * code via loginByPhone, saved session via quickLogin. logout resets login_type to 0, which
     * equals ACCOUNTLOGIN, so 0 alone does not tell a logged-out state apart from a password
     * login.
     */
    public static int ACCOUNTLOGIN = 0;
    public static int PHONELOGIN = 1;
    public static int SESSIONLOGIN = 2;

    private GALoginCenter() {
    }

    /**
     * Created lazily on the first call, and every later call returns the same object, so state set
     * by init and by the logins is visible to all callers.
     */
    public static GALoginCenter getInstance() {
        if (instance == null) {
            instance = new GALoginCenter();
        }
        return instance;
    }

    /**
     * 初始化各种参数
     */
    public void init(Activity activity, String appId, String appKey, String channelId) {
        // Must run before any request method, because the query strings, paths and signs below are
        // built from these values.
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
        this.channelId = channelId;
        // The device id is read once here; later requests send this cached value as deviceid or
        // reg_deviceid.
        this.deviceId = SdkUtil.getInstance().getPhoneInfo().getDevId();
    }

    /**
     * Appends appid, channelid and the uid of the last login as a query to the given url, giving
     * url + "?" + the encoded pairs; after logout uid is null. The key spelling channelid differs
     * from the channel_id used by the request methods.
     */
    public String getUrlPara(String url) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId);
        params.put("channelid", channelId);
        params.put("uid", uid);
        return url + "?" + Http_Client.mapToHttpString(params);
    }

    /**
     * Set from the data object of successful login responses (phone also by both bindPhone
     * overloads) and cleared by logout.
     */
    private String phone = null;
    private String session = null;
    private String reg_type = null;
    private int login_type = 0;

    /**
     * Treats a missing phone, an empty string and the literal text "null" all as no phone.
     * optString turns a JSON null into the text "null", so data {"phone":null} stores "null" and
     * this getter returns null.
     */
    public String getPhone() {
        if (phone != null) {
            if (phone.equals("null") || phone.equals("")) {
                return null;
            }

            return phone;
        }
        return null;
    }

    public String getSession() {
        return session;
    }

    public String getReg_type() {
        return reg_type;
    }

    public int getLogin_type() {
        return login_type;
    }

    /**
     * Turns a server ret code into a user-facing message. The server msg is shown as is for code
     * 20 and appended after the code for unknown codes, e.g. (42, "busy") gives "出错 errCode = 42
     * busy". Code 1 has a success text, but every caller handles 1 before reaching here.
     */
    private String getError(int errorCode, String errorMsg) {
        String string = "";
        switch (errorCode) {
            case 1:
                string = "成功";
                break;
            case 3:
                string = "参数错误";
                break;
            case 12:
                string = "该账号已经被注册，请尝试登陆";
                break;
            case 13:
                string = "该手机号已被绑定，请尝试登陆";
                break;
            case 9:
                string = "账号未绑定手机，请联系客服";
                break;
            case -6:
                string = "appId错误";
                break;
            case -7:
                string = "channelId错误";
                break;
            case 8:
                string = "注册失败，请联系客服";
                break;
            case 6:
                string = "用户名不存在";
                break;

            case 7:
                string = "用户名或者密码错误";
                break;

            // Code 20 relays the server's own msg text unchanged.
            case 20:
                string = errorMsg;
                break;

            default:
                string = "出错 errCode = " + errorCode + " " + errorMsg;
                break;
        }
        return string;
    }

    /**
     * Password login. The password is hashed with MD5Util.md5 and the account is encoded with
     * Http_Client.requestEncodeStr before they go into the map. Nothing is sent when listener is
     * null. On success the shared login fields are filled before completion(true, "") is called;
     * otherwise completion(false, message) reports a server, parse or network error.
     */
    public void login(String accountStr, String pwd, final GALoginCenterListener listener) {
        if (listener != null) {
            String md5PwdStr = MD5Util.md5(pwd);
            long timestamp = getTimestamp();
            Map<String, String> map = new HashMap<String, String>();
            map.put("account", Http_Client.requestEncodeStr(accountStr));
            map.put("appid", appId);
            map.put("channel_id", channelId);
            map.put("deviceid", this.deviceId);
            map.put("passwd", md5PwdStr);
            map.put("timestamp", "" + timestamp);
            // The sign has to be the last entry put: getSign receives the map holding only the
            // pairs already in it, so a pair added after this line is not part of what getSign
            // sees.
            map.put("sign", getSign(map));

            final StringBuffer UrlLogin = new StringBuffer();
            UrlLogin.append(baseURL + appId + "/login?");
            UrlLogin.append(Http_Client.mapToHttpString(map));

            // The GET runs on a new thread, so completion is invoked on that thread and not on the
            // caller's; on Android, UI work inside the listener has to be posted to the main
            // thread by the caller.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String httpReturn = Http_Client.httpClientGet(UrlLogin.toString());
                    String errString = "";
                    if (httpReturn != null) {
                        try {
                            JSONObject jObj = new JSONObject(httpReturn);
                            // optInt gives 0 when ret is missing or not numeric, and 0 falls into
                            // the getError default, e.g. "出错 errCode = 0 " followed by msg.
                            int errorCode = jObj.optInt("ret");
                            // getString throws when msg is absent, so even a response with ret 1
                            // but no msg ends in the catch and is reported as a failure.
                            String errorMsg = jObj.getString("msg");
                            String data = jObj.optString("data");
                            if (errorCode == 1) {

                                // data is itself a JSON string and is parsed again here; a parse
                                // error also goes to the catch. Missing fields become empty
                                // strings, except session, which stays null, and reg_type, which
                                // defaults to "0".
                                JSONObject jObj1 = new JSONObject(data);
                                account = jObj1.optString("acc");
                                token = jObj1.optString("token");
                                uid = jObj1.optString("uid");
                                phone = jObj1.optString("phone");
                                session = jObj1.optString("session", null);
                                reg_type = jObj1.optString("reg_type", "0");
                                login_type = ACCOUNTLOGIN;
                                // errString is still empty on this path, so success reports "";
                                // the return skips the failure call at the end.
                                listener.completion(true, errString);
                                return;
                            } else {
                                errString = getError(errorCode, errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errString = "登陆结果出错";
                        }

                    } else if (httpReturn == null) {
                        // A null result from Http_Client.httpClientGet is reported as a network
                        // error.
                        errString = "网络错误";
                    }
                    listener.completion(false, errString);
                }
            }).start();
        }

    }

    /**
     * Logs in again with a stored uid and session instead of a password and reads the same
     * response fields as login; on success login_type becomes SESSIONLOGIN. doLoginAgain drives
     * this with the values kept in AccountInfo.
     */
    public void quickLogin(String accountStr, String uidStr, String sessionStr, final GALoginCenterListener listener) {
        if (listener != null) {
            long timestamp = getTimestamp();
            Map<String, String> map = new HashMap<String, String>();

            map.put("appid", appId);
            map.put("channel_id", channelId);
            map.put("deviceid", this.deviceId);
            map.put("uid", uidStr);
            map.put("account", Http_Client.requestEncodeStr(accountStr));
            map.put("session", sessionStr);
            map.put("timestamp", "" + timestamp);
            map.put("sign", getSign(map));

            final StringBuffer UrlLogin = new StringBuffer();
            UrlLogin.append(baseURL + appId + "/QuicklyLogin?");
            UrlLogin.append(Http_Client.mapToHttpString(map));

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String httpReturn = Http_Client.httpClientGet(UrlLogin.toString());
                    String errString = "";
                    if (httpReturn != null) {
                        try {
                            JSONObject jObj = new JSONObject(httpReturn);
                            int errorCode = jObj.optInt("ret");
                            String errorMsg = jObj.getString("msg");
                            String data = jObj.optString("data");
                            if (errorCode == 1) {
                                JSONObject jObj1 = new JSONObject(data);
                                account = jObj1.optString("acc");
                                token = jObj1.optString("token");
                                uid = jObj1.optString("uid");
                                phone = jObj1.optString("phone");
                                session = jObj1.optString("session", null);
                                reg_type = jObj1.optString("reg_type", "0");
                                login_type = SESSIONLOGIN;
                                listener.completion(true, errString);
                                return;
                            } else if (errorCode == 0) {
                                errString = "账号验证过期，请重新登陆";
                            } else {
                                errString = getError(errorCode, errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errString = "登陆结果出错";
                        }

                    } else if (httpReturn == null) {
                        errString = "网络错误";
                    }
                    listener.completion(false, errString);
                }
            }).start();
        }
    }

    /**
     * Registers an account with a password, sending type as reg_type; reg_time and timestamp share
     * one value. On success TDCenter is told the account before completion(true, ""). No login
     * fields are set here, so uid and token keep their previous values until a login.
     */
    public void register(String accountStr, String pwd, int type, final GALoginCenterListener listener) {
        if (listener != null) {
            long time = getTimestamp();
            StringBuffer Url = new StringBuffer();

            final Map<String, String> map = new HashMap<String, String>();
            map.put("appid", appId);
            map.put("channel_id", channelId);
            map.put("account", accountStr);
            map.put("passwd", MD5Util.md5(pwd));
            map.put("reg_time", "" + time);
            map.put("reg_deviceid", this.deviceId);
            map.put("timestamp", "" + time);
            map.put("sign", getSign(map));
            // reg_type is put after the sign, so getSign receives the map without it; moving this
            // line above changes the sign that is sent.
            map.put("reg_type", type + "");

            Url.append(baseURL + appId + "/register?");
            Url.append(Http_Client.mapToHttpString(map));

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String httpReturn = Http_Client.httpClientGet(Url.toString());
                    if (httpReturn != null) {

                        try {
                            JSONObject resultObj = new JSONObject(httpReturn);
                            // A missing ret defaults to 999 here and is reported through
                            // getError's default branch; a missing msg still throws and yields the
                            // parse-error message.
                            int error_code = resultObj.optInt("ret", 999);
                            String error_msg = resultObj.getString("msg");
                            if (error_code == 1) {
                                TDCenter.getInstance().onRegister(accountStr);
                                listener.completion(true, "");
                            } else {
                                listener.completion(false, getError(error_code, error_msg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.completion(false, "注册结果出错");
                        }

                    } else {
                        listener.completion(false, "网络错误");
                    }

                }
            }).start();
        }

    }

    /**
     * Phone registration: the same flow as the other overload, but with an SMS code, the
     * registerbyphone endpoint and no reg_type. The overloads differ only in whether the third
     * argument is an int or a String, which decides the endpoint used.
     */
    public void register(String accountStr, String pwd, String code, final GALoginCenterListener listener) {
        if (listener != null) {
            long time = getTimestamp();
            StringBuffer Url = new StringBuffer();

            final Map<String, String> map = new HashMap<String, String>();
            map.put("appid", appId);
            map.put("channel_id", channelId);
            map.put("account", accountStr);
            map.put("passwd", MD5Util.md5(pwd));
            map.put("code", code);
            map.put("reg_time", "" + time);
            map.put("reg_deviceid", this.deviceId);
            map.put("timestamp", "" + time);
            map.put("sign", getSign(map));

            Url.append(baseURL + appId + "/registerbyphone?");
            Url.append(Http_Client.mapToHttpString(map));

            new Thread(new Runnable() {

                @Override
                public void run() {
                    String httpReturn = Http_Client.httpClientGet(Url.toString());
                    if (httpReturn != null) {

                        try {
                            JSONObject resultObj = new JSONObject(httpReturn);
                            int error_code = resultObj.optInt("ret", 999);
                            String errorMsg = resultObj.getString("msg");
                            if (error_code == 1) {
                                TDCenter.getInstance().onRegister(accountStr);
                                listener.completion(true, "");
                            } else {
                                listener.completion(false, getError(error_code, errorMsg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.completion(false, "注册结果出错");
                        }

                    } else {
                        listener.completion(false, "网络错误");
                    }

                }
            }).start();
        }

    }

    /**
     * Changes the password of the account stored by the last login, sending both passwords hashed.
     * Unlike login there is no listener check, so the request is sent either way. ret 0 is
     * reported as a wrong old password.
     */
    public void updatePassword(String oldPwd, String newPwd, final GALoginCenterListener listener) {

        String oldPwdMd5 = MD5Util.md5(oldPwd);
        String newPwdMd5 = MD5Util.md5(newPwd);
        long timestamp = getTimestamp();
        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        // account is the shared field set by the login methods; after logout it is null.
        map.put("account", Http_Client.requestEncodeStr(account));
        map.put("newPasswd", newPwdMd5);
        map.put("oldPasswd", oldPwdMd5);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/updatepasswd?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {

                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {
                            listener.completion(true, "");
                        } else if (error_code == 0) {
                            listener.completion(false, "原密码错误");
                        } else {

                            listener.completion(false, getError(error_code, error_msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Resets a password with an SMS code. The same account value is sent encoded as account and
     * raw as telephone, so here the account string doubles as the phone number. Only ret is read:
     * 1 succeeds, and any other value, including the 999 default, is reported as a wrong code
     * without using msg or getError.
     */
    public void resetPassword(String account, String newPwd, String code, final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        String md5PwdStr = MD5Util.md5(newPwd);

        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("account", Http_Client.requestEncodeStr(account));
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("telephone", account);
        map.put("code", code);
        map.put("newPasswd", md5PwdStr);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/resetpasswd?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {

                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        if (error_code == 1) {
                            listener.completion(true, "");
                        } else {
                            listener.completion(false, "验证码错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Queries the selectphone endpoint for the account's bound phone. On success the phone number
     * is passed as the second argument of completion, or "" when data has no phone field.
     */
    public void sendBindPhoneCode(String account, final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        String sign = MD5Util.md5(account + appId + channelId);
        MD5Util.md5(sign + appKey);

        Map<String, String> map = new HashMap<String, String>();
        map.put("account", Http_Client.requestEncodeStr(account));
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        StringBuffer Url = new StringBuffer();
        Url.append(baseURL + appId + "/selectphone?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    Log.e("TAG", "----httpReturn->" + httpReturn);
                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {


                            // The phone comes back in the err slot on success, so callers must
                            // read err as the phone number rather than as an error text.
                            JSONObject data = new JSONObject(resultObj.optString("data"));
                            String phone = data.optString("phone", "");


                            listener.completion(true, phone);
                        } else {
                            listener.completion(false, getError(error_code, error_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Asks the server to send an SMS code to phoneNumber. There is no listener: the response is
     * only logged, and a failure is not reported to the caller. type is put after the sign, so
     * getSign does not receive it.
     */
    public void sendCode(String phoneNumber) {


        StringBuffer Url = new StringBuffer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("to", phoneNumber);
        map.put("timestamp", "" + getTimestamp());
        map.put("sign", getSign(map));
        map.put("type", "1");

        Url.append(baseURL + appId + "/Code?");
        Url.append(Http_Client.mapToHttpString(map));


        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    Log.e("TAG", "----httpReturn---->" + httpReturn);

                }
            }
        }).start();

    }

    /**
     * Checks an SMS code for a phone without logging in and without changing shared state; ret 0
     * is reported as an incorrect code.
     */
    public void sendVerifycode(String phone, String code, final GALoginCenterListener listener) {


        StringBuffer Url = new StringBuffer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("telephone", phone);
        map.put("code", code);
        map.put("timestamp", "" + getTimestamp());
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/Verifycode?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    Log.e("TAG", "----httpReturn->" + httpReturn);
                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {


                            listener.completion(true, "");
                        } else if (error_code == 0) {
                            listener.completion(false, "验证码不正确");
                        } else {
                            listener.completion(false, getError(error_code, error_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }
            }
        }).start();
    }

    /**
     * Phone login with a session saved from an earlier phone login, sent as type 2. The URL is
     * assembled by hand, not through the map and mapToHttpString, so its values are appended as
     * given and appid appears only in the path.
     */
    public void phoneQuickLoginWithSession(String phoneNumber, String sessionStr,
                                           final GALoginCenterListener listener) {

        // sign = md5(md5(params + type) + appKey)
        String phone_md5 = MD5Util.md5(appId + channelId + deviceId + sessionStr + phoneNumber + 2);
        // The inner string follows the query order below, minus timestamp, and ends with the type
        // digit: appId a, channelId c, deviceId d, session s, phone p gives "acdsp2". Reordering
        // any part changes the sign.
        String phone_sign = MD5Util.md5(phone_md5 + appKey);
        StringBuffer Url = new StringBuffer();
        Url.append(baseURL + appId + "/quickloginbyphone?");
        Url.append("channel_id=").append(channelId);
        Url.append("&deviceid=").append(deviceId);
        Url.append("&session=").append(sessionStr);
        Url.append("&sign=").append(phone_sign);
        Url.append("&telephone=").append(phoneNumber);
        // timestamp is sent but is not part of the hashed string.
        Url.append("&timestamp=").append(getTimestamp());
        Url.append("&type=").append(2);

        new Thread(new Runnable() {

            @Override
            public void run() {
                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {

                            // On success token, uid, account and session are replaced, while
                            // phone, reg_type and login_type keep their earlier values.
                            JSONObject data = new JSONObject(resultObj.optString("data"));
                            token = data.optString("token");
                            uid = data.optString("uid");
                            account = data.optString("account");
                            session = data.optString("session");
                            // The new session is passed as the second argument so the caller can
                            // keep it; it becomes "" if the field is missing.
                            listener.completion(true, session);
                        } else if (error_code == 10) {
                            // ret 10 is passed as the literal text "10" instead of a message, so
                            // the caller can branch on that exact value.
                            listener.completion(false, "10");
                        } else {
                            listener.completion(false, getError(error_code, error_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Phone login with an SMS code, sent as type 1. It uses the same hand-built URL and two-step
     * hash as the session variant, with code in place of session: appId a, channelId c, code k,
     * deviceId d, phone p gives "ackdp1". ret 0 means a wrong code.
     */
    public void phoneQuickLoginWithCode(String phoneNumber, String code, final GALoginCenterListener listener) {
        String phone_md5 = MD5Util.md5(appId + channelId + code + deviceId + phoneNumber + 1);
        String phone_sign = MD5Util.md5(phone_md5 + appKey);

        StringBuffer Url = new StringBuffer();
        Url.append(baseURL + appId + "/quickloginbyphone?");
        Url.append("channel_id=").append(channelId);
        Url.append("&deviceid=").append(deviceId);
        Url.append("&code=").append(code);
        Url.append("&sign=").append(phone_sign);
        Url.append("&telephone=").append(phoneNumber);
        Url.append("&timestamp=").append(getTimestamp());
        Url.append("&type=").append(1);

        new Thread(new Runnable() {

            @Override
            public void run() {
                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {

                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {
                            JSONObject data = new JSONObject(resultObj.optString("data"));
                            uid = data.optString("uid");
                            token = data.optString("token");
                            account = data.optString("account");
                            session = data.optString("session", "");
                            listener.completion(true, session);

                        } else if (error_code == 0) {
                            listener.completion(false, "输入验证码错误");
                        } else {
                            listener.completion(false, getError(error_code, error_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Phone-and-code login through the signed map flow, sending the phone number as account and
     * the device as reg_deviceid. It is the only method that sets login_type to PHONELOGIN. It
     * also stores phone and reg_type, with reg_type defaulting to "" instead of the "0" used by
     * login and quickLogin.
     */
    public void loginByPhone(String phoneNumber, String code, final GALoginCenterListener listener) {

        StringBuffer Url = new StringBuffer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("channel_id", channelId);
        map.put("reg_deviceid", deviceId);
        map.put("account", phoneNumber);
        map.put("code", code);
        map.put("timestamp", "" + getTimestamp());
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/LoginByPhone?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {

                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        String error_msg = resultObj.getString("msg");
                        if (error_code == 1) {

                            JSONObject data = new JSONObject(resultObj.optString("data"));
                            uid = data.optString("uid");
                            token = data.optString("token");
                            account = data.optString("acc");
                            phone = data.optString("phone");
                            session = data.optString("session", "");
                            reg_type = data.optString("reg_type", "");
                            login_type = PHONELOGIN;
                            listener.completion(true, session);

                        } else if (error_code == 0) {
                            listener.completion(false, "输入验证码错误");
                        } else {
                            listener.completion(false, getError(error_code, error_msg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();
    }

    /**
     * Binds a phone to the logged-in account through bindacctourist and also sends a hashed
     * password; the account comes from shared state. On success the phone field is set to
     * phoneNumber locally, so getPhone reflects it without another request.
     */
    public void bindPhone(String phoneNumber, String code, String pwd, final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("account", Http_Client.requestEncodeStr(account));
        map.put("channel_id", channelId);
        map.put("telephone", phoneNumber);
        map.put("code", code);
        map.put("passwd", MD5Util.md5(pwd));
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/bindacctourist?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpReturn);
                        int res = jsonObject.optInt("ret");
                        String error_msg = jsonObject.getString("msg");
                        if (res == 1) {

                            phone = phoneNumber;
                            listener.completion(true, "");
                        } else if (res == 0) {
                            listener.completion(false, "验证码错误");
                        } else {
                            listener.completion(false, getError(res, error_msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Submits a real name and identity number for the uid of the last login. uid is encoded with
     * requestEncodeStr, while the name and number are put as given. ret 0 is reported as a failed
     * verification.
     */
    public void realName(String real_name, String identity_num,
                         final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("uid", Http_Client.requestEncodeStr(uid));
        map.put("channel_id", channelId);
        map.put("real_name", real_name);
        map.put("identity_num", identity_num);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/IdentityVerification?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client
                        .httpClientGet(Url.toString());
                if (httpReturn != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpReturn);
                        // optInt without a default turns a missing ret into 0, so it shows as a
                        // failed verification rather than as a getError message.
                        int res = jsonObject.optInt("ret");
                        String error_msg = jsonObject.getString("msg");
                        if (res == 1) {
                            listener.completion(true, "");
                        } else if (res == 0) {
                            listener.completion(false, "验证错误");
                        } else {
                            listener.completion(false,
                                    getError(res, error_msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Binds a phone through bindacc without a password. Otherwise it behaves like the overload
     * above, including setting phone on success. The two overloads differ only in having three or
     * four arguments before the listener.
     */
    public void bindPhone(String phoneNumber, String code, final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("appid", appId);
        map.put("account", Http_Client.requestEncodeStr(account));
        map.put("channel_id", channelId);
        map.put("telephone", phoneNumber);
        map.put("code", code);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append(baseURL + appId + "/bindacc?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {
                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpReturn);
                        int res = jsonObject.optInt("ret");
                        String error_msg = jsonObject.getString("msg");
                        if (res == 1) {
                            phone = phoneNumber;
                            listener.completion(true, "");
                        } else if (res == 0) {
                            listener.completion(false, "验证码错误");
                        } else {

                            listener.completion(false, getError(res, error_msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Clears only the login state; no request is sent. appId, channelId, appKey and deviceId stay
     * set, so a new login works without calling init again.
     */
    public void logout() {
        account = null;
        token = null;
        uid = null;
        phone = null;
        session = null;
        reg_type = null;
        login_type = 0;

    }

    /**
     * Asks the payment host about the given order id and logs the raw response with GALog. ret 1
     * gives success with "". ret 0, which is also what a missing ret becomes, gives failure with
     * an empty message, while other failures carry text.
     */
    public void checkCPOrder(String cporder, final GALoginCenterListener listener) {

        long timestamp = getTimestamp();

        StringBuffer Url = new StringBuffer();
        Map<String, String> map = new HashMap<String, String>();
        map.put("cpOrder_id", cporder);
        map.put("channel_id", channelId);
        map.put("appid", appId);
        map.put("timestamp", "" + timestamp);
        map.put("sign", getSign(map));

        Url.append("https://pay.example/2.0/" + appId + "/CheckCPOrder?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {

                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {
                    GALog.print(httpReturn);
                    try {
                        JSONObject jsonObject = new JSONObject(httpReturn);
                        int res = jsonObject.optInt("ret");
                        String error_msg = jsonObject.getString("msg");
                        if (res == 1) {
                            listener.completion(true, "");
                        } else if (res == 0) {
                            listener.completion(false, "");
                        } else {

                            listener.completion(false, getError(res, error_msg));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

    /**
     * Answers synchronously on the caller's thread with the stored channelId, without any request.
     */
    public void checkChannelId(GALoginCenterListener listener) {
        listener.completion(true, channelId);

    }

    public void doFirstInit(){
    }

    /**
     * Calls back at once on the caller's thread with the channelId argument, not the stored field,
     * and changes no field.
     */
    public void doFirstInit(String appId, String appKey, String channelId, final GALoginCenterListener listener) {
        listener.completion(true, channelId);
    }

    /**
     * Silent re-login from the account, uid and session saved in AccountInfo. quickLogin runs only
     * when all three are non-empty, and on success the fresh session is written back with
     * updateSession. Failures are ignored, so the stored values and shared login fields stay as
     * they were.
     */
    public void doLoginAgain() {
        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
        String acc = accountInfo.loadLastLoginAcc();
        // These locals shadow the uid and session fields; the fields change only when quickLogin
        // succeeds.
        String uid = accountInfo.loadLastLoginUid();
        String session = accountInfo.loadLastSession();
        if (!acc.equals("") && !uid.equals("") && !session.equals("")) {
            getInstance().quickLogin(acc, uid, session, new GALoginCenterListener() {
                @Override
                public void completion(Boolean isSuccess, String err) {
                    if (isSuccess) {
                        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
                        // Runs on quickLogin's worker thread after quickLogin has stored the new
                        // values, so the getters return the fresh account, session and uid.
                        accountInfo.updateSession(getAccount(), getSession(), getUid());
                    }
                }
            });
        }
    }

    /**
     * The single callback used by every request here. err holds an error text on failure; on
     * success it holds, depending on the method, "", a session, a phone number or a channel id.
     */
    public interface GALoginCenterListener {
        void completion(Boolean isSuccess, String err);
    }

    /**
     * Heartbeat to a separate host, sending appId under the key game together with the current uid
     * and deviceId. Success is ret 21, not 1 as elsewhere. Any other ret, including the 999
     * default, gives failure with an empty message; only parse and network errors carry text.
     */
    public void doHeartbeat(final GALoginCenterListener listener) {

        long timestamp = getTimestamp();
        StringBuffer Url = new StringBuffer();

        Map<String, String> map = new HashMap<String, String>();
        map.put("game", appId);
        map.put("channel_id", channelId);
        map.put("timestamp", "" + timestamp);
        map.put("deviceid", deviceId);
        map.put("uid", uid);
        map.put("sign", getSign(map));
        Url.append("https://heartbeat.example/1.0/" + appId + "/heartbeat?");
        Url.append(Http_Client.mapToHttpString(map));

        new Thread(new Runnable() {

            @Override
            public void run() {
                String httpReturn = Http_Client.httpClientGet(Url.toString());
                if (httpReturn != null) {

                    try {
                        JSONObject resultObj = new JSONObject(httpReturn);
                        int error_code = resultObj.optInt("ret", 999);
                        if (error_code == 21) {
                            listener.completion(true, "");
                        } else {
                            listener.completion(false, "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.completion(false, "返回json结果出错");
                    }

                } else {
                    listener.completion(false, "网络错误");
                }

            }
        }).start();

    }

}
