/*
 * Names the columns of the ad_boot table built by AppDataBaseHelper.createBootTableSql, with _ID
 * taken from BaseColumns. It also gives the content URI, which uses the same provider authority as
 * the other contracts with the path boot_ad. The default order returns rows by ascending id.
 */
package tv.huan.ad.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class BootAdContract implements BaseColumns{
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.boot_ad";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.boot_ad";
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    public static final String FILE_NAME = "file_name";
    public static final String PVTPM = "pvtpm";
    public static final String PVM = "pvm";
    public static final String AD_URL = "ad_url";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_TITLE = "ad_title";
    public static final String AD_MD5 = "ad_md5";
    public static final String AD_COOKIE_KEY = "ad_cookie_key";
    public static final Uri CONTENT_URI = Uri.parse("content://tv.huan.ad.provider/boot_ad");
}
