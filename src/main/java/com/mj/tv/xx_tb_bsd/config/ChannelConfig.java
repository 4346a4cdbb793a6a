/*
 * Static build configuration holding service keys, the APK type, and the lookup arrays from which
 * getDefaultParams picks the default channel and free flag for the launcher.
 */
package com.mj.tv.xx_tb_bsd.config;

import java.util.HashMap;
import java.util.Map;

public class ChannelConfig {

	public static final String adAppKey = "YOUR_DALSARIA_AD_APP_KEY";
	public static final String adAppSecret = "YOUR_DALSARIA_AD_APP_SECRET";
	public static final String updateAppKey = "YOUR_DALSARIA_UPDATE_APP_KEY";

	public static final String apkType = "xx_tb_bsd";
	public static final String analyticsAppKey = "YOUR_ANALYTICS_APP_KEY";
	public static final String miAppId = "YOUR_MI_APP_ID";
	public static final String shortAppId = "YOUR_SHORT_APP_ID";

	/**
	 * Index 0 of this list supplies the default channel for debuggable builds.
	 */
	public static final String[] channelNames = new String[]{
			"MJ_kuyu",
			"DalsaRia",
			"ShaFa",
			"doMyBox",
			"DalsaRia_YunOS",
			"XiaoMi",
			"MJ_BeeMK",
			"MJ_7PO",
			"MJ_PPTV",
			"MJ_Whaley",
			"MJ_CAN",
			"MJ_DuoLe",
			"DalsaRia_dz_BeeMK",
			"DalsaRia_dz_7PO",
			"DalsaRia_dz_PPTV",
			"DalsaRia_dz_Whaley",
			"DalsaRia_dz_DuoLe",
			"DalsaRia_dz_ZEASN",
			"DalsaRia_dz_BBK",
			"DalsaRia_dz_baofeng",
			"DalsaRia_dz_konka",
			"DalsaRia_dz_coocaa",
			"DalsaRia_dz_mangguo",
			"MJ_BBK",
	};


	public static final boolean[] freeFlags = {
			true,
			false,
	};

	/**
	 * Builds a new mutable map on each call, so callers may change it freely; with the arrays as
	 * they stand it yields channelNames[0], the apkType constant and freeFlags[1], which is false.
	 */
	public static Map<String, Object> getDefaultParams() {
		Map<String, Object> map = new HashMap<>();
		//渠道名
		map.put("channel", channelNames[0]);
		map.put("apkType", apkType);
		//是否免费
		map.put("isFree", freeFlags[1]);
		return map;
	}

}
