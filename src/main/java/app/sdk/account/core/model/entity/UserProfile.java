/*
 * Serializable user profile with ten private fields. The constructor sets them all, and the class
 * has no setters, so a profile is only read through its getters afterward.
 */
package app.sdk.account.core.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserProfile implements Serializable {

    /**
     * 用户 ID。
     */
    private String userId;

    /**
     * 昵称。
     */
    private String nickname;

    /**
     * 手机号。
     */
    private String mobile;

    /**
     * 账号余额。
     */
    private BigDecimal balance;

    /**
     * 邮箱地址。
     */
    private String email;

    /**
     * 头像地址。
     */
    private String avatarUrl;

    /**
     * 所在地区。
     */
    private String region;

    /**
     * 用户等级。
     */
    private int level;

    /**
     * 联系地址。
     */
    private String address;

    /**
     * 备注。
     */
    private String remark;

    /**
     * Arguments are assigned in order without checks, so nulls are kept as given. Most parameters
     * are Strings, so swapping two of them by position still compiles and fills the wrong fields.
     */
    public UserProfile(String userId, String nickname, String mobile, BigDecimal balance, String email, String avatarUrl, String region, int level, String address, String remark) {
        this.userId = userId;
        this.nickname = nickname;
        this.mobile = mobile;
        // Balance is held as a BigDecimal, so amounts keep their exact decimal digits, and because
        // BigDecimal is immutable, callers of getBalance cannot alter it.
        this.balance = balance;
        this.email = email;
        this.avatarUrl = avatarUrl;
        this.region = region;
        this.level = level;
        this.address = address;
        this.remark = remark;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Level is a primitive int, so it is never null and always holds what the constructor
     * received.
     */
    public int getLevel() {
        return level;
    }

    public String getRegion() {
        return region;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }
}
