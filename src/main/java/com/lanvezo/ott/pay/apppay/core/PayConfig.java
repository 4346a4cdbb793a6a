/*
 * Holds the payment SDK's process-wide settings in static fields and hands them to the payment
 * flow. loadAssetConfig reads the properties asset once. It keeps the non-empty client code,
 * channel code, sign URL and callback URL in memory and copies those four into a private
 * SharedPreferences file, while the three service URLs stay in memory only. Each getter returns
 * its static value when non-empty; otherwise it reads its own fallback (preferences, the asset
 * file or the account store), caches the result only if non-empty, and returns it even when empty
 * or null. setUserInfo can push user details in directly, and they then win over the account store
 * lookups.
 */
package com.lanvezo.ott.pay.apppay.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.account.AccountManager;
import com.lanvezo.ott.account.AccountStore;
import com.lanvezo.ott.auth.util.Utils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 接入方支付配置
 */
public class PayConfig {
    /**
     * Both loadAssetConfig and readAssetProperty open this asset, so it must use
     * java.util.Properties key=value syntax.
     */
    public static final String CONFIG_FILE = "app_pay_config.properties";// 配置文件名字

    /*** 支付接口参数 ***/
    public static final String SHORT_SERVICE_URL_KEY = "short_service_url";
    public static final String USER_TOKEN = "user_token"; // 用户票据
    public static final String NONCE_STR = "nonce_str";
    public static final String ACCOUNT_ID = "account_id";

    public static final String ORDER_ID = "order_id"; // 订单号
    public static final String VERSION_PARAM = "v"; // 版本
    public static final String GATEWAY_CODE = "gateway_code"; // 使用网关/支付代码
    public static final String ACCOUNT_TYPE = "account_type"; // 账号类型
    public static final String PAYMENT_FEE = "payment_fee"; // 支付价格单位分
    public static final String APP_NAME = "app_name"; // 应用名
    public static final String APP_PACKAGE = "app_package"; // 应用包名
    public static final String APP_VERSION_NAME = "app_version_name"; // 应用版本名
    public static final String APP_VERSION_CODE = "app_version_code"; // 应用版本号
    public static final String APP_CHANNEL_CODE = "app_channel_code"; // 应用渠道
    public static final String APP_PLATFORM_CODE = "app_platform_code"; // 终端平台/TV
    public static final String USER_GROUP = "user_group"; // 用户组
    public static final String DESCRIPTION = "description"; // 说明-支付结果页
    public static final String WEB_ORDER = "web_order"; // 订单平台

    /**
     * Passed to PayUtils.buildSignedUrl as the terminal platform value when the payment link is
     * built.
     */
    public static final String TV_PLATFORM = "tv"; // TV终端，自定义接口参数

    // 支付状态
    public static final String STATUS_SUCCESS = "SUCCESS";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_UNKNOWN = "UNKNOW";

    public static final String PAY_URL = "pay_url"; // 完整支付链接
    /**
     * notifyPayResult sends a local broadcast with this action, carrying the RETURN_CODE and
     * biz_trade_no extras.
     */
    public static final String ACTION_PAY_NOTIFY = "com.lanvezo.ott.pay.apppay.ACTION_PAY_NOTIFY"; // 支付结果广播action

    //支付网关地址key
    public static final String PAY_GATEWAY_URL_KEY = "pay_gateway_url";
    //数据上报地址key
    public static final String DATA_REPORT_URL_KEY = "data_report_url";

    //定义内部属性
    public static String shortServiceUrl;
    /**
     * Like shortServiceUrl, these are public and mutable. loadUrlConfig sets them from the asset
     * file, and the matching getters lazily re-read the asset while they are still empty.
     */
    public static String payGatewayUrl;
    public static String dataReportUrl;

    private static final String TAG = "a";
    /**
     * Logging is on by default, so log() output reaches logcat until setLogEnabled(false) is
     * called; PayManager passes full sign and payment URLs through it.
     */
    private static boolean logEnabled = true;// 是否开启日志

