/*
 * Static helpers shared by the request runners and their callers. It parses integers and JSON
 * string fields leniently, falling back to 0 or an empty string instead of throwing. It also
 * checks connectivity, reads the user id and the auth code/app id from a content provider,
 * computes an MD5 hex digest, and finds the device's first IPv4 address. The provider reads and
 * the IP lookup each open and release their own resources, so the helpers need no particular call
 * order.
 */
package com.quadatec.accountauthsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountUtils {
	/**
	 * Content URI queried by both provider readers below; the projection requests four columns,
	 * though each reader uses at most two of them.
	 */
	public static final Uri uidUri = Uri.parse("content://com.letv.account.userinfo/uid_for_sdk");
	private static final String[] projection = {
		"uid",
		"nick_name",
		"letvaccount_auth_code",
		"letvaccount_auth_appid",
	};

	/**
	 * Returns 0 for null, empty or non-numeric input, since Integer.parseInt throws and the catch
	 * keeps the initial value: "abc" gives 0, "1" gives 1. Callers compare the status against 1,
	 * so a missing status reads as failure.
	 */
	public static int parseIntSafe(String str) {
		int value = 0;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Returns "" when the key is absent or its value cannot be read as a string.
	 */
	public static String getJsonString(JSONObject json, String name) {
		String result = "";
		try {
			result = json.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network the result is null, which is reported as unavailable.
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		} else {
			return false;
		}
	}
	
	public static String getUidFromProvider(Context context) {
		String uid = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uidUri, projection, null, null, null);
			if (cursor != null) {
				// Every row overwrites uid, so the last row wins and an empty cursor leaves "".
				while(cursor.moveToNext()){
					uid = cursor.getString(cursor.getColumnIndex("uid"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) {
				cursor.close();
			}
		}
		return uid;
	}
	
	public static String md5Hex (String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is encoded as GBK before hashing; an unavailable algorithm or charset, or a
			// null message, lands in the catch and yields null. The 16-byte digest becomes 32
			// lowercase hex characters.
			return hex (md.digest(message.getBytes("GBK")));
		} catch (Exception e) {
		} 
		return null;
	}
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length << 1);
		for (int i = 0; i < bytes.length; i++) {
			// Writes the high nibble first, and the mask drops sign extension: byte 0xAB (-85)
			// gives 'a' then 'b'.
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}
	
	public static String[] getAuthCodeAndAppId(Context context) {
		// Element 0 holds the auth code and element 1 the app id. Both stay null when the query
		// fails or returns no rows, and the last row wins otherwise.
		String[] authStr = new String[2];
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uidUri, projection, null, null, null);
			if (cursor != null) {
				while(cursor.moveToNext()){
					authStr[0] = cursor.getString(cursor.getColumnIndex("letvaccount_auth_code"));
					authStr[1] = cursor.getString(cursor.getColumnIndex("letvaccount_auth_appid"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) {
				cursor.close();
			}
		}
		return authStr;
	}
	
	public static String getLocalIp(Context context){
		List<String> ipAddress = getIpv4Addresses(context);
    	// Takes the first IPv4 address in list order, or "" when none was found or the lookup
    	// failed.
    	return ipAddress.size() > 0 ? ipAddress.get(0) : "";
    }
    
    // Reads the active link's addresses through the hidden LinkProperties API via reflection
    private static List<String> getIpv4Addresses(Context context) {
        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> ipList = new ArrayList<String>();
        try {
            // Any failure along this reflective chain is caught below, so the caller gets an empty
            // list instead of an exception.
            Class cmClass = Class.forName(ConnectivityManager.class.getName());
            Method getLinkPropertyMethod = cmClass.getDeclaredMethod("getActiveLinkProperties");
            Object ip = getLinkPropertyMethod.invoke(cm);
            if (ip != null) {
              Class linkPropertyClass = Class.forName("android.net.LinkProperties");
              Method getAddressesMethod = linkPropertyClass.getDeclaredMethod("getAddresses");
              List<InetAddress> list = (List) getAddressesMethod.invoke(ip);
    
              for (InetAddress address : list) {
                // Keeps only IPv4 entries; IPv6 addresses are skipped.
                if (address instanceof Inet4Address) {
                  ipList.add(address.getHostAddress());
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          return ipList;
        }
}
