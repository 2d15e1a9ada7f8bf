/*
 * Static colour, button background and base URL values for the SDK screens; the singleton holds no
 * state, since every getter is static.
 */
package com.norlaza.loginsdk;

import android.graphics.Color;

import com.norlaza.util.Res;

public class Setting {
	
	public static Setting instance;
	
	private Setting() {
		
	}
	
	public static Setting getInstance() {
		if (instance == null) {
			instance = new Setting();
		}
		
		return instance;
	}
	
	/*界面文字的颜色*/
	public static int getTextColor() {
		return Color.rgb(183, 183, 183);
	}
	
	public static int getOrangeColor() {
		return Color.rgb(235, 97, 0);
	}
	
	public static int getButtonTextColor() {
		return Color.WHITE;
	}
	
	/*界面中块状按钮的背景图片*/
	public static int getOtherButtonBackground(Res res) {
		return res.drawable("sdk_btn_normal_orgin");
	}
	
	/*基础请求的路径*/
	public static String getGlobalBaseUrl() {
		// Ends in a slash, so callers can append a path directly.
		return "https://sdk-api.example/2.0/";
	}
}
