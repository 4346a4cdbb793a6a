/*
 * Keeps locally saved accounts in one of two backends, chosen by the same test everywhere:
 * Settings.System when SdkConfig is not in local mode and DeviceUtil reports settings support,
 * otherwise StorageUtil. Three kinds of entries are stored, each passed through CryptoUtil: a
 * comma-separated index of account names, one JSON entry per name keyed by that name, and the name
 * of the current account. Every public lookup first calls reloadAccounts, which rebuilds the
 * shared accounts list from storage, so that list is a cache refreshed on each query. saveAccount
 * writes entries but leaves the cache alone until the next lookup.
 */
package app.account.core;

import app.sdk.account.core.model.entity.AuthResult;

import app.sdk.account.util.StorageUtil;
import app.util.DeviceUtil;
import tv.api.http.CryptoUtil;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.api.SdkConfig;
import com.obrilor.sdk.session.LoginAccount;

import java.util.ArrayList;
import java.util.List;

public enum AccountStore {

    INSTANCE;

    /**
     * 本地多账号列表。
     */
    private List<AccountRecord> accounts;

    /**
     * 读取本地账号列表 JSON。
     *
     * @param context 上下文
     * @return 解密后的账号列表字符串
     */
    private String readAccountsJson(Context context) {
        String accountsJson = null;
        // Each method repeats this test, so a value is found again only if the test gives the same
        // answer when it is read as when it was written.
        if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
            // 可用时多账号索引存放在 Settings 系统数据库中。
            accountsJson = Settings.System.getString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY);
        } else {
            accountsJson = StorageUtil.get(context, StorageUtil.ACCOUNT_LIST_KEY, null);
        }
        // Null or empty raw values skip decoding and are returned unchanged, and the caller treats
        // them as having no accounts.
        if (!TextUtils.isEmpty(accountsJson)) {
            // 这里读取到的是加密后的逗号分隔 key 列表，解密后才能继续拆分。
            accountsJson = CryptoUtil.decode(accountsJson, null);
        }
        return accountsJson;
    }

    /**
     * 重新加载全部本地账号。
     *
     * @param context 上下文
     */
    private void reloadAccounts(Context context) {
        // 先取账号 key 列表，再逐个读取每个账号的实际记录。
        String accountsJson = readAccountsJson(context);
        // An empty index clears the list in place instead of nulling it. If no load has ever
        // succeeded, the field stays null and lookups return null; otherwise lookups see an empty
        // list.
        if (TextUtils.isEmpty(accountsJson)) {
            if (this.accounts != null) {
                this.accounts.clear();
            }
            return;
        }
        // Example: a decoded index "alice,bob" gives the keys alice and bob, and each key is also
        // the storage key under which saveAccount wrote that account's JSON.
        String[] keys = accountsJson.split(",");
        List<AccountRecord> result = new ArrayList<>();
        for (String accountId : keys) {
            String accountJson = null;
            if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
                accountJson = Settings.System.getString(context.getContentResolver(), accountId);
            } else {
                accountJson = StorageUtil.get(context, accountId, null);
            }
            accountJson = CryptoUtil.decode(accountJson, null);
            // A parse failure is logged and only that key is skipped, so one damaged entry does
            // not drop the others.
            try {
                JSONObject jsonObject = JSONObject.parseObject(accountJson);
                if (jsonObject != null) {
                    AccountRecord record = new AccountRecord();
                    // Stored key names differ from field names (accountName maps to name,
                    // accountType to type), and absent numeric keys read as 0 through getIntValue
                    // and getLongValue.
                    record.accountId = jsonObject.getString("accountId");
                    record.name = jsonObject.getString("accountName");
                    record.type = jsonObject.getIntValue("accountType");
                    record.token = jsonObject.getString("token");
                    record.time = jsonObject.getLongValue("time");
                    result.add(record);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The new list replaces the field only after every key has been read.
        this.accounts = result;
    }

    /**
     * 按账号名在本地账号列表中查找账号。
     *
     * @param context 上下文
     * @param request 账号
     * @return 命中账号后的鉴权结果，未命中返回 null
     */
    public AuthResult findAccount(Context context, LoginAccount request) {
        // A missing request or an empty name returns null without reading storage.
        if (request == null || TextUtils.isEmpty(request.getAccountName())) {
            return null;
        }

        // 先把最新的账号清单拉进内存。
        reloadAccounts(context);
        if (this.accounts == null) {
            return null;
        }
        // The first record with a matching name wins, so a later duplicate name is never reached.
        for (AccountRecord record : this.accounts) {
            if (!TextUtils.equals(record.name, request.getAccountName())) {
                continue;
            }
            AuthResult result = new AuthResult(2, record.name, record.token, null);
            return result;
        }
        return null;
    }

    /**
     * 写入账号信息。
     *
     * @param context     上下文
     * @param accountName 账号名
     * @param accountJson 账号 JSON
     */
    public void saveAccount(Context context, String accountName, JSONObject accountJson) {
        // 这里写的是“账号列表索引 + 当前账号 + 单账号详情”三份数据。
        String accounts = null;
        if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
            accounts = Settings.System.getString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY);
        } else {
            accounts = StorageUtil.get(context, StorageUtil.ACCOUNT_LIST_KEY, null);
        }
        if (!TextUtils.isEmpty(accounts)) {
            accounts = CryptoUtil.decode(accounts, null);
        }
        boolean modified = false;
        // With no index yet, the index becomes just this name.
        if (TextUtils.isEmpty(accounts)) {
            accounts = accountName;
            modified = true;
        } else {
            // The four tests look for the name as a whole element: the only one, the first, the
            // last or a middle one. Example: index "bob,alice" with the name "ali" matches none
            // and becomes "bob,alice,ali"; with the name "alice" the endsWith test matches and the
            // index is left alone.
            if (!accounts.equals(accountName)
                    && !accounts.startsWith(accountName + ",")
                    && !accounts.endsWith("," + accountName)
                    && !accounts.contains("," + accountName + ",")) {
                accounts = accounts + "," + accountName;
                modified = true;
            }
        }
        // The index is re-encoded and rewritten only when a name was added.
        if (modified) {
            // 账号名尚未在列表索引中时补上。
            if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
                Settings.System.putString(context.getContentResolver(), StorageUtil.ACCOUNT_LIST_KEY, CryptoUtil.encode(accounts, null));
            } else {
                StorageUtil.put(context, StorageUtil.ACCOUNT_LIST_KEY, CryptoUtil.encode(accounts, null));
            }
        }
        // The entry and the current-account key are written on every call, so saving a known name
        // overwrites its details and makes it current.
        if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
            // reloadAccounts reads the keys accountId, accountName, accountType, token and time
            // back from this JSON.
            Settings.System.putString(context.getContentResolver(), accountName, CryptoUtil.encode(JSON.toJSONString(accountJson), null));
            Settings.System.putString(context.getContentResolver(), StorageUtil.CURRENT_ACCOUNT_KEY, CryptoUtil.encode(accountName, null));
        } else {
            StorageUtil.put(context, accountName, CryptoUtil.encode(JSON.toJSONString(accountJson), null));
            StorageUtil.put(context, StorageUtil.CURRENT_ACCOUNT_KEY, CryptoUtil.encode(accountName, null));
        }
    }

    /**
     * Returns the record object held in the cached list itself, so changing its fields alters the
     * cache until the next reload.
     */
    public AccountRecord getAccountByName(Context context, String accountName) {
        reloadAccounts(context);
        if (this.accounts != null) {
            for (AccountRecord record : this.accounts) {
                if (TextUtils.equals(record.name, accountName)) {
                    return record;
                }
            }
        }
        return null;
    }

    /**
     * @param context 上下文
     * @return 账号标识集合
     */
    public List<LoginAccount> listAccounts(Context context) {
        reloadAccounts(context);
        // Null only when no load has ever filled the list; an emptied list gives an empty result
        // instead.
        if (accounts != null) {
            List<LoginAccount> result = new ArrayList<>();
            for (AccountRecord record : this.accounts) {
                // type 为 0 的账号不带名称。
                result.add(new LoginAccount(record.type, record.type == 0 ? null : record.name));
            }
            Log.d("AllAccount", result.toString());
            return result;
        }
        return null;
    }

    /**
     * Returns null when no current name is stored or when that name is no longer in the index.
     */
    public LoginAccount getCurrentAccount(Context context) {
        reloadAccounts(context);
        if (this.accounts != null) {
            String currentAccountName;
            // 恢复上一次写入的当前账号名。
            if (!SdkConfig.getInstance().isLocalMode() && DeviceUtil.isSettingsSupported()) {
                currentAccountName = Settings.System.getString(context.getContentResolver(), StorageUtil.CURRENT_ACCOUNT_KEY);
            } else {
                currentAccountName = StorageUtil.get(context, StorageUtil.CURRENT_ACCOUNT_KEY, null);
            }
            if (!TextUtils.isEmpty(currentAccountName)) {
                currentAccountName = CryptoUtil.decode(currentAccountName, null);
            }
            if (TextUtils.isEmpty(currentAccountName)) {
                return null;
            }
            for (AccountRecord record : this.accounts) {
                if (TextUtils.equals(currentAccountName, record.name)) {
                    return new LoginAccount(record.type, record.type == 0 ? null : record.name);
                }

            }
        }
        return null;
    }

    public LoginAccount getLatestAccount(Context context) {
        reloadAccounts(context);
        AccountRecord latestRecord = null;
        if (accounts != null) {
            // Starting at 0 with a strict greater-than means a record with time 0 or less is never
            // picked, and ties keep the earlier record in index order. Example: times 5, 9, 9
            // select the first 9.
            long latestTime = 0;
            for (AccountRecord account : accounts) {
                // Type 0 records are skipped, so only named accounts can be the latest.
                if (account.type == 0) {
                    continue;
                }
                if (account.time > latestTime) {
                    latestRecord = account;
                    latestTime = account.time;
                }
            }
        }
        return latestRecord == null ? null : new LoginAccount(latestRecord.type, latestRecord.type == 0 ? null : latestRecord.name);
    }

    /**
     * 本地持久化账号记录。
     */
    public static class AccountRecord {
        /**
         * 账号 id。
         */
        public String accountId;

        /**
         * 账号名称。
         */
        public String name;

        /**
         * 账号类型。
         */
        public int type;

        /**
         * 账号对应 token。
         */
        public String token;

        /**
         * 账号记录时间。
         */
        public long time;
    }
}
