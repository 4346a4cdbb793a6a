package app.account.core;

import com.obrilor.sdk.api.PayParams;
import com.obrilor.sdk.session.callback.LoginCallback;
import com.obrilor.sdk.session.callback.PayCallback;
import com.obrilor.sdk.session.callback.PayCheckCallback;

/**
 * 账号 SDK 会话级状态。
 */
public enum SdkSession {

    /**
     * Single process-wide session; every caller shares these fields, so writes are visible
     * everywhere.
     */
    INSTANCE;

    /**
     * 当前回调监听器。
     */
    private LoginCallback callback;

    /**
     * 当前账号对象。
     */
    private PayParams account;

    /**
     * 当前 token 信息。
     */
    private PayCallback tokenInfo;

    /**
     * 附加用户资料。
     */
    private PayCheckCallback userInfo;

    /**
     * 终端唯一标识。
     */
    private String deviceId;

    /**
     * 应用 id。
     */
    private int appId;

    /**
     * 渠道 id。
     */
    private int channelId;

    /**
     * 来源 id。
     */
    private int sourceId;

    /**
     * 当前终端类型。
     */
    private int sdkType;

    /**
     * 重试次数。
     */
    private int retryCount;

    /**
     * 清空当前会话。
     */
    public void clear() {
        // 只释放回调与会话对象，整型字段和设备标识保持不变。
        this.callback = null;
        // The callback is dropped here too, so a new listener must be set after clearing.
        this.account = null;
        this.tokenInfo = null;
        this.userInfo = null;
    }

    /**
     * 写入完整会话。
     *
     * @param account   账号对象
     * @param tokenInfo token 信息
     * @param userInfo  用户资料
     */
    public void setSession(PayParams account, PayCallback tokenInfo, PayCheckCallback userInfo) {
        // Replaces all three together; passing null for one clears it, and the callback is left
        // untouched.
        this.account = account;
        this.tokenInfo = tokenInfo;
        this.userInfo = userInfo;
    }

    /**
     * @return 当前会话绑定的回调监听器
     */
    public LoginCallback getCallback() {
        // Null after clear until setCallback is called again.
        return callback;
    }

    /**
     * @return 当前会话关联的账号对象
     */
    public PayParams getAccount() {
        return account;
    }

    /**
     * @return 当前的 token 信息
     */
    public PayCallback getTokenInfo() {
        return tokenInfo;
    }

    /**
     * @return 当前用户资料
     */
    public PayCheckCallback getUserInfo() {
        return userInfo;
    }

    /**
     * @return 来源 id
     */
    public int getSourceId() {
        return sourceId;
    }

    /**
     * @return 渠道 id
     */
    public int getChannelId() {
        return channelId;
    }

    /**
     * @return 应用 id
     */
    public int getAppId() {
        return appId;
    }

    /**
     * @return 设备唯一标识
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return 终端类型
     */
    public int getSdkType() {
        return sdkType;
    }

    /**
     * @return 重试次数
     */
    public int getRetryCount() {
        // No setter for this or the id fields is shown, so they keep their initial defaults: zero
        // for ints, null for deviceId.
        return retryCount;
    }

    /**
     * 注入对外回调监听器。
     *
     * @param callback 回调监听器
     */
    public void setCallback(LoginCallback callback) {
        // Not reset by setSession, only by clear.
        this.callback = callback;
    }

}
