/*
 * Collects device and app identity values and assembles them into the parameter map for an
 * authentication request. It also keeps account id, user groups, token and server address in a
 * private SharedPreferences file. The identity values are the MAC, the eth0 IP, the app version
 * name, the OS build ID, and OEM settings read from a bundled properties asset. readUrlProperty
 * loads that asset once into a static Properties that every later lookup reuses, and getAuthUrls
 * caches its URL list in a static array the same way. fillAuthParams drives the flow in this
 * order: MAC, terminal ID, version and IP, authenticator, common fields, then the asset-backed
 * fields.
 */
package com.lanvezo.ott.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.auth.util.AuthenUtils;
import com.lanvezo.ott.auth.util.Utils2;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 账号及授权信息存储
 * 
 */
public class AccountStore {

	private static final String TAG = "a";

    /** 全局debug开关 */
    public static boolean isDebug = false;

	/** 应用编码 */
	public static final String APP_CODE = "1201";

	/** 用户登录路径 */
	public static final String LOGIN_PATH = "/OttService/Login";

	/** 授权用Url文件名 */
	private static final String AUTH_URL_FILE = "bestv_auth_url.properties";

	/** 授权用Url属性 */
	private static Properties urlProperties;

	/** Url(多个) */
	private static String[] authUrls;

	public static final String USER_PROFILE_URI = "content://com.lanvezo.ott.provider.user/userprofile";

	/** 存储文件名 */
	private static final String PREFS_NAME = "appstrore_pay_sdk";

	public static final String KEY_ACCOUNT_ID = "account_id";
	public static final String KEY_USER_GROUP = "user_group";
	public static final String KEY_USER_GROUP2 = "user_group2";
	public static final String KEY_USER_TOKEN = "user_token";

	/** 存储键 本地保存的aaa地址 **/
	private static final String KEY_AAA_SERV_ADDRESS = "aaa_serv_address";

	/** 存储键 */
	private static final String KEY_FIRMWARE_VERSION = "BESTV_FIRMWARE_VERSION";

	/** 存储键 */
	private static final String KEY_MAC = "BESTV_MAC";

	/** 存储键 */
	private static final String KEY_OEM_SN = "BESTV_OEM_SN";

	/** 存储键 */
	private static final String KEY_OEM_NAME = "BESTV_OEM_NAME";

	/** 存储键 */
	private static final String KEY_OEM_SN_PREFIX = "BESTV_OEM_SN_PREFIX";

	/** 存储键 */
	private static final String KEY_TERMINAL_TYPE = "BESTV_TERMINAL_TYPE";

	/** 存储键 */
	private static final String KEY_FORCE_OPEN = "BESTV_FORCE_OPEN";

	public static final int FLAG_DISABLED = 0;

	public static final int FLAG_ENABLED = 1;

	/** 强制开通 */
	public static final int DEFAULT_FORCE_OPEN = 10;

	private static final String CODE_ONE = "1";

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private AccountStore() {
	}

	/**
	 * 设置是否是debug模式
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug) {
		// The flag is public and static, so this setting is process-wide for every caller.
		AccountStore.isDebug = isDebug;
	}

	/**
	 * 填充认证参数
	 * 
	 * @param authParams
	 *            认证参数
	 * @param userId
	 *            用户ID
	 * @throws Exception
	 */
	public static void fillAuthParams(Context context,
			Map<String, String> authParams, String userId) throws Exception {
		// 获取MAC地址
		String macAddress = getMacAddress2(context);
		// 获取终端ID
		String tvid = buildAuthId(context, macAddress);
		// 获取配置信息
		String firmwareVersion = getFirmwareVersion(context);
		// ip
		String ethernetIp = getEthernetIp();
		// extra
		String extraParam = getExtraParam();
		// 计算认证器
		String authenticator;
		// A null or empty userId takes the anonymous path. The openId comes from
		// AuthenUtils.sha1Hex over the fixed "000000", a null user id goes to the authenticator,
		// and the terminal ID is also sent as OpenParam. UserID and OSProfile are then left out of
		// the map.
		if (userId == null || userId.length() == 0) {
			String openId = AuthenUtils.sha1Hex("000000");
			authenticator = AuthenUtils.createAuthenticator2(openId, null, ethernetIp, tvid, extraParam);
			authParams.put("OpenParam", tvid);
		} else {
			authParams.put("UserID", userId);
			authParams.put("OSProfile", getOsVersion());
			String openId = AuthenUtils.sha1Hex(userId);
			authenticator = AuthenUtils.createAuthenticator2(openId, userId, ethernetIp, tvid, extraParam);
		}
		// Authenticator : <Authenticator>
		// OpenParam : <OpenParam>
		// UserID : <UserId>
		// 公共参数
		authParams.put("TVID", tvid);
		// TVProfile is "FirmwareVersion/" plus the app version name, e.g. "FirmwareVersion/2.1".
		// If the version lookup fails, string concatenation yields "FirmwareVersion/null".
		authParams.put("TVProfile", firmwareVersion);
		// The MAC here is the colon-stripped form from getMacAddress2, passed through
		// AuthenUtils.base64Encode.
		authParams.put("MAC", AuthenUtils.base64Encode(macAddress));
		authParams.put("Authenticator", authenticator);

		// Each key is copied from the asset properties under the same name. A key absent from the
		// asset is put with a null value, so the map must accept null values, as HashMap does. Any
		// value the caller already put under these keys is overwritten.
		putStoredValue(context, authParams, "BCTIVersion");
		putStoredValue(context, authParams, "Name");
		putStoredValue(context, authParams, "MobileNumber");
		putStoredValue(context, authParams, "country");
		putStoredValue(context, authParams, "province");
		putStoredValue(context, authParams, "city");
		putStoredValue(context, authParams, "Address");
		putStoredValue(context, authParams, "UserAccount");
		putStoredValue(context, authParams, "UserPassword");
		putStoredValue(context, authParams, "EncryptStr");
		putStoredValue(context, authParams, "ExtendParam");
		putStoredValue(context, authParams, "Reserve");
		putStoredValue(context, authParams, "BmsUserGroup");
		putStoredValue(context, authParams, "BmsUserToken");
		putStoredValue(context, authParams, "BmsAuthAddress");
	}

