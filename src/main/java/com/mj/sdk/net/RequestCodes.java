/*
 * Holds shared constants: endpoint URLs of the portal service, Intent extra keys passed between
 * screens, SharedPreferences keys and Activity request codes. Every URL constant begins with the
 * text of OTT_BASE_URL, so a host or path change has to be applied to each of them.
 */
package com.mj.sdk.net;

/**
 * Service URLs, intent extras and preference keys.
 */
public class RequestCodes {
    public static final String AUTHORITY                     = "http://www.ott-portal.example/ott/auth";
    public static final String PRODUCT                       = "http://www.ott-portal.example/ott/product";
    public static final String USER                          = "http://www.ott-portal.example/ott/user/u";
    public static final String OTT_BASE_URL                  = "http://www.ott-portal.example/ott";
    public static final String COURSE_TOPICS_URL             = "http://www.ott-portal.example/ott/topics/course";// 主题课程
    public static final String USER_VIDEO_URL                = "http://www.ott-portal.example/ott/user/video";
    /**
     * These keys name the Intent extras that CourseDetailAdapter attaches when it opens
     * VideoAuthActivity.
     */
    public static final String COURSE_PLAY_VIDEO_ID_EXTRA    = "course_play_video_id";
    public static final String COURSE_PLAY_GRADE_ID_EXTRA    = "course_play_grade_id";
    public static final String PLAY_VIDEO_LIST_COURSE_EXTRA  = "play_video_list_course";
    public static final String TEST_ID                       = "testid";
    /**
     * Holds the same text as CODE_11001102_B, so comparisons against either constant behave alike.
     */
    public static final String CODE_11001102_A               = "11001102";
    public static final String OTT_HOME_HEAD_MENU_KEY        = "OTT_HOME_HEAD_MENU";
    public static final String V2_OTT_HOME_HEAD_MENU_KEY     = "V2_OTT_HOME_HEAD_MENU";
    public static final String V2_HOME_HEAD_MENU_KEY         = "V2_HOME_HEAD_MENU";
    public static final String EXIT_KEY                      = "OTT_EXIT";
    public static final String CONFIG_URL                    = "http://www.ott-portal.example/ott/config";
    public static final String TOPICS_URL                    = "http://www.ott-portal.example/ott/topics";
    public static final String TOPIC_GROUP_URL               = "http://www.ott-portal.example/ott/topics/ztgroup";       //专题组下属专题
    public static final String EXAM_PAGE_URL                 = "http://www.ott-portal.example/ott/exam/page";            //主题试题
    public static final String ACT_URL                       = "http://www.ott-portal.example/ott/act";
    /**
     * Same as ACT_URL plus a trailing slash, so a path segment can be appended directly.
     */
    public static final String ACT_PATH_URL                  = "http://www.ott-portal.example/ott/act/";
    public static final String VIDEO_URL                     = "http://www.ott-portal.example/ott/video";
    public static final String LOGS_URL                      = "http://www.ott-portal.example/ott/logs";
    public static final String AD_URL                        = "http://www.ott-portal.example/ott/dbad";
    /**
     * BackgroundImageAdapter reads the value stored under this key and compares its text with each
     * drawable id to mark the chosen background.
     */
    public static final String APP_BACKGROUND_KEY            = "app_backgroud";
    public static final String MODULE_10_KEY					 = "module_10";
    public static final String MODULE_10_1_KEY				 = "module_10_1";
    public static final String MODULE_2X6_KEY				 = "module_2X6";
    public static final int    LIST_SPAN                     = 2;
    /**
     * Intent extra key under which HomeImageAdapter passes a Config entity id to TopicsActivity.
     */
    public static final String START_ZT_ID_KEY               = "start_activity_zt_id";
    public static final String START_ZT_STRING_KEY           = "start_activity_zt_string";
    public static final String CODE_11001100                 = "11001100";
    public static final String CODE_11001102_B               = "11001102";
    public static final String START_ZT_SEND_BACKGROUND_KEY  = "start_zt_send_backgroup";
    public static final String FLAG_ON						 = "1";
    
    public static final Integer REQUEST_CODE_1000 			 = 1000;
    public static final Integer REQUEST_CODE_10001 			 = 10001;
    /**
     * These Integer aliases point to the same boxed object as REQUEST_CODE_1000; == between
     * Integers checks identity, while == against an int unboxes and compares values.
     */
    public static final Integer REQUEST_CODE                  = REQUEST_CODE_1000;
    public static final Integer PAYMENT_REQUEST_CODE          = REQUEST_CODE_1000;
    /**
     * Initialised by unboxing an Integer, so these ints are not compile-time constants and cannot
     * serve as switch case labels; their values are 1000 and 10001.
     */
    public static final int    PAYMENT_REQUEST               = REQUEST_CODE_1000;
    public static final int    PAY_REQUEST_CODE              = REQUEST_CODE_1000;
    public static final int    PLAYER_REQUEST                = REQUEST_CODE_10001;
}
