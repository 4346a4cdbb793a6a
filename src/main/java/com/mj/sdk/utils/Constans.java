/*
 * Holds shared constants: endpoint URLs formed by appending a path to one base address, keys for
 * Intent extras and shared preferences passed between activities, home-layout module keys, and a
 * few request and status codes. Every URL here joins two literals, so each one is a compile-time
 * constant that Java inlines into the classes that use it. A change to DOAMON therefore takes
 * effect in a class only after that class is recompiled.
 */
package com.mj.sdk.utils;

public class Constans {
	/**
	 * Base address that every endpoint URL below is built on.
	 */
	public static final String DOAMON = "http://api.example/ott";
	/**
	 * Example: AUTHORITY resolves to DOAMON followed by "/auth". The other endpoints follow the
	 * same pattern.
	 */
	public static final String AUTHORITY = Constans.DOAMON+"/auth";
	public static final String LOGS = Constans.DOAMON+"/logs";//上报错误数据，取账户信息
	public static final String PRODUCT = Constans.DOAMON+"/product";//获取多种计费
	public static final String CONFIG = Constans.DOAMON+"/config";
	public static final String USER = Constans.DOAMON+"/user/u";
	public static final String VIDOE = Constans.DOAMON+"/user/video";
	public static final String EXAM = Constans.DOAMON+"/exam/page";//获取试卷测试接口
	/**
	 * 统计SDK关键字
	 */
	public static final String STAT_SDK_KEY = Constans.DOAMON+"/stat";
	/** 首页特权 */
	public static final String ACT = Constans.DOAMON+"/act";
	/** 课程分组 */
	public static final String COURSE = Constans.DOAMON+"/topics/course";
	/** 专题列表入口 */
	public static final String TOPICS = Constans.DOAMON+"/topics";
	/**
	 * 非首页设置背景
	 */
	public static final String APP_BACKGROUD = "app_backgroud";
	
	/**
	 * 设置静态背景
	 */
	public static final String CHANGE_BACKGROUD = "change_backgroud";
	/**
	 * 课程跳转背景
	 */
	public static final String HOME_TO_COURSE_BACKGROUP = "home_to_course_backgroup";
	/**
	 * 大专题页面背景(非北京地图)
	 */
	public static final String START_ZT_SEND_BACKGROUP = "start_zt_send_backgroup";
	
	public static final String ZTGROUP = Constans.DOAMON+"/topics/ztgroup";
	/**
	 * Page number as a string. ZtDatailsActivtiy passes it to MJsdkManager.course to request the
	 * first page of courses.
	 */
	public static final String ZT_INFO_PAGE_NO ="1";
	public static final String VIDEO =Constans.DOAMON+"/video";
	
	/**
	 * ZtDatailsActivtiy sets this to the current topic id when it launches VideoAuthActivity.
	 */
	public static final String PLAY_VIDEO_LIST_COURSE = "play_video_list_course";//播放视频，专题页面，传递专题id
	
	public static final String START_ACTIVITY_ZT_STRING = "start_activity_zt_string";//上一个页面数据，此key值备份服务器异常等数据
	
	/**
	 * Both course activities read their topic or group id from this extra. CourseDatailsActivtiy
	 * also uses it to choose the page that opens first.
	 */
	public static final String START_ACTIVITY_ZT_ID = "start_activity_zt_id"; /** ztid **/
	
	/**
	 * Carries the clicked course's sourceid to VideoAuthActivity.
	 */
	public static final String COURSE_PLAY_VIDEO_ID = "course_play_video_id";//点击播放的视频id
	
	/**
	 * Read by both course activities and passed on to the fragments or to playback, so the caller
	 * must put it on the launching Intent.
	 */
	public static final String COURSE_PLAY_GRADE_ID = "course_play_grade_id";//点击播放的视频年级，传给获取diu
	
	public static final String COURSE_NEXT_ZT_ID = "course_next_zt_id";//课程之一页面下一页，获取数据，键值存储专题id
	
	public static final String COURSE_NEXT_COURSE_PAGE = "course_next_course_page";//课程之一页面下一页，获取数据，键值存储课程集
	
	public static final String TEST_ZT_ID = "testid";
	
	public static final String KIND_ZT_ID = "ztid"; /** ztid **/
	
	public static final String KIND_VIDEO_ID = "videoid";
	
	public static final String ANSWERS_ARRAY = "answers_array";
	
	public static final String MARKS_SCORE = "marks_score";
	
	public static final String V2_OTT_HOME_HEAD_MENU = "V2_OTT_HOME_HEAD_MENU";//教师旅程 九宫格
	
	public static final String OTT_HOME_HEAD_MENU = "OTT_HOME_HEAD_MENU";//64分辨率九宫格的
	
	public static final String HOME_ACCORDING_MODULE_2X6 = "module_2X6";

	public static final String V2_XX_YY_TB = "V2_HOME_HEAD_MENU";//英语九宫格
	
	  /** activity EVENT_CODE **/
	public static final String ACTIVITY= Constans.DOAMON+"/act/";
	
	public static final String DBAD =Constans.DOAMON+"/dbad";
	/**
	 * Compare with equals, not ==, since it is a String.
	 */
	public final static String LOGIN_VERIFY_OK = "0000";//取期次成功
	
	/**
	 * Boxed Integer. Compare it by value (equals or unboxing), because 1000 lies outside the range
	 * Integer caches.
	 */
	public final static Integer PAY_REQUEST_PAY_CASH_CODE = 1000;//计费代码
	public final static Integer PLAY_VIDEO_REQUEST_CODE= 10001; //播放视频请求
	
	public static final String TOPICE_ACITIVTY_USER_CODE="11001102";//查看个人中心——直通名师活动
	public static final String TOPICE_ACITIVTY_ZT_CODE="11001100";//查看所有资讯——直通名师活动
	public static final String HOME_TITLE_NAME="我的";//首页标题名
	
	public static final int HOME_VIDEO_IAMGE_NUMBER=2;//视频图片个数
	
	public static final String HOME_ACCORDING_MODEL_4 = "module_4";//按需观看
	public static final String HOME_ACCORDING_MODEL_8 = "module_8";//资讯
	public static final String HOME_ACCORDING_MODEL_10 = "module_10";//直通明师
	public static final String HOME_ACCORDING_MODEL_10_1="module_10_1";//微课
}
