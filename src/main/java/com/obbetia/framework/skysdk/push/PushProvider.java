/*
 * Holds the names shared with the push service's content provider: its authority, database name
 * and version, table, content URI and the columns of a push registration row.
 */
package com.obbetia.framework.skysdk.push;

import android.net.Uri;
import android.provider.BaseColumns;

public class PushProvider {

	public static final String AUTHORITY = "com.tianci.push.provider.ProviderAuth";
	
	/** 
	 * scheme版本号 
	 */
	public static final int SCHEME_VERSION = 1;
	
	public static final String DB_NAME = "push.db";
	public static final int DB_VERSION = 5;
	
	public static final String TABLE_NAME = "pushinfos";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/regpushinfo");
	
	/**
	 * BaseColumns adds the _id column that DEFAULT_SORT_ORDER sorts on, highest id first; the
	 * other column names match the Intent extra keys used by PushServiceLauncher.
	 */
	public static final class PushInfo implements BaseColumns {
		public static final String TABLE_NAME = "pushinfos";
		public static final String DEFAULT_SORT_ORDER = "_id desc";
		
		public static final String PKG_NAME = "pkgname";
		public static final String APPID = "appid";
		public static final String TOKEN = "token";
		public static final String PUSH_ID = "pushid";
		
	}
	
}
