/*
 * Wraps calls to a remote content service in static methods. Each one builds a request path under
 * one fixed base address, sometimes fills a string map with extra values such as a Cookie, and
 * passes both to HttpUtil.post. The methods share no state and need no call order. Any exception
 * from the post is printed and swallowed, so a caller gets null instead of an exception and must
 * check the returned string. Caller values are joined into the path exactly as given, so each
 * argument becomes a literal URL segment.
 */
package com.mj.sdk.manager;

import android.text.TextUtils;

import com.mj.sdk.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class SJDsdkManager {

	/**
	 * Returns true only when the post to the base address gives back a non-empty string. Null, an
	 * empty reply or any exception all leave the result false, so this works as a simple
	 * reachability check.
	 */
	public static boolean httpResult(){
		boolean result = false;
		try {
			String httpResult = HttpUtil.post("http://203.0.113.5:8080/ott/", "UTF-8", null);
			if (!TextUtils.isEmpty(httpResult)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 取回sdkKey
	 * @param channelType
	 * @param apkType
	 * @return
	 */
	public static String StatSdkKey(String channelType,String apkType) {
		String result = null;
		// Result stays null if the post throws, and that null is returned, which matches the
		// pattern of every request method below.
		try {
			// channelType and apkType become the last two path segments. For example, "a" and "b"
			// give a path ending in stat/a/b.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//stat/"+channelType+"/"+apkType, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 发送注册授权消息
	 * @param appKey
	 * @param channelType
	 * @param apkType
	 * @return
	 */
	public static String auth(String appKey,String channelType,String apkType) {
		String result = null;
		// Sends no map. All three values are path segments in the order appKey, channelType,
		// apkType, so swapping arguments changes the request path.
		try {
			result = HttpUtil.post("http://203.0.113.5:8080/ott//auth/"+appKey+"/"+channelType+"/"+apkType, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 基本配置接口
	 * @param categorykind
	 * @param apkType
	 * @param channelType
	 * @param module_3in1
	 * @param Cookie
	 * @return
	 */
	public static String config(String categorykind,String apkType,String channelType,String module_3in1,String Cookie) {
		String result = null;
		try {
			// A new map is built on every call. channelType goes only in the map, while
			// categorykind and apkType form the path, so the same value is never sent twice. A
			// null Cookie is still put, because HashMap accepts null values.
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("channelType",channelType);
			entityMap.put("module_3in1",module_3in1);
			entityMap.put("Cookie",Cookie);
			result = HttpUtil.post("http://203.0.113.5:8080/ott//config/"+categorykind+"/"+apkType, "UTF-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 主题接口-获得年纪信息
	 * @param id
	 * @param apkType
	 * @param channelType
	 * @param Cookie
	 * @return
	 */
	public static String topics(String id,String apkType,String channelType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("apkType",apkType);
			entityMap.put("channelType",channelType);
			entityMap.put("Cookie",Cookie);
			// Only id is in the path. apkType and channelType travel in the map, unlike ztgroup
			// below, which puts apkType in the path instead.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//topics/"+id, "UTF-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 主题接口-获得分组（专题）
	 * @param id
	 * @param apkType
	 * @param Cookie
	 * @return
	 */
	public static String ztgroup(String id,String apkType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			result = HttpUtil.post("http://203.0.113.5:8080/ott//topics/ztgroup/"+id+"/"+apkType, "UTF-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 主题接口-获得课程列表
	 * @param id
	 * @param pageNO
	 * @param pageSize
	 * @param Cookie
	 * @return
	 */
	public static String course(String id,String pageNO,String pageSize,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("pageSize",pageSize);
			entityMap.put("Cookie",Cookie);
			// pageNO is the last path segment while pageSize is sent in the map. For example, id
			// "7" and page "2" give a path ending in topics/course/7/2.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//topics/course/"+id+"/"+pageNO, "UTF-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取支付产品信息接口
	 * @param channelType
	 * @param apkType
	 * @return
	 */
	public static String product(String channelType,String apkType) {
		String result = null;
		try {
			// Same path shape as StatSdkKey, under product instead of stat, and it also sends no
			// map.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//product/"+channelType+"/"+apkType, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取考试试卷信息接口
	 * @param id
	 * @param pageNo
	 * @return
	 */
	public static String exam(String id,String pageNo) {
		String result = null;
		try {
			// The charset is written as "utf-8" here and below; Java charset names are
			// case-insensitive, so it means the same as "UTF-8".
			result = HttpUtil.post("http://203.0.113.5:8080/ott//exam/page/"+id+"/"+pageNo, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取是否可以播放视屏
	 * @param id
	 * @param apkType
	 * @param Cookie
	 * @return
	 */
	public static String isPlay(String id,String apkType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// Shares the user/video prefix with findVideoUrl but adds apkType as a second segment,
			// so the two methods reach different paths.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//user/video/"+id+"/"+apkType, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取视频地址
	 * @param videoId
	 * @param Cookie
	 * @return
	 */
	public static String findVideoUrl(String videoId,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// Only videoId follows user/video here. The Cookie in the map is the only other value
			// sent.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//user/video/"+videoId, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取视频信息
	 * @param videoId
	 * @return
	 */
	public static String video(String videoId) {
		String result = null;
		try {
			// Sends no map and so carries no Cookie, unlike findVideoUrl for the same videoId.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//video/"+videoId, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取用户信息
	 * @param APkType
	 * @param ChannelType
	 * @param Cookie
	 * @return
	 */
	public static String user(String APkType,String ChannelType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// Path segments are APkType then ChannelType. findAd and findDBAD take the same values
			// in the opposite parameter order but still put ChannelType first in their paths.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//user/u/"+APkType+"/"+ChannelType, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取全局广告
	 * @param ChannelType
	 * @param APkType
	 * @param Cookie
	 * @return
	 */
	public static String findAd(String ChannelType,String APkType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// ChannelType comes before APkType in the path, matching the parameter order here.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//act//findAd/"+ChannelType+"/"+APkType, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 点击的日志统计
	 * @param channelType
	 * @param apkType
	 * @param play_video_length
	 * @param play_video_type
	 * @param pageName
	 * @param entityId
	 * @param Cookie
	 * @return
	 */
	public static String editLogs(String channelType,String apkType,String play_video_length,String play_video_type,String pageName,String entityId,String Cookie){
		String result = null;
		try {
			// All seven values go in the map and none in the path, so the request path is the same
			// for every call.
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("channelType",channelType);
			entityMap.put("apkType",apkType);
			entityMap.put("play_video_length",play_video_length);//播放时长
			entityMap.put("play_video_type",play_video_type);//视频类型
			entityMap.put("pageName",pageName);//页面名称
			entityMap.put("entityId",entityId);//实体Id
			entityMap.put("Cookie",Cookie);
			result = HttpUtil.post("http://203.0.113.5:8080/ott//logs/editLogs", "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取数据库广告地址
	 * @param ChannelType
	 * @param APkType
	 * @param Cookie
	 * @return
	 */
	public static String findDBAD(String ChannelType,String APkType,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// Same argument order and Cookie handling as findAd, under the dbad path.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//dbad/"+ChannelType+"/"+APkType, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 卡券说明
	 * @param param
	 * @param Cookie
	 * @return
	 */
	public static String findPointCard(String param,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			entityMap.put("Cookie",Cookie);
			// param is joined into the path as a single segment as given.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//act//findPointCard/"+param, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 领取卡券
	 * @param id
	 * @param phone
	 * @param Cookie
	 * @return
	 */
	public static String updatePointCardListByCard(String id,String phone,String Cookie) {
		String result = null;
		try {
			Map<String,String> entityMap = new HashMap<String, String>();
			// phoneNum is added only when phone is neither null nor empty, so in that case the map
			// has no phoneNum key at all rather than an empty value. Cookie is added in every
			// case.
			if(!TextUtils.isEmpty(phone)){
				entityMap.put("phoneNum",phone);
			}
			entityMap.put("Cookie",Cookie);
			// id is the final path segment, after updatePointCard.
			result = HttpUtil.post("http://203.0.113.5:8080/ott//act//updatePointCard/"+id, "utf-8", entityMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