	/**
	 * Reads from the asset properties via readUrlProperty, not from the SharedPreferences file
	 * used by getStoredValue.
	 */
	private static void putStoredValue(Context context, Map<String, String> params, String key) {
		if (params == null || TextUtils.isEmpty(key)) {
			return;
		}
		String value = readUrlProperty(context, key);
		params.put(key, value);
	}

	/**
	 * Returns null when context is null or the value was never saved.
	 */
	public static String getAccountId(Context context) {
		return getStoredValue(context, KEY_ACCOUNT_ID);
	}

	public static String getUserGroup(Context context) {
		return getStoredValue(context, KEY_USER_GROUP);
	}

	public static String getUserGroup2(Context context) {
		return getStoredValue(context, KEY_USER_GROUP2);
	}

	public static String getUserToken(Context context) {
		return getStoredValue(context, KEY_USER_TOKEN);
	}

	/**
	 * Each value is written with apply(). On the platform, putString with a null value removes
	 * that key rather than storing null.
	 */
	public static void saveUserInfo(Context context, String userGroup,
			String userGroup2, String token) {
		storeValue(context, KEY_USER_GROUP, userGroup);
		storeValue(context, KEY_USER_GROUP2, userGroup2);
		storeValue(context, KEY_USER_TOKEN, token);
		storeValue(context, KEY_USER_TOKEN, token);
	}

	public static void saveAccountId(Context context, String accountId) {
		storeValue(context, KEY_ACCOUNT_ID, accountId);
	}