    /**
     * These four are filled by cacheBaseConfig from the asset file, or lazily from the preferences
     * file by their getters. null means neither source has supplied the key yet.
     */
    private static String clientCode; // 对应生成支付链接时必传 client_code 参数
    private static String channelCode;// 对应生成支付链接时必传 channel_code 参数
    private static String signUrl; // 对应调用接入方获取签名链接
    private static String callbackUrl; // 对应调用接入方回调支付结果链接

    // app来源, 由外部APP指定
    private static String appSource;

    public static void setAppSource(String appSource) {
        PayConfig.appSource = appSource;
    }

    public static String getAppSource() {
        return appSource;
    }

    private PayConfig() {}

    /**
     * The flag is static, so the change applies to every later log() and printLog() call in the
     * process.
     */
    public static void setLogEnabled(boolean logEnabled) {
        PayConfig.logEnabled = logEnabled;
    }

    /**
     * Fixed account type sent in the signing query that PayManager builds; there is no setter.
     */
    private static final String accountType = "bestv"; // accountType赋值bestv

    public static String getAccountType() {
        return accountType;
    }

    // 平台sdk支付相关参数
    public static final String APP_PAY_FEATURES = "app_pay_features";
    /**
     * CLIENT_CODE, CHANNEL_CODE, SIGN_URL and CALLBACK_URL serve both as property keys in the
     * asset file and as keys in the preferences file.
     */
    public static final String CLIENT_CODE = "client_code"; // 接入方编码
    public static final String CHANNEL_CODE = "channel_code"; // 渠道编码
    public static final String BIZ_TRADE_NO = "biz_trade_no"; // 业务交易号/billID
    public static final String CONSUME_FEE = "consume_fee"; // 消费费用(分)
    public static final String ITEM_NAME_TITLE = "item_name_title"; // 应用名称标题
    /**
     * Unlike the neighbouring key constants, APP_NAME_TITLE and PURCHASE_CONTENT_TITLE are display
     * labels passed as values to PayUtils.buildPayQuery, paired with the app label and the item
     * description respectively.
     */
    public static final String APP_NAME_TITLE = "应用名称"; // 应用名称
    public static final String ITEM_NAME = "item_name"; // 消费项目名称
    public static final String DESCRIPTION_TITLE = "description_title"; // 购买内容-支付结果页说明
    public static final String PURCHASE_CONTENT_TITLE = "购买内容"; // 购买内容-支付结果页说明

    public static final String SIGN_URL = "sign_url"; // 获取签名接口地址-配置文件
    public static final String CALLBACK_URL = "callback_url"; // 获取支付结果回调（异步通知）接口地址-配置文件
    public static final String API_SERVICE_CODE = "api_service_code";
    /**
     * Also used as the extra key for the return code in the pay-result broadcast.
     */
    public static final String RETURN_CODE = "return_code"; // 支付结果码key

    // 配置缓存所用的SharedPreferences
    private static SharedPreferences getFeaturesPrefs(Context context) {
        // Going through the application context makes every caller reach the same private
        // preferences file named APP_PAY_FEATURES, whatever context it passed.
        return context.getApplicationContext().getSharedPreferences(APP_PAY_FEATURES, Context.MODE_PRIVATE);
    }

    /**
     * 检查支付操作是否可用，sdk平台支付接口需要用户登录
     * 
     * @param context Android control entity.
     */
    public static boolean isPayAvailable(Context context) {
        // Payment needs an initialized account module plus a non-empty user id and account id.
        // When no user id was set, getUserId falls back to the account store's account id, so both
        // checks then read the same stored value.
        AccountManager ams = AccountManager.getInstance(context);
        if (!ams.isInitialized())
            return false;
        return !TextUtils.isEmpty(getUserId(context))
                && !TextUtils.isEmpty(AccountStore.getAccountId(context));
    }

