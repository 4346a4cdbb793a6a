/*
 * Takes a list of AppInfo entries and returns a list built from them.
 */
package com.obbetia.framework.skysdk.apps;

import java.util.List;

public interface AppInfoFilter {
    /**
     * 过滤掉的AppInfo
     *
     * @param appInfos    输入所有AppInfo
     */
    public List<AppInfo> filterApps(List<AppInfo> appInfos);
}
