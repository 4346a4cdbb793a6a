/*
 * Runs an account opening and login flow on a worker thread and reports progress, the final result
 * or an error to a listener on the main thread. start2 reads a mode from AccountStore. Depending
 * on the mode, it first reads the account row from a content provider, falls back to a login with
 * a cached id and server address, or opens a new account and then logs in with the returned
 * values. Every outcome passes through the main-looper Handler into handleMessage, which drops
 * messages once the weakly held listener is gone. listenerRef is written by start2 and read on the
 * main thread.
 */
package com.lanvezo.ott.account;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvezo.ott.auth.util.HttpUtils;
import com.lanvezo.ott.auth.util.Utils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 帐号操作
 */
public class AccountManager implements Handler.Callback {
    /**
     * Lazily created by getInstance under a double-checked lock; the constructor stays public, so
     * other instances can still be built directly.
     */
    private static AccountManager instance = null;
    private final static String TAG = "b";

    private boolean isInit = false;
    /**
     * A weak reference means the manager does not keep the listener alive; each start2 call with a
     * non-null listener replaces it, and a null listener keeps the previous one.
     */
    private WeakReference<AccountListener> listenerRef = null;
    /**
     * Bound to the main looper with this as callback, so messages sent from the worker thread
     * reach handleMessage on the main thread.
     */
    private Handler handler = null;
    /**
     * Message "what" codes; progress step numbers travel in msg.obj, not in "what".
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_RESULT = 1;
    private static final int MSG_ERROR = 2;
    private Context mContext = null;

    public AccountManager(Context context) {
        mContext = context;
        // An Application context is kept so the long-lived singleton does not hold on to an
        // Activity or other short-lived context.
        if (!(context instanceof Application)) {
            mContext = context.getApplicationContext();
        }
        handler = new Handler(Looper.getMainLooper(), this);
        // 初始化时，先清除本地数据
        AccountStore.saveUserInfo(context, "", "", "");
        isInit = true;
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isInitialized() {
        return isInit;
    }

    /**
     * 在后台线程开始3A开户/登录操作，结果通过listener在主线程回调
     *
     * @param listener 回调，以弱引用保存
     */
    public void start2(AccountListener listener) {
        if (listener != null) {
            listenerRef = new WeakReference<AccountManager.AccountListener>(
                    listener);
        }
        // Each call starts its own thread, so the provider query and HTTP requests never block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils2.logDebugWithTag(TAG, "开始3A开户/登录操作.");
                // Only modes 0, 1 and 10 do anything; any other value ends the thread with no
                // callback at all.
                int mode = AccountStore.getForceOpen(mContext);
                switch (mode) {
                    case 0:// 优先从userprofile获取
                        Utils2.logDebugWithTag(TAG, "优先从userprofile获取3A数据");
                        // 2.1、尝试从userprofile中获取帐号数据
                        if (!loadFromUserProfile()) {
                            // 2.2、如果userprofile中不存在或不完整，则用缓存的userId登录
                            loginWithCache();
                        }
                        break;
                    case 1:// 强制开户登录
                        Utils2.logDebugWithTag(TAG, "强制开户登录获取3A数据");
                        loginWithCache();
                        break;
                    case 10: // 限制只能从userprofile获取
                        Utils2.logDebugWithTag(TAG, "限制只能从userprofile获取3A数据");
                        // 2.1、尝试从userprofile中获取帐号数据
                        if (!loadFromUserProfile()) {
                            // 获取失败，则上报3A开户失败
                            AuthenResult result = new AuthenResult();
                            // The error code and message are whatever a default-constructed
                            // AuthenResult holds.
                            postError(result.getResultCode(), result.getResultMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * Runs on the calling thread, and the HTTP requests are made synchronously. Both the cached id
     * and the address must be non-empty, or a new account is opened instead.
     */
    public void loginWithCache() {
        String userId = AccountStore.getAccountId(mContext);
        String aaaServAddress = AccountStore.getAaaServAddress(mContext);
        Utils2.logDebugWithTag(TAG, "缓存userId=" + userId + ", aaaServAddress=" + aaaServAddress);
        // 2.2、用缓存数据直接登录
        if (!Utils2.isEmpty(userId) && !Utils2.isEmpty(aaaServAddress)) {
            login(userId, aaaServAddress);
        } else {
            // 2.3、如果缓存为空，则直接开户
            openAccount();
        }
    }

    /**
     * Returns true only when the first row yields non-empty id, both groups and token; the id is
     * then cached and the result published. A null cursor or any exception returns false, and the
     * finally block closes the cursor either way.
     */
    private boolean loadFromUserProfile() {
        Utils2.logDebugWithTag(TAG, "尝试从userprofile获取数据.");
        Cursor cursor = null;
        try {
            String[] selArgs = new String[1];
            selArgs[0] = "1";
            Uri uri = Uri.parse("content://com.lanvezo.ott.provider.user/userprofile");
            cursor = mContext.getContentResolver().query(uri, null, null, selArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                AuthenResult result = AuthenResult.fromCursor(cursor);
                if (!Utils2.isEmpty(result.getUserId()) 
                        && !Utils2.isEmpty(result.getUserGroup())
                        && !Utils2.isEmpty(result.getUserGroup2()) 
                        && !Utils2.isEmpty(result.getUserToken())) {
                    Utils2.logDebugWithTag(TAG, "通过userprofile获取到了userId等数据.");
                    AccountStore.saveAccountId(mContext, result.getUserId());
                    publishResult(result);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 开户请求服务器
     */
    private void openAccount() {
        Utils2.logDebugWithTag(TAG, "开户请求.");
        // 告知界面开户流程开始
        postProgress(MSG_PROGRESS);
        // 请求数据
        String params = buildParams(null);
        // 解析返回值
        AuthenResult result = AuthenResult.create(requestServers(params));
        // The progress steps posted here are 0 before the request and 1 after it.
        result.parseResponse();
        // 告知界面开户流程结束
        postProgress(MSG_PROGRESS + 1);
        // A non-negative code counts as success; for example, code 0 stores the returned values
        // and logs in, while code -1 goes to postError.
        if (result.getResultCode() >= 0) {// 开户成功
            String userId = result.getUserId();
            String aaaServAddress = result.getAaaSrvAddress();
            // Caching the id and address here lets a later loginWithCache log in without opening
            // another account.
            AccountStore.saveAaaServAddress(mContext, result.getAaaSrvAddress());
            AccountStore.saveAccountId(mContext, userId);
            Utils2.logDebugWithTag(TAG, "开户成功, userId=" + userId + ",aaaServAddress="
                    + aaaServAddress);
            login(userId, aaaServAddress);
        } else {
            Utils2.logDebugWithTag(TAG, "开户失败: " + result.getResultMessage());
            postError(result.getResultCode(), result.getResultMessage());
        }
    }

    /**
     * 登录请求aaa服务器
     */
    private void login(String userId, String aaaServAddress) {
        // For a fresh account the listener sees steps 0, 1, 2, 3, then a result or an error; a
        // cached login sees only 2 and 3.
        Utils2.logDebugWithTag(TAG, "登录请求.");
        // 告知界面登录流程开始
        postProgress(MSG_PROGRESS + 2);
        // 请求数据
        String params = buildParams(userId);
        // 解析返回值
        AuthenResult result = AuthenResult.create(
                postRequest(params, aaaServAddress), "UserGroup2", "UserToken");
        // create is given the extra field names "UserGroup2" and "UserToken" here, unlike the
        // opening request.
        result.parseResponse();
        // 告知界面登录流程结束
        postProgress(MSG_PROGRESS + 3);
        if (result.getResultCode() >= 0) {// 登录成功
            Utils2.logDebugWithTag(TAG, "登录成功，已获取userId等数据!!!");
            publishResult(result);
        } else {
            Utils2.logDebugWithTag(TAG, "登录失败，获取userId等数据失败: "
                    + result.getResultMessage());
            postError(result.getResultCode(), result.getResultMessage());
        }
    }

    /** 通知3A开户结果 */
    private void publishResult(AuthenResult result) {
        // 保存结果
        AccountStore.saveUserInfo(mContext, result.getUserGroup(),
                result.getUserGroup2(), result.getUserToken());
        // 回调
        handler.obtainMessage(MSG_RESULT, result).sendToTarget();
    }

    /** 通知3A开户错误 */
    private void postError(int status, String message) {
        // The status is boxed into the first element and the message is stored second;
        // handleMessage reads them back in that order.
        handler.obtainMessage(MSG_ERROR, new Object[] {status, message})
                .sendToTarget();
    }

    /** 通知开户过程 */
    private void postProgress(int stepId) {
        // Always sent with what MSG_PROGRESS; for example, login's MSG_PROGRESS + 2 arrives as obj
        // 2.
        handler.obtainMessage(MSG_PROGRESS, stepId).sendToTarget();
    }

    /**
     * 开户请求服务，依次尝试各地址直到得到非空结果
     */
    private String requestServers(String params) {
        // Tries each URL in order and stops at the first non-empty response. If all responses are
        // empty, the last one is returned; with no URLs, null is returned.
        String result = null;
        String[] urls = AccountStore.getAuthUrls(mContext);
        for (String authServ : urls) {
            Utils2.logDebugWithTag(TAG, "url=" + authServ + "\nparams=" + params);
            result = HttpUtils.post(authServ, params);
            if (!Utils2.isEmpty(result)) {
                break;
            }
        }
        Utils2.logDebugWithTag(TAG, "result=" + result);
        return result;
    }

    /**
     * 登录请求aaa服务
     */
    public String postRequest(String params, String authServ) {
        // The login URL is derived from the server address returned by account opening or read
        // from the cache.
        String url = AccountStore.buildLoginUrl(authServ);
        Utils2.logDebugWithTag(TAG, "url=" + url + "\nparams=" + params);
        String result = HttpUtils.post(url, params);
        Utils2.logDebugWithTag(TAG, "result=" + result);
        return result;
    }

    /**
     * 构建请求参数
     */
    private String buildParams(String userId) {
        // A null userId builds the opening request, and a non-null one builds the login request.
        // An exception from fillAuthParams is only printed, and the query string is built from
        // whatever entries were added before it.
        HashMap<String, String> queryParams = new HashMap<String, String>();
        try {
            AccountStore.fillAuthParams(mContext, queryParams, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils2.buildQueryString(queryParams);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true marks the message as handled even when there is no listener to deliver it
        // to.
        if (listenerRef == null) return true;
        AccountListener listener = listenerRef.get();
        if (listener == null) {
            return true;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                int progress = (Integer) msg.obj;
                if (listener != null) {
                    listener.onAccountProgress(progress);
                }
                break;
            case MSG_RESULT:
                // A failed cast is only printed; result stays null and the message is dropped.
                AuthenResult result = null;
                try {
                    result = (AuthenResult) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) return true;
                if (listener != null) {
                    listener.onAccountResult(result);
                }
                break;
            case MSG_ERROR:
                Object[] params = (Object[]) msg.obj;
                // An error is delivered only with at least two packed elements.
                if (listener == null || params == null || params.length < 2) return true;
                listener.onAccountError((Integer) params[0], (String) params[1]);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The step constants match the values postProgress sends: 0 and 1 bracket account opening, and
     * 2 and 3 bracket login. All callbacks run on the main thread.
     */
    public interface AccountListener {
        /**
         * Progress step 0
         */
        int PROGRESS_STEP_0 = 0;
        /**
         * Progress step 1
         */
        int PROGRESS_STEP_1 = 1;
        /**
         * Progress step 2
         */
        int PROGRESS_STEP_2 = 2;
        /**
         * Progress step 3
         */
        int PROGRESS_STEP_3 = 3;

        /**
         * 开户结果
         */
        void onAccountResult(AuthenResult result);

        /**
         * 开户错误
         */
        void onAccountError(int errorCode, String errorMsg);

        /**
         * 开户进度
         */
        void onAccountProgress(int progressStep);
    }
}
