/*
 * Names the url and cookie-key columns of the ad_upload_error table created by AppDataBaseHelper,
 * and gives its content URI and MIME types. The default order sorts by ascending _id.
 */
package tv.huan.ad.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdUploadErrorContract implements BaseColumns{
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.ad_upload_error";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.ad_upload_error";
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    
    public static final String COLUMN_URL = "url";
    public static final String AD_COOKIE_KEY = "ad_cookie_key";
    
    public static final Uri CONTENT_URI = Uri.parse("content://tv.huan.ad.provider/ad_upload_error");
}
