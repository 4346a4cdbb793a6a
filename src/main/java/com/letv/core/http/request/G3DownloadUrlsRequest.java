/*
 * Fetches download URL data, either by GET on a full URL or by POST to a service at a base URL.
 * createParameter picks the parameter type. doRequest runs it through HttpUtil using the headers,
 * timeouts and retry count supplied by the base class. deliverResult maps the resulting hull's
 * dataType to a callback code. getDomainManager supplies a domain manager built from a
 * semicolon-separated domain list. Caching is off, and parseData only logs the text and returns
 * null.
 */
package com.letv.core.http.request;

import android.content.Context;

import com.letv.core.http.parameter.GetParameter;
import com.letv.core.http.parameter.PostParameter;
import com.letv.core.log.LogHelper;
import com.letv.core.utils.StringUtils;
import com.letv.core.utils.Utils;
import com.letv.coresdk.callback.TaskCallBack;
import com.letv.coresdk.http.bean.LetvBaseBean;
import com.letv.coresdk.http.bean.LetvDataHull;
import com.letv.coresdk.http.impl.AbsHttpParameter;
import com.letv.coresdk.http.impl.HttpUtil;
import com.letv.coresdk.http.impl.LetvBaseParameter;
import com.letv.coresdk.utils.ApnChecker;
import com.letv.coresdk.utils.DomainManagerController;
import com.letv.coresdk.utils.HttpDomainManager;

import java.util.HashMap;

public class G3DownloadUrlsRequest extends BaseHttpRequest {
    /**
     * May be null, in which case deliverResult reports nothing.
     */
    private final TaskCallBack mCallback;
    private String mServiceName = "";
    private String mBaseUrl = "";
    private String mUrl = "";
    private String mDomainList = "";
    /**
     * Stays false unless the second constructor gets a domain list that StringUtils.equalsNull
     * does not treat as empty.
     */
    private boolean mDomainEnabled = false;

    public G3DownloadUrlsRequest(Context context, TaskCallBack callback, String url) {
        super(context, callback);
        this.mCallback = callback;
        this.mUrl = url;
    }

    public G3DownloadUrlsRequest(Context context, TaskCallBack callback, String serviceName, String baseUrl, String domainList, boolean domainEnabled) {
        // The base URL is also stored as mUrl, which createParameter uses for its GET fallback.
        this(context, callback, baseUrl);
        this.mServiceName = serviceName;
        this.mDomainList = domainList;
        if (!StringUtils.equalsNull(domainList)) {
            this.mDomainEnabled = domainEnabled;
        }
        // Derived from baseUrl through the Utils helpers and passed to PostParameter together with
        // the service name.
        this.mBaseUrl = Utils.parseBaseUrl(Utils.parseDomainUrl(baseUrl), baseUrl);
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    public LetvBaseBean<?> parseData(String result) {
        LogHelper.log("G3DownloadUrlsRequest", "parseData sourceData = " + result);
        return null;
    }

    @Override
    protected LetvDataHull doRequest(AbsHttpParameter parameter) {
        // A new HttpUtil is made for each call, and this same instance is asked for
        // getLastResponse if the request fails.
        HttpUtil mHttpUtil = new HttpUtil();
        mHttpUtil.setRequestConfig(getRequestConfig());
        HashMap<String, String> headersParams = getHeaderParams();
        // Extra headers from the parameter are merged in only when it reports having some.
        if (parameter != null && parameter.hasExtraHeaders()) {
            headersParams = appendExtraHeaders(headersParams, parameter);
        }
        LetvDataHull hull = mHttpUtil.request(parameter, ApnChecker.getProxy(this.mContext), getConnectTimeout(), getReadTimeout(), getRetryCount(), headersParams, getRequestBody(), null, 0, isGzipEnabled());
        // Any returned entity counts as success, because dataType is forced to 259. Only hulls
        // without an entity go through handleRequestFailure with the last response.
        if (hull.dataEntity != null) {
            hull.dataType = 259;
        }
        if (hull.dataType != 259) {
            hull = handleRequestFailure(hull, mHttpUtil.getLastResponse(), parameter);
        }
        return hull;
    }

    @Override
    public AbsHttpParameter createParameter(LetvBaseParameter baseParameter) {
        // If either the service name or the derived base URL is judged empty by
        // StringUtils.equalsNull, the request falls back to a GET on mUrl with type 8194.
        // Otherwise it posts.
        if (StringUtils.equalsNull(this.mServiceName) || StringUtils.equalsNull(this.mBaseUrl)) {
            return new GetParameter(null, this.mUrl, baseParameter, 8194);
        }
        return new PostParameter(this.mServiceName, this.mBaseUrl, baseParameter);
    }

    @Override
    public void deliverResult(LetvDataHull hull) {
        LogHelper.log("G3DownloadUrlsRequest", "LetvDataHull = " + hull.dataEntity);
        if (this.mCallback != null) {
            // Callback codes: 0 with the entity for 259 with data, 2 for 258, and 3 for 272.
            // Anything else gives 1 with the hull's error message, including 259 without an
            // entity.
            if (hull.dataType == 259 && hull.dataEntity != null) {
                this.mCallback.callback(0, "", "", hull.dataEntity);
            } else if (hull.dataType == 258) {
                this.mCallback.callback(2, "", "", null);
            } else if (hull.dataType == 272) {
                this.mCallback.callback(3, "", "", null);
            } else {
                this.mCallback.callback(1, hull.errMsg, "", null);
            }
        }
    }

    @Override
    protected HttpDomainManager getDomainManager(AbsHttpParameter parameter) {
        // Returns no manager when there is no parameter or no list. It also returns none when
        // domains are disabled for a list that equalsNull does not treat as empty.
        if (parameter == null || this.mDomainList == null || (!this.mDomainEnabled && !StringUtils.equalsNull(this.mDomainList))) {
            return null;
        }
        // The list is split on ";" before being passed through Utils.getRandomStringArray, so
        // "a.com;b.com" becomes ["a.com", "b.com"]. The result is registered under the parameter's
        // domain key.
        return DomainManagerController.getInstance().getOrCreatManager(parameter.getDomainKey(), Utils.getRandomStringArray(this.mDomainList.split(";")));
    }
}
