/*
 * Static wrappers that each send one POST request to a fixed HTTP service and hand back the raw
 * response text, or a boolean for the reachability check. Each method builds a URL from a fixed
 * base address, which in most methods is extended by arguments joined as path segments. It may
 * also fill a string map of named values, many of which carry a caller-supplied sign under the key
 * Cookie. It then passes the URL, a charset name and the map (or null) to HttpUtil.post. The
 * methods share no state and need no call order; every exception is caught, so callers see null
 * (or false) instead, and several methods return null up front when a required argument is null or
 * empty.
 */
package com.mj.sdk.ott;

import android.text.TextUtils;
import android.util.Log;

import com.mj.sdk.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class OttApi {
	/**
	 * OTT服务器是否可达
	 * 
	 * @return 可达则返回<T>true</T>,否则返回<T>false</T>
	 */
	public static boolean checkServerReachable() {
		// ret starts false, so any path that does not reach the else branch reports the server as
		// unreachable.
		boolean ret = false;
		try {
			String resultString = null;
			String url = "http://api.ott-service.example/ott";
			resultString = HttpUtil.post(url, "UTF-8", null);
			// Reachability is judged only by receiving a non-empty body; TextUtils.isEmpty is true
			// for null or "", so a response "ok" gives true while an empty body gives false, just
			// like a failed request.
			if (TextUtils.isEmpty(resultString)) {
				ret = false;
			} else {
				ret = true;
			}
		}
		
		catch (Exception e) {
			// An exception from the request is reported as false rather than passed on to the
			// caller.
			ret = false;
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * 设备认证
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 * @param channelType
	 *            渠道类型
	 */
	public static String authDevice(String packageName, String apkType,
			String channelType, String deviceName, String deviceMessage) {
		// Stays null when HttpUtil.post throws, so null is what callers receive on any failure.
		String resultString = null;
		try {
			// 组装请求参数
			Map<String, String> posts = new HashMap<String, String>();
			// The device values travel in the map, while package, apk type and channel form the
			// path; for example "a.b", "1" and "c" give .../ott/auth/a.b/1/c. A null value is
			// still put, since HashMap accepts null values.
			posts.put("deviceName", deviceName);
			posts.put("deviceMessage", deviceMessage);
			String url = "http://api.ott-service.example/ott/auth/" + packageName + "/" + apkType + "/"
					+ channelType;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 索取分发接口
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 * @param channelType
	 *            渠道类型
	 */
	public static String fetchConfig(String packageName, String apkType,
			String channelType, String module_3in1, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// Unlike authDevice, the channel goes in the map and the path ends at apkType.
			posts.put("channelType", channelType);
			posts.put("module_3in1", module_3in1);
			// The caller's sign is sent under the key Cookie; most later methods follow the same
			// pattern.
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/config/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取应用配置（新）
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchConfigV2(String packageName, String apkType) {
		String resultString = null;
		try {
			// Differs from fetchConfig by the extra v2 segment and by sending no map, so no
			// channel, module or sign value accompanies it.
			String url = "http://api.ott-service.example/ott/config/" + "v2/" + packageName + "/"
					+ apkType;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取专题内容接口
	 * 
	 * @param uCode
	 *            专题代码
	 * @param apkType
	 *            应用类型
	 * @param channelType
	 *            渠道类型
	 */
	public static String fetchTopics(String uCode, String apkType,
			String channelType, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// apkType and channelType go in the map; only uCode forms the path after the topics
			// segment.
			posts.put("apkType", apkType);
			posts.put("channelType", channelType);
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/topics/" + uCode;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 通过分组代码查询集合
	 * 
	 * @param uCode
	 *            分组代码
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchTopicGroup(String uCode, String apkType,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// Only the sign is sent; uCode and apkType become the two segments after ztgroup.
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/topics/ztgroup/" + uCode + "/" + apkType;
			resultString = HttpUtil.post(url, "UTF-8", posts);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取用户专业版课程专题辑
	 * 
	 * @param uCode
	 *            专题代码
	 * @param apkType
	 *            应用类型
	 * @param pageSize
	 *            请求条目数
	 */
	public static String fetchCourseTopics(String uCode, String apkType,
			String pageSize, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// pageSize arrives as a string, so the caller formats the number; no range is checked
			// here.
			posts.put("pageSize", pageSize);
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/topics/course/" + uCode + "/" + apkType;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取内容列表接口
	 * 
	 * @param productId
	 *            产品代码
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchProduct(String productId, String apkType) {
		String resultString = null;
		try {
			// No map is sent, so this request carries no sign.
			String url = "http://api.ott-service.example/ott/product/" + productId + "/" + apkType;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取往期大赛页面html
	 * 
	 * @param productId
	 *            产品代码
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchExamPage(String productId, String apkType) {
		String resultString = null;
		try {
			// The base and "/exam/page/" are joined separately but give the same
			// ott/exam/page/<productId>/<apkType> shape as the other paths.
			String url = "http://api.ott-service.example/ott" + "/exam/page/" + productId + "/"
					+ apkType;
			resultString = HttpUtil.post(url, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取用户普通版用户视频
	 * 
	 * @param apkType
	 *            应用类型
	 * @param channelType
	 *            渠道类型
	 */
	public static String fetchUserVideos(String apkType, String channelType,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			posts.put("Cookie", sign);
			// Shares the user/video prefix with fetchUserVideo; this call appends two segments
			// (apkType, then channelType) while that one appends a single id.
			String url = "http://api.ott-service.example/ott/user/video/" + apkType + "/"
					+ channelType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取用户普通版视频详情
	 * 
	 * @param userVideoId
	 *            用户视频代码
	 */
	public static String fetchUserVideo(String userVideoId, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			posts.put("Cookie", sign);
			// A single id segment follows the prefix, so id "42" gives .../ott/user/video/42.
			String url = "http://api.ott-service.example/ott/user/video/" + userVideoId;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取影音列表
	 * 
	 * @param videoId
	 *            影音代码
	 */
	public static String fetchVideo(String videoId) {
		String resultString = null;
		try {
			// Sends no map, so no sign is attached to this request.
			String url = "http://api.ott-service.example/ott/video/" + videoId;
			resultString = HttpUtil.post(url, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取用户数据
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 * @param reloadNum
	 *            错误重试次数
	 */
	public static String fetchUserInfo(String packageName, String apkType,
			String reloadNum, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// reloadNum is only forwarded; this method makes one attempt and does no retrying
			// itself.
			posts.put("reloadNum", reloadNum);
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/user/u/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取广告数据
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchAd(String packageName, String apkType, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// Only the sign is sent; package name and apk type are the trailing path segments.
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/act//findAd/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 上传播放记录生成日志
	 */
	public static String uploadPlayLog(String packageName, String libType,
			String productId, String productName, String product, String name,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// Each argument fills the map key on its own line, with the sign added last; the
			// target address is the same editLogs one that uploadOrderLog uses.
			posts.put("channelType", packageName);
			posts.put("apkType", libType);
			posts.put("play_video_length", productId);
			posts.put("play_video_type", productName);
			posts.put("pageName", product);
			posts.put("entityId", name);
			
			posts.put("Cookie", sign);
			String url = "http://api.ott-service.example/ott/logs/editLogs";
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取库存广告数据
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchDbAd(String packageName, String apkType,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// Same shape as fetchAd: sign in the map, package name and apk type as the last two
			// segments.
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/dbad/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取会员卡数据
	 * 
	 * @param uCode
	 *            参加活动的设备唯一标识
	 */
	public static String fetchPointCard(String uCode, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			posts.put("Cookie", sign);
			
			// uCode is the only path argument; this method and updatePointCard share the act
			// prefix and differ in the action segment.
			String url = "http://api.ott-service.example/ott/act//findPointCard/" + uCode;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 更新会员卡数据
	 * 
	 * @param uCode
	 *            参加活动的设备唯一标识
	 * @param phoneNum
	 *            手机号
	 */
	public static String updatePointCard(String uCode, String phoneNum,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// The phoneNum key is added only for a non-null, non-empty number, so an empty number
			// sends just the sign instead of a blank phone field.
			if (!TextUtils.isEmpty(phoneNum)) {
				posts.put("phoneNum", phoneNum);
			}
			
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/act//updatePointCard/" + uCode;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取产品信息接口
	 * 
	 * @param productId
	 *            产品代码
	 * @param apkType
	 *            应用类型
	 */
	public static String fetchProductInfo(String productId, String apkType) {
		String resultString = null;
		try {
			// Builds the same URL and sends the same null map as fetchProduct, so both calls issue
			// an identical request.
			String url = "http://api.ott-service.example/ott/product/" + productId + "/" + apkType;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 创建订单
	 * 
	 * @param apkType
	 *            应用类型
	 * @param productId
	 *            产品代码
	 */
	public static String insertOrder(String apkType, String productId,
			String uCode, String isCollect, String cardId, String midId,
			String sign, String money) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// Order details go in the map, while apkType, productId and uCode form the path; for
			// example "2", "10" and "u1" give .../order/insert/2/10/u1.
			posts.put("orderFrom", isCollect);
			posts.put("entityId", cardId);
			posts.put("privilege", midId);
			
			posts.put("Cookie", sign);
			posts.put("autoRenew", money);
			
			String url = "http://api.ott-service.example/ott/user/order/insert/" + apkType + "/" + productId
					+ "/" + uCode;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 直接支付接口
	 * 
	 * @param orderid
	 *            订单id
	 * @param apkType
	 *            应用类型
	 */
	public static String createDirectPay(String orderid, String apkType,
			String isVip) {
		// An empty orderid or apkType returns null before any request is made, so null here means
		// either rejected input or a failed request. isVip is not checked, and a null isVip ends
		// the path with the text null.
		if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(apkType)) {
			return null;
		}
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// orderid and apkType are sent both in the map and as path segments.
			posts.put("orderid", orderid);
			posts.put("apkType", apkType);
			String url = "http://api.ott-service.example/ott/direct/create/" + "domy/" + orderid + "/"
					+ apkType + "/" + isVip;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null" for the log line.
			Log.i("TAG --> doMyPay:", String.valueOf(e.getMessage()));
		}
		
		return resultString;
	}
	
	/**
	 * 微信WxPay支付接口
	 * 
	 * @param orderId
	 *            第三方订单ID
	 * @param createOrderType
	 *            创建订单类型
	 * @return String json格式字符串
	 */
	public static String createWxPay(String orderId, String createOrderType) {
		// Both arguments are required; an empty one returns null without touching the network.
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(createOrderType)) {
			return null;
		}
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/direct/wxpay/" + orderId + "/" + createOrderType;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
			// Returning null here gives the same result as falling through with resultString still
			// null.
			return null;
		}
		return resultString;
	}
	
	/**
	 * 查询订单状态
	 * 
	 * @param orderid
	 *            支付后创建的订单
	 */
	public static String checkOrderState(String orderid, String sign) {
		Map<String, String> requestProperty = new HashMap<String, String>();
		// Only the sign is sent; the order id is the last path segment.
		requestProperty.put("Cookie", sign);
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/user/order/checkOrderState/" + orderid;
			resultString = HttpUtil.post(url, "UTF-8", requestProperty);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultString;
	}
	
	/**
	 * 查询用户订单
	 * 
	 * @param apktype
	 *            订单类型
	 * @param uCode
	 *            用户ucode
	 */
	public static String queryTvOrder(String apktype, String uCode) {
		String resultString = null;
		try {
			// No map and no sign are sent; apktype and uCode are the last two path segments.
			String url = "http://api.ott-service.example/ott/payment/notify/pay/tv/order/query/" + apktype + "/" + uCode;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultString;
	}
	
	/**
	 * 编辑支付日志
	 * 
	 * @param orderCode
	 *            订单id
	 * @param channelType
	 *            用户渠道
	 * @param apkType
	 *            应用类型
	 * @param orderstate
	 *            订单状态
	 */
	public static String uploadOrderLog(String orderCode,
			String channelType, String apkType, String orderstate, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// The order code is sent under the key ID, together with channel, type, state and
			// sign.
			posts.put("ID", orderCode);
			posts.put("channelType", channelType);
			posts.put("apkType", apkType);
			posts.put("orderstate", orderstate);
			posts.put("Cookie", sign);
			
			// Posts to the same editLogs address as uploadPlayLog; the two calls differ only in
			// the keys they fill.
			String url = "http://api.ott-service.example/ott/logs/editLogs";
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 一次性QR 支付直接创建QR供用户支付
	 * 
	 * @param orderid
	 *            支付订单id
	 * @param apktype
	 *            应用类型
	 * @param isCharge
	 *            是否查账标识
	 */
	public static String createOneQrPay(String orderid, String apktype,
			String isCharge, String sign) {
		// All three path arguments are required, and isCharge becomes the final segment; an empty
		// one returns null before any request.
		if (TextUtils.isEmpty(orderid) || TextUtils.isEmpty(apktype)
				|| TextUtils.isEmpty(isCharge)) {
			return null;
		}
		String resultString = null;
		
		try {
			Map<String, String> posts = new HashMap<String, String>();
			posts.put("Cookie", sign);
			String url = "http://api.ott-service.example/ott/oneQRPay/createOneQR/" + orderid + "/" + apktype + "/"
					+ isCharge;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 通过订单id查询支付信息
	 * 
	 * @param orderid
	 *            订单id
	 * @return queryPayOrder方法接口返回内容
	 */
	public static String queryPayOrder(String orderid) {
		// An empty id returns null without a request.
		if (TextUtils.isEmpty(orderid)) {
			return null;
		}
		String resultString = null;
		
		try {
			// An empty map rather than null is passed, and no sign is added.
			Map<String, String> posts = new HashMap<String, String>();
			// Shares its base with queryBestvPayOrder and queryPayOrderByIds; here a single id
			// segment follows it.
			String url = "http://api.ott-service.example/ott/payment/notify/pay/queryPayOrder/" + orderid;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 百事通通过订单id查询支付信息
	 * 
	 * @param orderid
	 *            订单id
	 * @return queryPayOrder方法接口返回内容
	 */
	public static String queryBestvPayOrder(String orderid) {
		if (TextUtils.isEmpty(orderid)) {
			return null;
		}
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// A fixed literal segment is inserted before the id, so this reaches a different path
			// from queryPayOrder for the same order id.
			String url = "http://api.ott-service.example/ott/payment/notify/pay/queryPayOrder/" + "bestv/" + orderid;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 查询支付订单
	 * 
	 * @param apktype
	 *            应用类型
	 * @param uCode
	 *            用户id
	 */
	public static String queryPayOrderByIds(String apktype, String uCode) {
		// Both arguments are required; an empty one returns null before any request.
		if (TextUtils.isEmpty(apktype) || TextUtils.isEmpty(uCode)) {
			return null;
		}
		String resultString = null;
		
		try {
			// Two segments follow the shared queryPayOrder base, apktype then uCode; for example
			// "3" and "u7" give .../queryPayOrder/3/u7.
			String url = "http://api.ott-service.example/ott/payment/notify/pay/queryPayOrder/" + apktype + "/"
					+ uCode;
			resultString = HttpUtil.post(url, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 注册游戏用户
	 * 
	 * @param fun_login_id
	 *            游戏注册id
	 * 
	 * @param fun_login_pwd
	 *            游戏密码password
	 * 
	 * @param phoneNumber
	 *            电话号码phone
	 */
	public static String registerFunUser(String fun_login_id,
			String fun_login_pwd, String phoneNumber, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			// The login id, password, phone number and sign all travel in the map; the path
			// carries no arguments.
			posts.put("fun_login_id", fun_login_id);
			posts.put("fun_login_pwd", fun_login_pwd);
			posts.put("phoneNumber", phoneNumber);
			posts.put("Cookie", sign);
			String url = "http://api.ott-service.example/ott/user/u/insert/userFun";
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * createAppPay接口
	 */
	public static String createAppPay(String orderId, String orderMessage) {
		// Only orderId is checked; orderMessage is appended unchecked, so a null message gives
		// .../pay/<id>/null.
		if (TextUtils.isEmpty(orderId)) {
			return null;
		}
		
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/direct/app/" + "pay/" + orderId + "/"
					+ orderMessage;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			// Unlike most methods, the exception is neither printed nor logged before null is
			// returned.
			return null;
		}
		return resultString;
	}
	
	/**
	 * 查询免费渠道应用
	 */
	public static String fetchFreeChannelApk(String apkType, String channelType) {
		// Both arguments are required; an empty one returns null before any request.
		if (TextUtils.isEmpty(apkType) || TextUtils.isEmpty(channelType)) {
			return null;
		}
		
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/free/channel/apk/" + apkType + "/"
					+ channelType;
			
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultString;
	}
	
	/**
	 * 验证用户
	 * 
	 * @param deviceToken
	 *            设备注册码
	 * @param channelType
	 *            渠道号
	 * @param apkType
	 *            包名
	 */
	public static String verifyUser(String deviceToken, String channelType,
			String apkType) {
		// All three values are required. They are sent in the map rather than the path, and the
		// URL is fixed with a trailing slash.
		if (TextUtils.isEmpty(deviceToken) || TextUtils.isEmpty(channelType)
				|| TextUtils.isEmpty(apkType)) {
			return null;
		}
		
		String resultString = null;
		Map<String, String> requestProperty = new HashMap<String, String>();
		
		requestProperty.put("userId", deviceToken);
		requestProperty.put("operatetype", channelType);
		requestProperty.put("content", apkType);
		
		try {
			String url = "http://api.ott-service.example/ott/user/u/verify/";
			resultString = HttpUtil.post(url, "UTF-8", requestProperty);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultString;
	}
	
	/**
	 * 执行用户授权
	 * 
	 * @param data
	 *            授权请求参数
	 */
	public static String authUser(Map<String, String> data) {
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/user/u/auth";
			// The caller's map is handed to HttpUtil.post as is; no sign is added here, so the
			// caller decides every key sent.
			resultString = HttpUtil.post(url, "UTF-8", data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return resultString;
	}
	
	/**
	 * 游戏数据初始化
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 * @param isBuy
	 *            是否已经购买
	 * 
	 */
	public static String initGameData(String packageName, String apkType,
			String isBuy, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// isBuy is forwarded as a string with the sign; package name and apk type form the
			// path.
			posts.put("isBuy", isBuy);
			posts.put("Cookie", sign);
			
			String url = "http://api.ott-service.example/ott/act/init/gamedata/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 抽奖
	 * 
	 * @param packageName
	 *            应用包名称
	 * @param apkType
	 *            应用类型
	 * 
	 */
	public static String fetchLottery(String packageName, String apkType,
			String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			posts.put("Cookie", sign);
			
			// Same shape as initGameData, but only the sign is sent, under the lottery segment.
			String url = "http://api.ott-service.example/ott/act/lottery/" + packageName + "/" + apkType;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 生成二维码
	 * 
	 * @param info
	 *            同时作为参数名和参数值提交
	 */
	public static String createQrCode(String uCode, String savePath,
			String info, Integer msgCode, String sign) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			posts.put("actId", uCode);
			posts.put("uCode", savePath);
			// info is used as both key and value, so which keys are sent depends on the caller; a
			// null info puts a null key, which HashMap permits.
			posts.put(info, info);
			// Concatenating with "" turns msgCode 5 into "5" and a null msgCode into "null"
			// instead of throwing.
			posts.put("activityListId", "" + msgCode);
			posts.put("Cookie", sign);
			String url = "http://api.ott-service.example/ott/comm/qr/create";
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取字典表
	 * 
	 * @param packageName
	 *            应用包名称
	 * @return 字典表内容
	 */
	public static String fetchDictionary(String packageName) {
		String resultString = null;
		try {
			// One segment follows the dic prefix; fetchDictionaryItem uses three under the same
			// prefix.
			String url = "http://api.ott-service.example/ott/dic/" + packageName;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 获取字典表
	 * 
	 * @return 字典表内容
	 */
	public static String fetchDictionaryItem(String openType,
			String dictionaryItem, String subtypeValue) {
		String resultString = null;
		try {
			// Segments are joined in argument order, so "a", "b" and "c" give .../ott/dic/a/b/c.
			String url = "http://api.ott-service.example/ott/dic/" + openType + "/" + dictionaryItem
					+ "/" + subtypeValue;
			resultString = HttpUtil.post(url, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * 编辑虚拟卡
	 * 
	 * @param apkType
	 *            应用类型
	 */
	public static String editCard(String card, String passwd, String uCode,
			String sign, String apkType) {
		String resultString = null;
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			// card, passwd and uCode are sent both in the map and as path segments, and apkType
			// only in the map.
			posts.put("card", card);
			posts.put("passwd", passwd);
			posts.put("uCode", uCode);
			posts.put("Cookie", sign);
			posts.put("apkType", apkType);
			
			String url = "http://api.ott-service.example/ott/card/edit/" + card + "/" + passwd + "/"
					+ uCode;
			resultString = HttpUtil.post(url, "utf-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	/**
	 * dszb记录保存
	 */
	public static String saveOrUpdateDszb(Integer uCode, String sign) {
		String resultString = null;
		
		try {
			Map<String, String> posts = new HashMap<String, String>();
			
			posts.put("Cookie", sign);
			
			// The Integer is concatenated, so 12 gives .../saveOrUpdate/12 and null gives
			// .../saveOrUpdate/null.
			String url = "http://api.ott-service.example/ott/user/dszb/saveOrUpdate/" + uCode;
			resultString = HttpUtil.post(url, "UTF-8", posts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultString;
	}
	
	/**
	 * 统一下单接口
	 * 
	 * @param requestProperty
	 *            请求参数
	 */
	public static String unifiedOrder(Map<String, String> requestProperty) {
		
		String resultString = null;
		try {
			String url = "http://api.ott-service.example/ott/payment/notify/pay/jmgo/unifiedorder";
			// The caller's map is passed unchanged, so any sign must already be in it.
			resultString = HttpUtil.post(url, "utf-8", requestProperty);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultString;
	}
	
}