    /**
     * 加载接入方的配置文件
     * 
     * @param context Android control entity.
     */
    public static void loadAssetConfig(Context context) {
        Properties config = new Properties();
        InputStream in = null;
        // The caching steps run only after the file has opened and parsed. An IOException from
        // open or load skips both, leaving earlier in-memory values and preferences unchanged.
        try {
            in = context.getAssets().open(CONFIG_FILE);
            if (in != null)
                config.load(in);
            // 缓存必须参数在分区
            cacheBaseConfig(context, config);
            // 获取短链服务地址信息及数据上报地址
            loadUrlConfig(context, config);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream whether or not parsing failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // 缓存基础配置
    private static void cacheBaseConfig(Context context, Properties config) {
        // A missing or empty property never clears a value already in memory. For example, if
        // client_code is absent from the file but was set earlier, the old value stays and is
        // written back to the preferences below.
        String configClientCode = config.getProperty(CLIENT_CODE);
        if (!Utils2.isEmpty(configClientCode))
            clientCode = configClientCode;
        String configChannelCode = config.getProperty(CHANNEL_CODE);
        if (!Utils2.isEmpty(configChannelCode))
            channelCode = configChannelCode;
        String configSignUrl = config.getProperty(SIGN_URL);
        if (!Utils2.isEmpty(configSignUrl))
            signUrl = configSignUrl;
        String configCallbackUrl = config.getProperty(CALLBACK_URL);
        if (!Utils2.isEmpty(configCallbackUrl))
            callbackUrl = configCallbackUrl;
        // 缓存
        SharedPreferences prefs = getFeaturesPrefs(context);
        // All four current values are written together with apply(), which commits asynchronously.
        // A value still null here is stored as null, which SharedPreferences treats as removing
        // the key.
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(CLIENT_CODE, clientCode);
            editor.putString(CHANNEL_CODE, channelCode);
            editor.putString(SIGN_URL, signUrl);
            editor.putString(CALLBACK_URL, callbackUrl);
            editor.apply();
        }
    }

    // 加载短链服务地址信息
    private static void loadUrlConfig(Context context, Properties config) {
        // These URLs are kept only in memory, so after a process restart they come back only
        // through loadAssetConfig or the lazy asset reads in their getters.
        String shortUrlService = config.getProperty(SHORT_SERVICE_URL_KEY);
        if (!Utils2.isEmpty(shortUrlService))
            shortServiceUrl = shortUrlService;
        String payGatewayUrlService = config.getProperty(PAY_GATEWAY_URL_KEY);
        if (!Utils2.isEmpty(payGatewayUrlService))
            payGatewayUrl = payGatewayUrlService;
        String dataReportUrlService = config.getProperty(DATA_REPORT_URL_KEY);
        if (!Utils2.isEmpty(dataReportUrlService))
            dataReportUrl = dataReportUrlService;
    }

    // 用户信息
    private static String userId;
    private static String accountId;
    private static String userToken;

    /**
     * Once these are non-empty, getUserId, getAccountId and getUserToken return them directly
     * instead of reading the account store.
     */
    public static void setUserInfo(Context context, String userId, String accountId, String userToken) {
        PayConfig.userId = userId;
        PayConfig.accountId = accountId;
        PayConfig.userToken = userToken;
    }

    public static void log(String msg) {
        printLog(TAG, msg);
    }

    /**
     * Writes at debug level only while logging is enabled, using the caller's tag as given.
     */
    public static void printLog(String tag, String msg) {
        if (logEnabled)
            Log.d(tag, msg);
    }

    // 从自定义分区读属性
    private static String readPref(Context context, String key) {
        // Returns null for a key that was never stored; the empty-string branch applies only if no
        // preferences object is returned. The calling getters treat both the same way: they return
        // the value without caching it.
        SharedPreferences prefs = getFeaturesPrefs(context);
        if (prefs != null)
            return prefs.getString(key, null);
        return "";
    }

    // 未设置时从账号模块读取
    public static String getUserId(Context context) {
        // This pattern is shared by the getters below. A non-empty static wins; otherwise the
        // fallback is read, cached only when non-empty, and returned even if null or empty, so the
        // fallback is retried on the next call. Here the fallback is the account store's account
        // id, the same source getAccountId uses.
        if (TextUtils.isEmpty(userId)) {
            String value = AccountStore.getAccountId(context);
            if (!TextUtils.isEmpty(value))
                userId = value;
            return value;
        }
        return userId;
    }

    public static String getClientCode(Context context) {
        if (TextUtils.isEmpty(clientCode)) {
            // Falls back to the preferences copy written by cacheBaseConfig, which lets the value
            // outlive a process restart before loadAssetConfig runs again.
            String value = readPref(context, CLIENT_CODE);
            if (!TextUtils.isEmpty(value))
                clientCode = value;
            return value;
        }
        return clientCode;
    }

    public static String getChannelCode(Context context) {
        if (TextUtils.isEmpty(channelCode)) {
            String value = readPref(context, CHANNEL_CODE);
            if (!TextUtils.isEmpty(value))
                channelCode = value;
            return value;
        }
        return channelCode;
    }

    public static String getSignUrl(Context context) {
        if (TextUtils.isEmpty(signUrl)) {
            // Same preferences fallback as the client and channel codes; PayManager fails the
            // payment when this stays empty.
            String value = readPref(context, SIGN_URL);
            if (!TextUtils.isEmpty(value))
                signUrl = value;
            return value;
        }
        return signUrl;
    }

    public static String getCallbackUrl(Context context) {
        if (TextUtils.isEmpty(callbackUrl)) {
            String value = readPref(context, CALLBACK_URL);
            if (!TextUtils.isEmpty(value))
                callbackUrl = value;
            return value;
        }
        return callbackUrl;
    }

    public static String getAccountId(Context context) {
        if (TextUtils.isEmpty(accountId)) {
            String value = AccountStore.getAccountId(context);
            if (!TextUtils.isEmpty(value))
                accountId = value;
            return value;
        }
        return accountId;
    }

    public static String getUserToken(Context context) {
        if (TextUtils.isEmpty(userToken)) {
            // Falls back to the token held by the account store rather than the account id.
            String value = AccountStore.getUserToken(context);
            if (!TextUtils.isEmpty(value))
                userToken = value;
            return value;
        }
        return userToken;
    }

    // 从asset文件获取配置
    public static String getShortServiceUrl(Context context) {
        if (TextUtils.isEmpty(shortServiceUrl)) {
            // While the value stays empty, for example when the file has no short_service_url
            // entry, every call opens and parses the whole asset file again.
            String value = readAssetProperty(context, SHORT_SERVICE_URL_KEY);
            if (!TextUtils.isEmpty(value))
                shortServiceUrl = value;
            return value;
        }
        return shortServiceUrl;
    }

    // 从asset文件获取配置
    public static String getPayGatewayUrl(Context context) {
        if (TextUtils.isEmpty(payGatewayUrl)) {
            String value = readAssetProperty(context, PAY_GATEWAY_URL_KEY);
            if (!TextUtils.isEmpty(value))
                payGatewayUrl = value;
            return value;
        }
        return payGatewayUrl;
    }

    // 从asset文件获取配置
    public static String getDataReportUrl(Context context) {
        if (TextUtils.isEmpty(dataReportUrl)) {
            String value = readAssetProperty(context, DATA_REPORT_URL_KEY);
            if (!TextUtils.isEmpty(value))
                dataReportUrl = value;
            return value;
        }
        return dataReportUrl;
    }

    // 单独读属性
    private static String readAssetProperty(Context context, String key) {
        // Returns null when the key is missing or when opening or parsing fails. Unlike
        // loadAssetConfig, it catches every Exception and writes no field itself.
        Properties config = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            if (in != null)
                config.load(in);
            return config.getProperty(key);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
