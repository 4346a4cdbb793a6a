package com.mj.tv.appstore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Description: 动态权限管理
 */
public class PermissionUtils {

    /**
     * Description: 判断是否需要权限
     *
     * @param context 上下文
     * @param permissions 需要判断的权限集合
     * @return 满足条件时返回true
     */
    public static boolean anyPermissionDenied(Context context, String... permissions ) {
        // Returns true at the first denied permission. An empty list returns false.
        for (int i = 0; i < permissions.length; i++) {
            if (isPermissionDenied(context, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Description: 判断某权限是否允许访问
     *
     * @param context 上下文
     * @param permission 需要判断的权限
     * @return 是否拒绝
     */
    private static boolean isPermissionDenied(Context context, String permission) {
        // Only PERMISSION_DENIED counts as denied.
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED;
    }


}
