/*
 * Wraps server endpoints in static methods that each add path segments to a fixed base URL, may
 * fill a string map, and return the raw response string from HttpUtil.post. The methods share no
 * state and can be called in any order. Callers carry the session by passing JSESSIONID, which
 * goes into the map under the "Cookie" key. Exceptions from the post are caught inside, so a
 * failed request, and in several methods an empty required argument, gives null, and callers must
 * check for null before parsing. Path values are joined by plain concatenation, so a null argument
 * is written into the URL as the text null.
 */
package com.mj.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.mj.sdk.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口的请求方法
 */
public class MJsdkManager {
	
	
	/**
	 * 检查服务器是否返回了数据
	 **/
	public static boolean httpResult(){
		String jsonStr = "";
		// Starts false and becomes true only when a reply arrives with a non-empty body;
		// TextUtils.isEmpty treats a null reply as empty, and an exception also leaves it false.
		boolean result = false ;
		try {
			jsonStr = HttpUtil.post("https://www.ott-service.example/ott", "UTF-8", null);
			if (!TextUtils.isEmpty(jsonStr)) {
				result = true ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result ;
	}
	
	/**
	 * 设备认证
	 **/
	public static String auth(String uniqueStr,String channel,String apkType,
			String deviceName,String deviceMessage){
		String jsonStr = null;
		try {
			Map<String, String> params = new HashMap<>();
			params.put("deviceName", deviceName);
			params.put("deviceMessage", deviceMessage);
			// uniqueStr, channel and apkType become three path segments in that order, e.g. "u1",
			// "c", "a" give .../ott/auth/u1/c/a.
			jsonStr = HttpUtil.post("https://www.ott-service.example/ott/auth/"+uniqueStr+"/"+channel+"/"+apkType, "UTF-8",
					null);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr ;
	}
	

	/**
	 * 获取配置信息
	 * @param categorykind
	 * @param apkType
	 * @param channelType
	 * @param module_3in1
	 * @param JSESSIONID
	 * @return String 具体的配置对象
	 */
	public static String config(String categorykind,String apkType,String channelType,
			String module_3in1,String JSESSIONID){
		String result = null;
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("channelType", channelType);
			 params.put("module_3in1", module_3in1);
			 // JSESSIONID is put in the same map as the form fields, under "Cookie", as every
			 // session-bound method here does.
			 params.put("Cookie", JSESSIONID);
			 // categorykind and apkType form the path, e.g. "k" and "a" post to
			 // .../ott/config/k/a; the body comes back as it is, or null if the post throws.
			 result = HttpUtil.post("https://www.ott-service.example/ott/config/"+ categorykind+"/"+apkType, "UTF-8",
					 params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}
	
	
	
	
	/**
	 * 获取配置信息（v2接口）
	 */
	public static String configv2(String categorykind,String apkType){
		String result = null;
		try {
			// Uses the same path shape as config under a v2 segment, but passes no map, so no
			// channel, module or session value is sent.
			result = HttpUtil.post("https://www.ott-service.example/ott/config/v2/"+ categorykind+"/"+apkType, "UTF-8",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return result;
	}
	
	/**
	 * 获取项目的课程信息
	 * @param id 项目对应的服务器上面的唯一id
	 * @param apkType
	 * @param channelType
	 * @param JSESSIONID
	 * @return result 项目的课程信息
	 */
	public static String topics(String id, String apkType,String channelType,String JSESSIONID){
		String result = null;
		try {
			 Map<String, String> params = new HashMap<String, String>();
		     params.put("apkType", apkType);
		     params.put("channelType", channelType);
			 params.put("Cookie", JSESSIONID);
			 // Only the id is in the path; apkType and channelType travel in the map instead.
			 result = HttpUtil.post("https://www.ott-service.example/ott/topics/"+ id, "UTF-8",
					 params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return result;
	}
	 
	 /**
		 * 方法描述：
		 * @param id
		 * @param apkType
		 * @param JSESSIONID
		 * @return 根据专题id获取专题下所有的课程集合
		 */
		public static String ztgroup(String id,String apkType,String JSESSIONID){
			String result = null ;
			 try {
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("Cookie", JSESSIONID);
				 // id and apkType are path segments, and the map holds only the session.
				 result = HttpUtil.post("https://www.ott-service.example/ott/topics/ztgroup/"+id+"/"+apkType, "UTF-8", params);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			return result;
		}

		/**
		 * 方法描述：分页获取专题下的课程
		 * @param id
		 * @param pageNO
		 * @param pageSize
		 * @param JSESSIONID
		 * @return
		 */
		public static String course(String id,String pageNO,String pageSize,String JSESSIONID){
			 String result = null ;
			 try {
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("pageSize", pageSize);
				 params.put("Cookie", JSESSIONID);
				 // The page number is a path segment while pageSize travels in the map; both pass
				 // through unchanged, so no range is checked here.
				 result = HttpUtil.post("https://www.ott-service.example/ott/topics/course/"+id+"/"+pageNO, "UTF-8", params);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			return result;
		 }
	
	/**
	 * 
	 * @param channel
	 * @param apkType
	 * @return
	 */
	public static String product(String channel,String apkType){
		String result = null;
		try {
			// Path order here is channel, then apkType.
			result = HttpUtil.post("https://www.ott-service.example/ott/product/"+channel+"/"+apkType, "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * 方法描述：分页获取试题
	 * @param examId
	 * @param pageNo
	 * @return
	 */
	public static String exam(String examId,String pageNo){
		String url = null;
		try {
			// examId and pageNo form the path, and no map is passed, so this call carries no
			// session.
			url = HttpUtil.post("https://www.ott-service.example/ott/exam/page/"+ examId +"/"+pageNo, "utf-8",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	/**
	 * 方法描述：播放权限的确认
	 * @param gradeid
	 * @param apkType
	 * @param JSESSIONID
	 * @return 是否可以播放的参数对象
	 */
	public static String isPlay(String gradeid,String apkType,String JSESSIONID){
		String url = null;
		try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 // gradeid and apkType are two segments after user/video; findVideoUrl posts to the
			 // same prefix with a single videoid segment.
			 url = HttpUtil.post("https://www.ott-service.example/ott/user/video/"+ gradeid+"/"+apkType, "utf-8",
					 params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
	/**
	 * 
	 * @param videoid
	 * @param JSESSIONID
	 * @return
	 */
	public static String findVideoUrl(String videoid,String JSESSIONID){
		String url = null;
		try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 url = HttpUtil.post("https://www.ott-service.example/ott/user/video/"+ videoid, "utf-8", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url ;
	}
	
	/**
	 * 获取视频信息
	 * @param videoid
	 * @return
	 */
	public static String video(String videoid){
		String result = null;
		try {
			// No session is sent; the body is returned as it is, or null if the post throws.
			result = HttpUtil.post("https://www.ott-service.example/ott/video/"+videoid, "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	} 
	
	
	
	/**
	 * 获取用户信息
	 * @param apkType
	 * @param channelType
	 * @param JSESSIONID
	 * @return
	 */
	public static String user(String apkType,String channelType,String JSESSIONID) {
		String result = null ;
		try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 // apkType, then channelType, form the path.
			 result =  HttpUtil.post("https://www.ott-service.example/ott/user/u/"+apkType +"/"+channelType, "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}
	
	
	/**
	 * 查寻广告的信息
	 * @param channelType
	 * @param apkType
	 * @param JSESSIONID
	 * @return
	 */
	public static String findAd(String channelType,String apkType,String JSESSIONID){
		 String result = null ;
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 // channelType, then apkType, follow the findAd segment; the map holds only the
			 // session.
			 result = HttpUtil.post("https://www.ott-service.example/ott/act//findAd/"+channelType+"/"+apkType, "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return result;
	}
	/**
	 * 方法描述：提交日志
	 * @param channelType
	 * @param apkType
	 * @param play_video_length
	 * @param play_video_type
	 * @param pageName
	 * @param entityId
	 * @param JSESSIONID
	 * @return
	 */
	public static String editLogs(String channelType,String apkType,String play_video_length,
			String play_video_type,String pageName,String entityId,String JSESSIONID){
		String result = null ;
		try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("channelType", channelType);
			 params.put("apkType", apkType);
			 params.put("play_video_length", play_video_length);
			 params.put("play_video_type", play_video_type);
			 params.put("pageName", pageName);
			 params.put("entityId", entityId);
			 params.put("Cookie", JSESSIONID);
			 // All six log fields and the session go in the map to the logs endpoint; the other
			 // editLogs posts to the same URL with order fields instead.
			 result = HttpUtil.post("https://www.ott-service.example/ott/logs/editLogs", "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}
	
	/*
	* method describe: 获取数据库广告的方法
	*/
	 public static String findDBAD(String channelType,String apkType,String JSESSIONID){
		String result = null ;
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 // Same arguments and path order as findAd, under the dbad segment.
			 result = HttpUtil.post("https://www.ott-service.example/ott/dbad/"+channelType+"/"+apkType, "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return result;
	 }
	/**
	 * 方法描述：
	 * @param card
	 * @param JSESSIONID
	 * @return 根据卡号来获取卡的状态
	 */
	public static String findPointCard(String card,String JSESSIONID){
		String result = null ;
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("Cookie", JSESSIONID);
			 // The card number is the only path value; the session travels in the map.
			 result = HttpUtil.post("https://www.ott-service.example/ott/act//findPointCard/"+card, "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return result ;
	}
	
	/**
	 * 方法描述：
	 * @param card
	 * @param phoneNum
	 * @param JSESSIONID
	 * @return 通过卡号来更新卡号的状态
	 */
	public static String updatePointCardListByCard(String card,String phoneNum,String JSESSIONID){
		 String result = null ;
		 try {
			 Map<String, String> params = new HashMap<String, String>();
			 // phoneNum is put in the map only when non-empty, so a null or empty number is left
			 // out rather than sent blank.
			 if(!TextUtils.isEmpty(phoneNum)){
				 params.put("phoneNum", phoneNum);
			 }
			 params.put("Cookie", JSESSIONID);
			 result = HttpUtil.post("https://www.ott-service.example/ott/act//updatePointCard/"+card, "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return result;
	}
	
	
	 /**
	 * 方法描述：
	 * @param apkType
	 * @param channelType
	 * @return 返回商品信息
	 */
	public static String findProduct(String apkType,String channelType){
		String result = null;
		 try {
			 // This path puts apkType before channelType.
			 result = HttpUtil.post("https://www.ott-service.example/ott/product/"+apkType+"/"+channelType, "UTF-8", null);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	 }
	
	 /**
	 * 方法描述：创建订单
	 * @param productid
	 * @param apkType
	 * @param channelType
	 * @param orderFrom
	 * @param entityId
	 * @param privilege
	 * @param JSESSIONID
	 * @return
	 */
	public static String insertorder(String productid,String apkType,String channelType,
			String orderFrom,String entityId,String privilege,String JSESSIONID){
		 String result = null;
			 
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderFrom", orderFrom);
				params.put("entityId", entityId);
				params.put("privilege", privilege);
				params.put("Cookie", JSESSIONID);
				// productid, apkType and channelType make the path while orderFrom, entityId and
				// privilege ride in the map, e.g. product "7", apk "a" and channel "c" post to
				// .../order/insert/7/a/c.
				result = HttpUtil.post("https://www.ott-service.example/ott/user/order/insert/"+productid+"/"+apkType+"/"+channelType,
						"UTF-8", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
	}
	 
	  
	 /**
	 * 方法描述：
	 * @param orderid
	 * @param apkType
	 * @param packageName
	 * @return
	 */
	public static String doMyPay(String orderid,String apkType,String packageName){
		 String result = null ;
		 // Without both an order id and an apk type no request is made and null is returned;
		 // packageName is not checked, so a null one is written into the path as null.
		 if(!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(apkType)){
			 Map<String, String> params = new HashMap<String, String>();
			 params.put("orderid", orderid);
			 params.put("apkType", apkType);
			 String url = "https://www.ott-service.example/ott/direct/create/domy/"+orderid+"/"+apkType+"/"+packageName;
			 try {
				 result = HttpUtil.post(url, "UTF-8", params);
			 } catch (Exception e) {
				 e.printStackTrace();
				 // Besides the stack trace, the message is logged; String.valueOf turns a null
				 // message into the text null before it reaches Log.i.
				 Log.i("TAG --> doMyPay:", String.valueOf(e.getMessage()));
			 }
		 }
		return result;
	}
	/**
	 * 方法描述：
	 * @param orderid
	 * @param apkType
	 * @return
	 */
	public static String wxPay(String orderid,String apkType){
		 String result = null;
		 // Same guard as doMyPay; the order id and apk type are the only values sent, both in the
		 // path.
		 if(!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(apkType)){
				try {
					result = HttpUtil.post("https://www.ott-service.example/ott/direct/wxpay/"+orderid+"/"+apkType, "UTF-8", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }
		return result;
	}
	 
	 /**
	 * 方法描述：查询订单的状态
	 * @param orderid
	 * @param JSESSIONID
	 * @return 获取订单的状态
	 */
	public static String checkOrderState(String orderid,String JSESSIONID){
		 String result = null ;
		 // The map is built before the try, so only the post can fail, and its failure gives null.
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("Cookie", JSESSIONID);
		 try {
			 result = HttpUtil.post("https://www.ott-service.example/ott/user/order/checkOrderState/"+orderid,
					 "UTF-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return result;
	}

	 /**
	 * 方法描述：
	 * @param ordercode
	 * @param apkType
	 * @return
	 */
	public static String yunOsPayOrderQuery(String ordercode,String apkType){
		String result = null ;
		try {
			// Neither ordercode nor apkType is checked; both are written into the path as given.
			result = HttpUtil.post("https://www.ott-service.example/ott/payment/notify/pay/yunOs/order/query/"+ordercode+"/"+apkType,
					"UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	 
	 /**
		 * 方法描述：提交订单状态日志
		 * @param ID
		 * @param channelType
		 * @param apkType
		 * @param orderstate
		 * @param JSESSIONID
		 * @return
		 */
		public static String editLogs(String ID,String channelType ,String apkType ,String orderstate,String JSESSIONID){
			 String result = null;
			try{
				 // The other editLogs takes seven strings and this one five, so the argument count
				 // picks between them; this one sends an order state for ID.
				 Map<String, String> params = new HashMap<String, String>();
				 params.put("ID", ID);
				 params.put("channelType", channelType);
				 params.put("apkType", apkType);
				 params.put("orderstate", orderstate);
				 params.put("Cookie", JSESSIONID);
				 result = HttpUtil.post("https://www.ott-service.example/ott/logs/editLogs", "utf-8", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	 
	 /**
	 * 方法描述：
	 * @param orderid
	 * @param apkType
	 * @param channelType
	 * @param JSESSIONID
	 * @return 创建一个二维码去支付的方法
	 */
	public static String createOneQR(String orderid,String apkType,String channelType,String  JSESSIONID){
		 String result = null ;
		 try {
			 // All three path values must be non-empty before any request; JSESSIONID is not
			 // checked, so a null session is still put in the map.
			 if(!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(apkType) && !TextUtils.isEmpty(channelType)){
				 Map<String, String> params = new HashMap<>();
				 params.put("Cookie", JSESSIONID);
				 result = HttpUtil.post("https://www.ott-service.example/ott/oneQRPay/createOneQR/"+orderid+"/"+
						 apkType+"/"+channelType, "utf-8", params);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	 
	 
	
	/**
	 * 方法描述：
	 * @param orderCode
	 * @return
	 */
	public static String huanWQueryPayOrder(String orderCode){
		String result = null;
		if(!TextUtils.isEmpty(orderCode)){
			 try {
				 Map<String, String> params = new HashMap<>();
				 // Sends an empty map; funQueryPayOrder posts under the same prefix with the
				 // package name as an extra segment.
				 result = HttpUtil.post("https://www.ott-service.example/ott/payment/notify/pay/queryPayOrder/"+orderCode, "utf-8", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	

	/**
	 * 方法描述：
	 * @param appPkgName
	 * @param orderCode
	 * @return
	 */
	public static String funQueryPayOrder(String appPkgName,String orderCode){
		String result = null ;
		// Both the package name and the order code must be non-empty, or null is returned with no
		// request.
		if(!TextUtils.isEmpty(appPkgName) && !TextUtils.isEmpty(orderCode)){
			try {
				result = HttpUtil.post("https://www.ott-service.example/ott/payment/notify/pay/queryPayOrder/"+appPkgName+"/"+orderCode, "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 
	 * @param fun_login_id
	 * @param fun_login_pwd
	 * @param phoneNumber
	 * @param JSESSIONID
	 * @return
	 */
	public static String insertUserFun(String fun_login_id,String fun_login_pwd,String phoneNumber,String JSESSIONID){
		String resultString = null ;
		try {
			 Map<String, String> params = new HashMap<String, String>();
			 // Login id, password and phone number all travel in the map, none in the path.
			 params.put("fun_login_id", fun_login_id);
			 params.put("fun_login_pwd", fun_login_pwd);
			 params.put("phoneNumber", phoneNumber);
			 params.put("Cookie", JSESSIONID);
			 resultString = HttpUtil.post("https://www.ott-service.example/ott/user/u/insert/userFun", "utf-8", params);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		return resultString;
	}
	
	
	
	/**
	 * 方法描述：
	 * @param orderid
	 * @param payType
	 * @return
	 */
	public static String appPay(String orderid,String payType){
		String data = null ;
		// Only orderid is checked and payType goes into the path as given; a failed post returns
		// null with nothing printed.
		if(!TextUtils.isEmpty(orderid)){
			try {
				data = HttpUtil.post("https://www.ott-service.example/ott/direct/app/pay/"+orderid+"/"+payType, "UTF-8", null);
			} catch (Exception e) {
				
			}
		}
		return data;
	}
	
	
	
	/**
	 * 获取免费渠道对应的apk
	 * @param apkType
	 * @param channelType
	 * @return
	 */
	public static String selectFreeChannelApk(String apkType,String channelType){
		String data = null ;
		// Both values must be non-empty before any request is made, otherwise null is returned.
		if(!TextUtils.isEmpty(apkType) && !TextUtils.isEmpty(channelType)){
			try {
				data = HttpUtil.post("https://www.ott-service.example/ott/free/channel/apk/"+apkType+"/"+channelType, "UTF-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * 获取验证码
	 * /ott/user/u/verify/ 
	 * @param userId : 用户的唯一标识ID
	 * @param operatetype : 操作类型
	 * @param phoneNum : 手机号码
	 * @return String
	 */
	public static String sendVCode(String userId,String operatetype,String phoneNum){
		String res =  null ;
		// All three values must be non-empty; the phone number goes into the map under the key
		// "content", not under its own name.
		if((!TextUtils.isEmpty(userId)) && (!TextUtils.isEmpty(operatetype)) && (!TextUtils.isEmpty(phoneNum)) ){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("operatetype", operatetype);
			params.put("content", phoneNum);
			try {
				res = HttpUtil.post("https://www.ott-service.example/ott/user/u/verify/", "UTF-8", params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	/**
	 * 验证手机号码
	 * @param params 请求参数
	 * @return
	 */
	public static String verifyPhoneNum(Map<String , String> params){
		String result = null ;
		try {
			// The caller's map is passed straight through, so the caller decides every field sent,
			// including any "Cookie" entry.
			result = HttpUtil.post("https://www.ott-service.example/ott/user/u/auth", "UTF-8", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
