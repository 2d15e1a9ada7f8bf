/*
 * Reports device startup data to the game service in the background. init stores the app ID, key
 * and channel, then runs startup, which signs a query of device details and sends it on a new
 * thread. When the device ID has the "norlaza_" prefix and the phone reports a usable IMEI that
 * was never uploaded before, startup also calls initDouble, which sends the same signed data plus
 * the IMEI and OS version. Responses are only logged.
 */
package com.norlaza.center;

import com.norlaza.loginsdk.SdkUtil;
import com.norlaza.util.GALog;
import com.norlaza.util.Http_Client;
import com.norlaza.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

public class GAAdverCenter extends Center {
	
	static final String baseURL = "https://api.gameservice.example/2.0/";
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static GAAdverCenter instance;
	
	public static GAAdverCenter getInstance(){
		if(instance == null){
			instance = new GAAdverCenter();
		}
		return instance;
	}
	
	private GAAdverCenter(){
		
	}
	
	/**
	 * 初始化接口
	 * @param appId 游戏ID
	 * @param appKey 密钥
	 * @param channelId 渠道号
	 */
	public void init(String appId,String appKey,String channelId){
		// The fields must be set before startup runs, because startup puts appId and channelId
		// into the signed query and the URL path.
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
		startup();
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void initDouble(final String IMEI){
		long timestamp = getTimestamp();
		Map<String, String> map = new HashMap<String, String>();
		PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
		map.put("appid", appId);
		map.put("channel_id", channelId);
		map.put("equipment", Http_Client.requestEncodeStr(info.getPhoType())); // 设备型号
		map.put("deviceid", info.getDevId()); // 设备ID
		map.put("operator", info.getOperator()); // 运营商类型
		map.put("resolution", info.getPhoPixX() + "*" + info.getPhoPixY()); // 像素
		map.put("net", info.getNetType()); // 网络
		map.put("timestamp", "" + timestamp);
		// The sign is taken from the map as it is at this point, so the OSVersion and imei entries
		// added after it are sent but not part of the signed input.
		map.put("sign", getSign(map));
		map.put("OSVersion", info.getPhoVersion()); // 操作系统版本
		map.put("imei", IMEI);
		final String Url = baseURL + appId + "/initDouble?" + Http_Client.mapToHttpString(map);
		// 请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null response is ignored and a non-null one is only logged, so the caller
				// never learns the result.
				String httpReturn = Http_Client.httpClientGet(Url);
				if (httpReturn != null) {
					GALog.print("initDouble:" + httpReturn);
				}
			}
		}).start();

	}
	
	/**
	 * 上传初始化信息接口
	 */
	public void startup() {
		long timestamp = getTimestamp();
		Map<String, String> map = new HashMap<String, String>();
		PhoneInfo info = SdkUtil.getInstance().getPhoneInfo();
		map.put("appid", appId);
		map.put("channel_id", channelId);
		map.put("equipment", Http_Client.requestEncodeStr(info.getPhoType())); // 设备型号
		map.put("deviceid", info.getDevId()); // 设备ID
		map.put("operator", info.getOperator()); // 运营商类型
		map.put("resolution", info.getPhoPixX() + "*" + info.getPhoPixY()); // 像素
		map.put("net", info.getNetType()); // 网络
		map.put("timestamp", "" + timestamp);
		map.put("sign", getSign(map));
		map.put("OSVersion", info.getPhoVersion()); // 操作系统版本

		final String Url = baseURL + appId + "/init?" + Http_Client.mapToHttpString(map);
		// 请求数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpReturn = Http_Client.httpClientGet(Url);
				if (httpReturn != null) {
					GALog.print("startup:" + httpReturn);
				}
			}
		}).start();
		// The IMEI upload is tried only when the device ID has the "norlaza_" prefix.
		if(info.getDevId().startsWith("norlaza_")){
			//从手机获取imei
			String ime = info.getImei();
			// Skips a null IMEI and the placeholder values listed here, so they are never
			// uploaded.
			if(ime != null && !ime.equals("") && !ime.equals("000000000000000") && !ime.equals("00000000") && !ime.equals("0")){
				//从本地获取上次上传数据
				String initData = info.getInitDouble();
				if(initData == null || initData.equals("")){
					//上传数据imei
					initDouble(ime);
					// The value is saved as soon as the upload thread starts, whatever the request
					// returns, so the next startup finds it and does not send initDouble again.
					info.setInitDouble(ime);
				}
			}
		}
	}
	
}