	/**
	 * Reads from the same MODE_PRIVATE file that storeValue writes. A null context yields null
	 * rather than an exception.
	 */
	private static String getStoredValue(Context context, String key) {
		if (context == null) {
			return null;
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs != null ? prefs.getString(key, null) : null;
	}

	/**
	 * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
	 * following getStoredValue already sees the new value.
	 */
	public static void storeValue(Context context, String key, String value) {
		if (context == null) {
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		if (prefs != null) {
			prefs.edit().putString(key, value).apply();
		}
	}

	/**
	 * 构建登录地址
	 * 
	 * @param baseUrl
	 *            基本URL地址
	 * @return 登录地址
	 */
	public static String buildLoginUrl(String baseUrl) {
		// Plain concatenation with no slash handling, e.g. baseUrl "X" gives "X/OttService/Login".
		// A null baseUrl gives "null/OttService/Login".
		return baseUrl + LOGIN_PATH;
	}

	public static String getAaaServAddress(Context context) {
		return getStoredValue(context, KEY_AAA_SERV_ADDRESS);
	}

	/**
	 * 保存aaa地址
	 */
	public static void saveAaaServAddress(Context context, String aaaServAddress) {
		storeValue(context, KEY_AAA_SERV_ADDRESS, aaaServAddress);
	}
	/**
	 * 获取鉴权的Url
	 * 
	 * @param context
	 * @return
	 */
	public static final String[] getAuthUrls(Context context) {
		// Loading happens only while the cached array is null or empty. If loading finds fewer
		// than two URLs, the array stays as it was, every call retries, and null can be returned.
		if (isAuthUrlsEmpty()) {
			loadAuthUrls(context);
		}

		return authUrls;
	}

	/**
	 * 是否保存了授权用的Url地址
	 * 
	 * @return
	 */
	private static boolean isAuthUrlsEmpty() {
		if (authUrls == null || authUrls.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 加载鉴权的Url
	 * 
	 * @param context
	 */
	private static void loadAuthUrls(Context context) {
		String url1 = readUrlProperty(context, "open_url");
		String url2 = readUrlProperty(context, "open_url2");
		String url3 = readUrlProperty(context, "open_url3");
		// At least two of the three properties must be non-empty by Utils2.isEmpty, and their
		// order is kept. For example, url1 and url3 set with url2 empty gives {url1, url3}.
		if (!Utils2.isEmpty(url1) && !Utils2.isEmpty(url2) && !Utils2.isEmpty(url3)) {
			authUrls = new String[] { url1, url2, url3 };
		} else if (!Utils2.isEmpty(url1) && !Utils2.isEmpty(url2)) {
			authUrls = new String[] { url1, url2 };
		} else if (!Utils2.isEmpty(url1) && !Utils2.isEmpty(url3)) {
			authUrls = new String[] { url1, url3 };
		} else if (!Utils2.isEmpty(url2) && !Utils2.isEmpty(url3)) {
			authUrls = new String[] { url2, url3 };
		}
	}

	/**
	 * 读取属性文件的项目
	 * 
	 * @param key
	 * @return 读取到的值
	 */
	private static String readUrlProperty(Context context, String key) {
		// Once urlProperties exists, lookups never reread the asset, even if the earlier load
		// failed.
		if (urlProperties != null) {
			return urlProperties.getProperty(key);
		}

		// With no context and no cache, this returns null and caches nothing, so a later call with
		// a context still loads the file.
		if (context == null) {
			return null;
		}

		// Assigned before the asset is opened, so a failed open leaves an empty Properties cached
		// and every key then returns null.
		urlProperties = new Properties();
		InputStream is = null;
		try {
			is = context.getAssets().open(AUTH_URL_FILE);
			if (is != null) {
				urlProperties.load(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return urlProperties != null ? urlProperties.getProperty(key) : null;
	}

	/**
	 * 获取IP地址(eth0)
	 * 
	 * @return IP地址(eth0)
	 */
	public static String getEthernetIp() {
		// Returns the first non-loopback, non-link-local address of eth0, or "" if there is none
		// or lookup fails.
		return getIpAddress("eth0");
	}

	
	/**
	 * 构建终端序列号(序列号前缀 + MAC地址, 大写)
	 * 
	 * @return 终端序列号
	 */
	private static final String buildTerminalSn(Context context, String macAddress) {
		String prefix = readUrlProperty(context, KEY_OEM_SN_PREFIX);
		// Upper-cases with Locale.US so the result does not depend on the device locale. For
		// example, prefix "ab" and MAC "0a1b" give "AB0A1B".
		return (Utils2.nullToEmpty(prefix) + Utils2.nullToEmpty(macAddress)).toUpperCase(Locale.US);
	}

	/**
	 * 获取终端Id
	 * 
	 * @return
	 */
	public static String buildAuthId(Context context, String macAddress) {
		// The terminal ID is OEM name, terminal type and serial joined by "$", e.g.
		// "OEM$BOX$AB0A1B". Each part goes through Utils2.nullToEmpty first.
		String oemName = getOemName(context);
		String esnSerialId = buildTerminalSn(context, macAddress);
		String terminalType = getTerminalType(context, esnSerialId);

		StringBuilder builder = new StringBuilder();
		builder.append(Utils2.nullToEmpty(oemName));
		builder.append("$");
		builder.append(Utils2.nullToEmpty(terminalType));
		builder.append("$");
		builder.append(Utils2.nullToEmpty(esnSerialId));
		return builder.toString();
	}

	/**
	 * 获取OEM厂商名称
	 * 
	 * @return OEM厂商名称
	 */
	private static String getOemName(Context context) {
		return readUrlProperty(context, KEY_OEM_NAME);
	}

	/**
	 * 获取配置信息(软件版本)
	 * 
	 * @return 配置信息
	 */
	public static String getFirmwareVersion(Context context) {
		String softwareVersion = FIRMWARE_VERSION_PREFIX + getVersion(context);
		return softwareVersion;
	}

	/** 软件版本 */
	private static final String FIRMWARE_VERSION_PREFIX = "FirmwareVersion/";

	/**
	 * 获取软件版本
	 * 
	 * @return 软件版本
	 */
	private static String getVersion(Context context) {
		return getAppVersionName(context);
	}

	/**
	 * Any failure, including a null context, is caught as Throwable and the method returns null.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return versionName;
	}

	private static final String OS_VERSION_PREFIX = "OSVersion/";

	public static String getOsVersion() {
		return OS_VERSION_PREFIX + Build.ID;
	}

	/**
	 * The result depends only on the KEY_TERMINAL_TYPE property, not on serialId.
	 */
	private static final String getTerminalType(Context context, String serialId) {
		return readUrlProperty(context, KEY_TERMINAL_TYPE);
	}

	/**
	 * Integer.valueOf throws on a missing or non-numeric property, and the catch then falls back
	 * to DEFAULT_FORCE_OPEN. For example, "3" gives 3, while "abc" or absent gives 10.
	 */
	public static final int getForceOpen(Context context) {
		String value = readUrlProperty(context, KEY_FORCE_OPEN);
		int result;
		try {
			result = Integer.valueOf(value);
		} catch (Exception e) {
			e.printStackTrace();
			result = DEFAULT_FORCE_OPEN;
		}
		return result;
	}

	/**
	 * Prefers the eth0 MAC and asks WifiManager only when that is empty. Colons are removed either
	 * way.
	 */
	public static final String getMacAddress2(Context context) {
		String mac = getEthernetMac();
		if (Utils2.isEmpty(mac)) {
			mac = getWifiMacAddress(context);
		}

		if (!Utils2.isEmpty(mac)) {
			mac = mac.replaceAll(":", "");
		}

		return mac;
	}

	/**
	 * 获得指定接口的MAC地址
	 * 
	 * @param iface
	 *            接口名称
	 * @return MAC地址
	 */
	public static String getMacByInterface(String iface) {
		// Returns the hex hardware address of the first interface whose name matches iface,
		// ignoring case. A blank iface matches the first interface enumerated. A null hardware
		// address makes bytesMac.length throw, which the catch turns into "".
		try {
			Enumeration<NetworkInterface> en = java.net.NetworkInterface
					.getNetworkInterfaces();
			if (en == null) {
				return "";
			}

			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if (intf == null) {
					continue;
				}

				if (iface != null && iface.trim().length() > 0) {
					if (!intf.getName().equalsIgnoreCase(iface)) {
						continue;
					}
				}

				byte[] bytesMac = intf.getHardwareAddress();
				return AuthenUtils
						.bytesToHex(bytesMac, 0, bytesMac.length);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获得以太网的MAC地址
	 * 
	 * @return 以太网的MAC地址
	 */
	public static String getEthernetMac() {
		return getMacByInterface("eth0");
	}

	/**
	 * 获取wifi的MAC地址
	 * 
	 * @return wifi的MAC地址
	 */
	public static String getWifiMacAddress(Context context) {
		String str = "";

		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			str = wifiInfo.getMacAddress();
			// When the reported MAC is empty or all zeros and wifi is off, wifi is switched on
			// temporarily. The address is then polled once per second, at most 10 times, and wifi
			// is switched off again, so the calling thread can block for about ten seconds.
			if (Utils2.isEmpty(str) || str.equals("00:00:00:00:00:00")) {
				boolean wifiEnabled = wifiMgr.isWifiEnabled();
				if (!wifiEnabled) {
					// wifi关闭时临时打开以读取MAC地址, 最多等待10次
					wifiMgr.setWifiEnabled(true);

					int count = 0;
					while (true) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wifiInfo = wifiMgr.getConnectionInfo();
						str = wifiInfo.getMacAddress();
						// Polling stops at the first non-null, non-zero address. Otherwise count
						// reaches 10 after ten one-second sleeps.
						if (str != null && !str.equals("00:00:00:00:00:00")) {
							break;
						}

						count++;
						if (count == 10) {
							break;
						}
					}

					// Wifi is switched back off only in the branch that switched it on, so a
					// previously enabled radio is left alone.
					wifiMgr.setWifiEnabled(false);
				}
			}

			// If str is still null here, this call throws, the catch swallows it, and null is
			// logged and returned.
			str = str.replaceAll(":", "");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Utils2.logDebugWithTag(TAG, "getWifiMacAddress : " + str);
		return str;
	}

	/**
	 * 根据接口名称获得IP地址
	 * 
	 * @param iface
	 *            接口名称
	 * @return IP地址
	 */
	public static String getIpAddress(String iface) {
		// Walks the matching interfaces and returns the first non-loopback, non-link-local
		// address. It may be IPv4 or IPv6, depending on enumeration order.
		try {
			Enumeration<NetworkInterface> en = java.net.NetworkInterface
					.getNetworkInterfaces();
			if (en == null) {
				return "";
			}

			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				if (intf == null) {
					continue;
				}

				if (iface != null && iface.trim().length() > 0) {
					if (!intf.getName().equalsIgnoreCase(iface)) {
						continue;
					}
				}

				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				if (enumIpAddr == null) {
					continue;
				}

				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Always returns null, so fillAuthParams passes a null extra value to createAuthenticator2.
	 */
	public static String getExtraParam() {
		// 当前没有额外参数
		return null;
	}

}
