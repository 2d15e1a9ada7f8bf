/*
 * Holds the details of one purchase and turns them into request data for the payment service.
 * createOrder stores the amount in cents and the order fields, and getUrl and getJsonStr read
 * them, so createOrder must be called first. getUrl builds an unsigned query URL for the pay page.
 * getJsonStr builds a JSON body that takes the app ID and channel from the login singleton. A
 * PaymentCallback can be stored and read by other code to learn whether the game credited the
 * purchase.
 */
package com.norlaza.center;

import com.norlaza.util.Http_Client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GAPaymentCenter extends Center {
	
	private static GAPaymentCenter instance;
	
	public static GAPaymentCenter getInstance(){
		if(instance == null){
			instance = new GAPaymentCenter();
		}
		return instance;
	}
	
	private int money;		// 金额，以分为单位
	private String productName;	// 产品名称
	private String account;		// 用户ID
	private String roleId;		// 角色ID
	private String serverId;	// 服务器ID
	private String cpOrderid;   // 订单号
	private String cpExpand;    // 扩展消息
	private String strUrl;
	private String orderId;
	
	private GAPaymentCenter(){
		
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
	}
	
	public String getUrl() {
		long timestamp = getTimestamp();

		Map<String, String> map = new HashMap<String, String>();
		map.put("money", "" + money);
		map.put("productName", productName);
		map.put("appId", appId);
		map.put("channelId", channelId);
		map.put("cpOrderId", cpOrderid);
		map.put("roleId", roleId);
		map.put("serverId", serverId);
		map.put("accountId", account);
		map.put("cp_expand", cpExpand);
		map.put("timestamp", "" + timestamp);
		String baseURL = "https://pay.gameservice.example/pp";
		// Stored in strUrl as well as returned. Nothing in this class reads strUrl afterwards.
		strUrl = baseURL + "?" + Http_Client.mapToHttpString(map);
		return strUrl;
	}
	
	/**
	 * 
	 * @param money 金额，以分为单位
	 * @param productName 产品名称
	 * @param account 用户ID
	 * @param roleId 角色ID
	 * @param serverId 服务器ID
	 * @param cpOrderid 订单号
	 * @param cpExpand 扩展消息
	 */
	public void createOrder(int money,String productName,String account,String roleId,String serverId,String cpOrderid,String cpExpand){
		
		this.money = money;
		this.productName = productName;
		this.account = account;
		this.roleId = roleId;
		this.serverId = serverId;
		this.cpOrderid = cpOrderid;
		this.cpExpand = cpExpand;
	}
	
	public int getIntMoney(){
		return money;
	}
	
	public double getMoney(){
		// Converts cents to yuan with floating division, for example 600 becomes 6.0 and 1 becomes
		// 0.01.
		return money / 100.0;
	}
	
	public String getProductName(){
		return productName;
	}
	
	@Override
	public String getAccount(){
		return this.account;
	}
	
	public String getRoleId(){
		return roleId;
	}
	
	public String getServerId(){
		return serverId;
	}
	
	public String getCpOrderid(){
		return cpOrderid;
	}
	
	public String getCpExpand(){
		return cpExpand;
	}
	
	public String getOrderId() {
		Date d = new Date(); // 获取系统当前时间
		long time = d.getTime(); // 毫秒数 = 1970.1.1-->当前时间的毫秒数
		// Each call makes a new value from the current time in milliseconds and overwrites
		// orderId, so two calls rarely return the same ID.
		orderId = String.valueOf(time);
		return orderId;
	}
	
	public String getJsonStr(){
		GALoginCenter center = GALoginCenter.getInstance();
		JSONObject data = new JSONObject();
		try {
			// The app ID and channel come from GALoginCenter, not from this instance's own init
			// values.
			data.put("appid", center.appId);
			data.put("channel_id", center.channelId);
			data.put("account_id", account);  // 账号id
			data.put("role_id", roleId);  // 角色id
			data.put("server_id", serverId);  // 服务器编号
			data.put("order_id", cpOrderid);//游戏的订单ID
		} catch (JSONException e) {
			// A JSONException is thrown again as an unchecked RuntimeException, so callers do not
			// have to catch it.
			throw new RuntimeException(e);
		}
		return data.toString();
	}
	
	/**
     * 游戏入账状态
     */
    public interface PaymentCallback {
    	 void callback(Boolean suc);
    }

    private PaymentCallback cb;
	/**
	 * @return the cb
	 */
	public PaymentCallback getCb() {
		return cb;
	}

	/**
	 * @param cb the cb to set
	 */
	public void setCb(PaymentCallback cb) {
		this.cb = cb;
	}
	
	
}
