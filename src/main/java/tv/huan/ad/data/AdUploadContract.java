/*
 * Names the columns of the ad_upload table that AppDataBaseHelper creates and gives its content
 * URI. _ID comes from BaseColumns, and the default order sorts rows by ascending id.
 */
package tv.huan.ad.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdUploadContract implements BaseColumns{
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.ad_upload";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.google.ad_upload";
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    public static final String PVTPM = "pvtpm";
    public static final String PVM = "pvm";
    public static final String TITLE = "title";
    public static final String AD_COOKIE_KEY = "ad_cookie_key";
    public static final Uri CONTENT_URI = Uri.parse("content://tv.huan.ad.provider/ad_upload");
}
