package app.account.core;

import android.net.Uri;

/**
 * 设备上共享 MAC 账号（列 obrilor_userid、obrilor_token）的 Provider 地址；没有该 Provider 时查询为空，
 * MacUserManager 改读本地存储。
 */
public class AccountProvider {
    /**
     * If no app on the device publishes this authority, ContentResolver.query returns null for it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.obrilor.sdk.account.provider/macuser");
}
