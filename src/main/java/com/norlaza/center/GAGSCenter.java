/*
 * Reports game events for the current player to the game service: role registration, role login
 * and gift code binding. init stores the app ID, key and channel and reads the device ID once.
 * Each report builds a parameter map, adds a sign computed over it, appends it to a URL under the
 * app ID and sends a GET request on a new thread. The reply is only logged. init has to run before
 * any report, or appId, channelId and deviceId are still unset when the map is built.
 */
package com.norlaza.center;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;

import java.util.HashMap;
import java.util.Map;

public class GAGSCenter extends Center {
	
	static final String baseURL = "https://api.gameservice.example/2.0/";
	
	private static GAGSCenter instance;
	
	public static GAGSCenter getInstance(){
		if(instance == null){
			instance = new GAGSCenter();
		}
		return instance;
	}
	
	private GAGSCenter(){
		
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * 初始化接口
	 * @param appId 游戏ID
	 * @param appKey 密钥
	 * @param channelId 渠道号
	 */
	public void init(String appId,String appKey,String channelId){
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		// The device ID is read once here and reused by every later report, not read again for
		// each request.
		deviceId = SdkUtil.getInstance().getPhoneInfo().getDevId();
	}
	
	public void roleRegist(String roleId,String roleName){
		String time ="" + getTimestamp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		map.put("channel_id", channelId);
		map.put("deviceid", deviceId);
		// The account and uid are read from the login singleton when the call is made, so this
		// should run after a login. Before that, whatever GALoginCenter holds is sent.
		map.put("account", GALoginCenter.getInstance().getAccount());
		map.put("account_id", GALoginCenter.getInstance().getUid());
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("timestamp", time);
		// The sign is added last, so it covers every other entry in the map.
		map.put("sign", getSign(map));
		
		String data = Http_Client.mapToHttpString(map);
		
		final StringBuffer UrlLogin = new StringBuffer();
		UrlLogin.append(baseURL + appId + "/roleRegist?");
		UrlLogin.append(data);
		
		// 请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the calling thread. The method returns before the request ends, and
				// failures are not reported back.
				String httpReturn = Http_Client.httpClientGet(UrlLogin.toString());
				if (httpReturn != null) {
					GALog.print("httpReturn = " + httpReturn);
				}
			}
		}).start();
		
	}
	
	/**
	 * 登录，上报接口
	 * @param roleId 角色ID
	 */
	public void accLogin(String roleId,String roleName) {
		
		// Builds the same parameters as roleRegist and sends them to the roleLogin path instead.
		String time ="" + getTimestamp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		map.put("channel_id", channelId);
		map.put("deviceid", deviceId);
		map.put("account", GALoginCenter.getInstance().getAccount());
		map.put("account_id", GALoginCenter.getInstance().getUid());
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("timestamp", time);
		map.put("sign", getSign(map));
		
		String data = Http_Client.mapToHttpString(map);
		final StringBuffer UrlLogin = new StringBuffer();
		UrlLogin.append(baseURL + appId + "/roleLogin?");
		UrlLogin.append(data);
		
		// 请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpReturn = Http_Client.httpClientGet(UrlLogin.toString());
				if (httpReturn != null) {
					GALog.print("httpReturn = " + httpReturn);
				}
			}
		}).start();
		
	}
	
	/**
	 * 礼包码接口
	 * @param roleId 角色ID
	 * @param roleName 角色名称
	 * @param giftCode 礼包码
	 */
	public void gsBind(String roleId,String roleName,String giftCode){
		String time = "" + getTimestamp();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		map.put("channel_id", channelId);
		// This request sends the device under the key device_id, while the role reports use
		// deviceid, and it carries no account fields.
		map.put("device_id", deviceId);
		map.put("role_id", roleId);
		map.put("role_name", roleName);
		map.put("gift_code", giftCode);
		map.put("timestamp", time);
		map.put("sign", getSign(map));

		String data = Http_Client.mapToHttpString(map);
		
		// 接口URL
		final StringBuffer UrlLogin = new StringBuffer();
		UrlLogin.append(baseURL + appId + "/gsBind?");
		UrlLogin.append(data);
		
		// 请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpReturn = Http_Client.httpClientGet(UrlLogin.toString());
				if (httpReturn != null) {
					GALog.print("httpReturn = " + httpReturn);
				}
			}
		}).start();
		
	}
	
}
