/*
 * Sends analytics events for the payment flow as HTTP GET requests whose responses are only
 * logged. Each event URL is the data-report base URL, a slash and the event name, followed by a
 * query holding the event's version and the URL-encoded app and user fields. The completion event
 * also appends fee, item, description, return code and gateway code. Requests run on AsyncTask
 * worker threads, one task per report.
 */
package com.lanvezo.ott.pay.apppay.core;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvezo.ott.pay.apppay.util.HttpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 推送上报事件的辅助类
 */
public class PayReporter {

    // 支付开始事件
    private static final String PAY_START_EVENT = "paystart";
    // 支付完成事件
    private static final String PAY_COMPLETE_EVENT = "paycomplete";
    // 各个事件类型版本号
    private static final Map<String, Object> EVENT_VERSIONS = new HashMap<String, Object>();
    static {
        // Both events are at version 1. buildReportUrl looks the version up by event name, so a
        // new event type needs its own entry here, or its version parameter reads null.
        EVENT_VERSIONS.put(PAY_START_EVENT, 1);
        EVENT_VERSIONS.put(PAY_COMPLETE_EVENT, 1);
    }

    // Constant
    private static final String APP_NAME = "app_name"; // 应用名称
    private static final String PACKAGE_NAME = "package_name"; // 应用包名
    private static final String VERSION = "version"; // 版本
    private static final String VERSION_NAME = "version_name"; // 应用用户看到的版本
    private static final String VERSION_CODE = "version_code"; // 应用号
    private static final String USER_ID = "user_id"; // id/账号
    private static final String USER_GROUP = "user_group"; // 用户组

    /**
     * Extra keys appended only by the completion event.
     */
    private static final String CONSUME_FEE = "consume_fee"; // 支付价格单位分
    private static final String ITEM_NAME = "item_name";// 消费项目名称
    private static final String DESCRIPTION = "description"; // 说明-支付结果页
    private static final String RETURN_CODE = "return_code";// 返回码
    private static final String GATEWAY_CODE = "gateway_code"; // 使用网关/支付方式代码

    // url Constant
    private static final String PATH_SEPARATOR = "/";
    private static final String QUERY_SEPARATOR = "?";
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    private PayReporter() {
    }

    /**
     * 上报支付开始事件
     * 
     * @param context Android control entity.
     * @param app_name 应用名称
     * @param package_name 用户包名
     * @param app_version_name 应用用户看到的版本
     * @param app_version_code 应用号
     * @param user_id 用户ID
     * @param user_group 用户组
     */
    public static void reportPayStart(Context context, String app_name, String package_name,
            String app_version_name, String app_version_code, String user_id, String user_group) {
        // With a base B this yields
        // B/paystart?version=1&app_name=…&package_name=…&version_name=…&version_code=…&user_id=…&user_group=…,
        // with each value URL-encoded.
        StringBuilder reportUrl = buildReportUrl(context, PAY_START_EVENT, app_name, package_name,
                app_version_name, app_version_code, user_id, user_group);
        executeReport(reportUrl.toString());
    }

    /**
     * 上报支付完成事件时
     * 
     * @param context Android control entity.
     * @param app_name 应用名称
     * @param package_name 用户包名
     * @param app_version_name 应用用户看到的版本
     * @param app_version_code 应用号
     * @param user_id 用户ID
     * @param user_group 用户组
     * @param payment_fee 消费费用(分)
     * @param item_name 消费项目名称
     * @param description 购买内容-支付结果页说明, 内容名
     * @param return_code 返回码
     * @param gateway_code 使用网关/支付代码: gateway_code
     */
    public static void reportPayComplete(Context context, String app_name, String package_name,
            String app_version_name, String app_version_code, String user_id, String user_group,
            String payment_fee, String item_name, String description,
            String return_code, String gateway_code) {
        StringBuilder reportUrl = buildReportUrl(context, PAY_COMPLETE_EVENT, app_name, package_name,
                app_version_name, app_version_code, user_id, user_group);
        // The completion parameters follow the common ones in a fixed order: consume_fee,
        // item_name, description, return_code, gateway_code.
        reportUrl.append(PARAM_SEPARATOR)
                .append(CONSUME_FEE).append(KEY_VALUE_SEPARATOR).append(urlEncode(payment_fee))
                .append(PARAM_SEPARATOR)
                .append(ITEM_NAME).append(KEY_VALUE_SEPARATOR).append(urlEncode(item_name))
                .append(PARAM_SEPARATOR)
                .append(DESCRIPTION).append(KEY_VALUE_SEPARATOR).append(urlEncode(description))
                .append(PARAM_SEPARATOR)
                .append(RETURN_CODE).append(KEY_VALUE_SEPARATOR).append(urlEncode(return_code))
                .append(PARAM_SEPARATOR)
                .append(GATEWAY_CODE).append(KEY_VALUE_SEPARATOR).append(urlEncode(gateway_code));
        executeReport(reportUrl.toString());
    }

    // 构造统一的支付上报基础配置信息
    private static StringBuilder buildReportUrl(Context context, String eventType, String app_name,
            String package_name, String app_version_name, String app_version_code, String user_id,
            String user_group) {
        // The base comes from PayConfig.getDataReportUrl, which may re-read the asset file if the
        // URL is not yet cached.
        StringBuilder reportUrl = new StringBuilder().append(PayConfig.getDataReportUrl(context));
        reportUrl.append(PATH_SEPARATOR)
                .append(eventType).append(QUERY_SEPARATOR)
                .append(VERSION).append(KEY_VALUE_SEPARATOR).append(EVENT_VERSIONS.get(eventType))
                .append(PARAM_SEPARATOR)
                .append(APP_NAME).append(KEY_VALUE_SEPARATOR).append(urlEncode(app_name))
                // 接入方包名
                .append(PARAM_SEPARATOR)
                .append(PACKAGE_NAME).append(KEY_VALUE_SEPARATOR).append(urlEncode(package_name))
                // 应用用户看到的版本
                .append(PARAM_SEPARATOR)
                .append(VERSION_NAME).append(KEY_VALUE_SEPARATOR).append(urlEncode(app_version_name))
                // 应用号
                .append(PARAM_SEPARATOR)
                .append(VERSION_CODE).append(KEY_VALUE_SEPARATOR).append(urlEncode(app_version_code))
                // 用户ID及用户组
                .append(PARAM_SEPARATOR)
                .append(USER_ID).append(KEY_VALUE_SEPARATOR).append(urlEncode(user_id))
                .append(PARAM_SEPARATOR)
                .append(USER_GROUP).append(KEY_VALUE_SEPARATOR).append(urlEncode(user_group));
        return reportUrl;
    }

    // 编码URL参数
    private static String urlEncode(String str) {
        String encoded = "";
        try {
            // UTF-8 form encoding turns spaces into + and Chinese text into percent-escaped bytes.
            // If encoding throws, for example on a null value, the parameter is sent empty.
            encoded = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded;
    }

    // 执行上报请求
    private static void executeReport(String reportUrl) {
        // A fresh task is needed for each report, because an AsyncTask instance can be executed
        // only once.
        new ReportTask().execute(reportUrl);
    }

    /**
     * 上报任务，不关心返回结果
     */
    private static class ReportTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... reportUrl) {
            // Only the first argument is used; executeReport always passes exactly one URL.
            String url = reportUrl[0];
            PayConfig.log("reportUrl=" + url);
            return HttpUtils.get(url);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The response is only logged; failures are not retried or passed back to callers.
            PayConfig.log("result=" + result);
        }

    }

}
