/*
 * Holds one account id and token in memory and fills them lazily. The first read queries
 * AccountProvider.CONTENT_URI; if either value is still empty, it falls back to a JSON entry in
 * StorageUtil under MAC_ACCOUNT_KEY. saveMacAccount updates both fields and writes that same
 * entry. ensureMacAccount asks AccountManager to log in when no id can be found.
 */
package app.account.core;

import app.net.task.AccountManager;

import app.sdk.account.util.StorageUtil;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public enum MacUserManager {

    INSTANCE;

    private String accountId;
    private String accountToken;

    /**
     * 载入 MAC 用户信息
     *
     * @param context 上下文
     */
    private void loadMacAccount(Context context) {
        // MAC 用户信息优先从 Provider 读取。
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below, with 0 for the id and 1
            // for the token; only the first row is used.
            cursor = context.getContentResolver().query(AccountProvider.CONTENT_URI, new String[]{"obrilor_userid","obrilor_token"}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                accountId = cursor.getString(0);
                accountToken = cursor.getString(1);
            }
        } catch (Exception e) {
            // A failed query is only logged, so control still reaches the storage fallback.
            e.printStackTrace();
        } finally {
            if (null != cursor)
                cursor.close();
        }

        // When a stored entry exists, it replaces both fields, even one the provider did supply.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountToken)) {
            // provider 没有时再回退到本地存储。
            String macUser = StorageUtil.get(context, StorageUtil.MAC_ACCOUNT_KEY, null);
            Log.i("MacUserManager", "macUser present: " + !TextUtils.isEmpty(macUser));
            if (!TextUtils.isEmpty(macUser)) {
                JSONObject jsonObject = JSONObject.parseObject(macUser);
                this.accountId = jsonObject.getString("macAccountId");
                this.accountToken = jsonObject.getString("macAccountToken");
            }
        }
    }

    /**
     * 如果还没有 MAC 账号，则发起登录
     *
     * @param context 上下文
     */
    public void ensureMacAccount(Context context) {
        // getMacAccountId may run the load, so login starts only when neither the provider nor
        // storage has an id.
        if (TextUtils.isEmpty(getMacAccountId(context))) {
            AccountManager.getInstance().loginFunTv(null);
        }
    }

    public void saveMacAccount(Context context, String accountId, String accountToken) {
        // Both values must be non-empty; otherwise neither memory nor storage changes.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountToken)) {
            // 将MAC账号信息保存起来
            this.accountId = accountId;
            this.accountToken = accountToken;
            JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("macAccountId", accountId);
            jsonObject.put("macAccountToken", accountToken);
            // Written as plain JSON with the same key names that loadMacAccount parses back.
            StorageUtil.put(context, StorageUtil.MAC_ACCOUNT_KEY, jsonObject.toJSONString());
        }
    }

    /**
     * 获取MAC账号id
     *
     * @param context 上下文
     * @return MAC账号id，没有时返回空
     */
    public String getMacAccountId(Context context) {
        // 内存缓存为空时再惰性回填。
        if (TextUtils.isEmpty(accountId)) {
            // A load refills both fields, so this getter can change the token as well. An empty
            // result retries the load on every call.
            loadMacAccount(context);
        }
        return this.accountId;
    }

    /**
     * 获取MAC账号token
     *
     * @param context 上下文
     * @return MAC账号token，没有时返回空
     */
    public String getMacAccountToken(Context context) {
        // 缺失时与 accountId 走同一补载逻辑。
        if (TextUtils.isEmpty(accountToken)) {
            loadMacAccount(context);
        }
        return this.accountToken;
    }
}
