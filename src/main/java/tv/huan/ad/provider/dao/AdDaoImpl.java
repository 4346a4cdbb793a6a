/*
 * Turns the ad model objects into rows and back, and stores them through a single shared
 * AdProvider in three tables: boot ads, upload history and upload errors. getInstance builds both
 * the singleton and the provider, and every DAO method then passes a contract CONTENT_URI and a
 * selection to it. Read methods walk the returned cursor with a converter and close it in finally.
 * Write methods swallow exceptions and report through a boolean, which for several methods is
 * fixed regardless of the outcome. Most methods are synchronized on the singleton.
 */
package tv.huan.ad.provider.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import tv.huan.ad.model.AdRecord;
import tv.huan.ad.model.HistoryInfo;
import tv.huan.ad.data.AdProvider;
import tv.huan.ad.data.AdUploadContract;
import tv.huan.ad.data.AdUploadErrorContract;
import tv.huan.ad.data.BootAdContract;
import tv.huan.ad.util.AdLog;

/**
 * 广告数据库接口具体实现方法名
 */
public class AdDaoImpl implements AdDao {

    /**
     * Saved from the constructor; the provider receives its own context in getInstance.
     */
    private Context mContext = null;

    private String TAG = "AdDBManagerImpl";

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static AdDaoImpl instance;

    /**
     * Built together with the singleton in getInstance, and shared by every method that reads or
     * writes rows.
     */
    private static AdProvider adProvider;

    /**
     * Only the first context is kept; a context given on a later call is not used.
     */
    public static synchronized AdDaoImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AdDaoImpl(context);
            adProvider = new AdProvider(context);
        }
        return instance;
    }

    public AdDaoImpl(Context context) {
        this.mContext = context;
    }

    /**
     * 获取开机广告列表，没有记录时返回空列表，查询失败时返回null
     */
    @Override
    public synchronized List<AdRecord> getAdInfos() {

        // Stays an empty list when the cursor has no rows, which is how a caller tells no ads
        // apart from a failed query (null).
        List<AdRecord> list = new ArrayList<AdRecord>();

        Cursor cursor = null;

        try {
            cursor = adProvider.query(BootAdContract.CONTENT_URI, null, null, null, "_id" + " ASC");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(toAdInfo(cursor));
                    } while (cursor.moveToNext());
                } else {
                    // Reached only if the count was positive but the cursor could not move to its
                    // first row.
                    list = null;
                }
            } else if (cursor == null) {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 清除开机广告列表
     */
    @Override
    public synchronized boolean clearAdInfos() {
        // Logs and then asks the provider to delete every row of the boot ad table.
        AdLog.d(TAG,"see the remove pre boot info db");
        try {
            adProvider.delete(BootAdContract.CONTENT_URI, null, null);
        } catch (Exception e) {
            AdLog.d(TAG,e.toString());
        }
        // Returns true on every path, including when the delete threw and was caught above.
        return true;
    }

    /**
     * 保存开机广告列表
     */
    @Override
    public synchronized boolean saveAdInfos(List<AdRecord> ad_list) {
        AdLog.d(TAG,"see the save current boot info db ");
        // A null or empty list returns false without touching the database.
        if (ad_list != null && ad_list.size() > 0) {
            try {
                for (int i = 0; i < ad_list.size(); i++) {
                    AdLog.d(TAG,"see the db save=="+i+"=type="+ad_list.get(i).getAdType()+"=name="+ad_list.get(i).getFileName());
                    // saveAdInfo catches its own failures and its result is ignored here. Three
                    // records with one failed insert still give true; only an exception outside
                    // saveAdInfo, such as a null element hit by the log line, leads to false.
                    saveAdInfo(ad_list.get(i));
                }
                return true;
            } catch (Exception e) {
                AdLog.d(TAG,e.toString());
            }
        }
        return false;
    }

    /**
     * 保存单条开机广告信息
     */
    @Override
    public synchronized boolean saveAdInfo(AdRecord ad_info) {
        if (ad_info != null) {
            try {
                // SQLException thrown by a failed insert is caught below and gives false.
                ContentValues values = toAdValues(ad_info);
                // The result of insert is not checked, so a null return (no database handle) still
                // yields true.
                adProvider.insert(BootAdContract.CONTENT_URI, values);
                return true;
            } catch (Exception e) {
                AdLog.d(TAG,e.toString());
            }
        }
        return false;
    }

    /**
     * 根据file_name即广告名称获取单个开机广告信息
     */
    @Override
    public synchronized AdRecord getAdInfoByFileName(String fileName) {
        AdRecord record = new AdRecord();
        Cursor cursor = null;
        try {
            // Binds fileName to the ? placeholder; if several rows share the name, the one with
            // the lowest _id comes first and is returned.
            cursor = adProvider.query(BootAdContract.CONTENT_URI, null, "file_name" + "=?", new String[] { fileName }, "_id" + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                record = toAdInfo(cursor);
            } else {
                record = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            record = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;

    }

    /**
     * 根据file_name即广告名称删除单个开机广告
     */
    @Override
    public synchronized boolean deleteAdInfoByFileName(String fileName) {
        try {
            // Removes every row with this file name; the row count from the provider is ignored
            // and the method returns true.
            adProvider.delete(BootAdContract.CONTENT_URI, "file_name" + "=?", new String[] { fileName });
        } catch (Exception e) {
            AdLog.d(TAG,e.toString());
        }
        return true;
    }

    /**
     * 删除单个开机广告
     */
    @Override
    public synchronized boolean deleteAdInfo(AdRecord ad) {
        try {
            // A null ad throws inside the try, is logged, and the method still returns true.
            adProvider.delete(BootAdContract.CONTENT_URI, "file_name" + "=?", new String[] { ad.getFileName() });
        } catch (Exception e) {
            AdLog.d(TAG,e.toString());
        }
        return true;
    }

    /**
     * 将cursor转换为开机广告所使用的bean
     */
    private synchronized AdRecord toAdInfo(Cursor cursor) {
        // Each column name must match the boot ad table; the title is read from ad_title here,
        // while history rows use title.
        AdRecord info = new AdRecord();
        info.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        info.setPvm(cursor.getString(cursor.getColumnIndex("pvm")));
        info.setPvtpm(cursor.getString(cursor.getColumnIndex("pvtpm")));
        info.setAdUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
        info.setAdMd5(cursor.getString(cursor.getColumnIndex("ad_md5")));
        info.setAdType(cursor.getString(cursor.getColumnIndex("ad_type")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("ad_title")));
        info.setCookieKey(cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
        return info;
    }

    /**
     * 将开机广告所使用的bean转换为ContentValues
     */
    private synchronized ContentValues toAdValues(AdRecord info) {
        // Returns null for a null record; saveAdInfo has already checked for null before calling.
        if( info == null ) return null;
        ContentValues values = new ContentValues();
        values.put("file_name", info.getFileName());
        values.put("pvm", info.getPvm());
        values.put("pvtpm", info.getPvtpm());
        values.put("ad_url", info.getAdUrl());
        values.put("ad_md5", info.getAdMd5());
        values.put("ad_type", info.getAdType());
        values.put("ad_title", info.getTitle());
        values.put("ad_cookie_key", info.getCookieKey());
        AdLog.d(TAG,"see the AD.getAd_type()==" + info.getAdType());
        return values;
    }

    /**
     * 将广告上传记录所使用的bean转换为ContentValues
     */
    private synchronized ContentValues toHistoryValues(HistoryInfo info) {
        // Writes only pvm, pvtpm, title and the cookie key, the columns the history table is read
        // back from.
        if( info == null ) return null;
        ContentValues values = new ContentValues();
        values.put("pvm", info.getPvm());
        values.put("pvtpm", info.getPvtpm());
        values.put("title", info.getTitle());
        values.put("ad_cookie_key", info.getCookieKey());
        return values;
    }

    /**
     * 将广告上传记录错误所使用的bean转换为ContentValues
     */
    private synchronized ContentValues toUploadErrorValues(String url,String cookieKey) {
        // A null or empty URL gives null; saveUploadError rejects these before calling, so it
        // always receives a value set.
        if( url == null || url.equals("") ) return null;
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("ad_cookie_key", cookieKey);
        return values;
    }

    /**
     * 将cursor转换为HistoryInfo对象
     */
    private synchronized HistoryInfo toHistoryInfo(Cursor cursor) {
        HistoryInfo info = new HistoryInfo();
        info.setPvm(cursor.getString(cursor.getColumnIndex("pvm")));
        info.setPvtpm(cursor.getString(cursor.getColumnIndex("pvtpm")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setCookieKey(cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
        return info;
    }

    /**
     * 将cursor转换为上传错误记录的ContentValues
     */
    private synchronized ContentValues cursorToUploadErrorValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        // The cookie key is stored under cookiekey, not the column name ad_cookie_key, so readers
        // of getUploadErrors must use the keys cookiekey and url.
        values.put("cookiekey",cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
        values.put("url",cursor.getString(cursor.getColumnIndex("url")));
        return values;
    }

    /**
     * 获取广告上传记录信息，没有记录时返回空列表，查询失败时返回null
     */
    @Override
    public synchronized List<HistoryInfo> getHistoryInfos() {

        // Same return rules as getAdInfos: empty list for no rows, null if the cursor is null or
        // the query fails.
        List<HistoryInfo> list = new ArrayList<HistoryInfo>();

        Cursor cursor = null;

        try {
            cursor = adProvider.query(AdUploadContract.CONTENT_URI, null, null, null, "_id" + " ASC");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(toHistoryInfo(cursor));
                    } while (cursor.moveToNext());
                } else {
                    list = null;
                }
            } else if (cursor == null) {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 清除广告上传记录信息
     */
    @Override
    public synchronized boolean clearHistoryInfos() {
        AdLog.d(TAG,"see the remove history boot info db ");
        try {
            // Deletes every history row in one call.
            adProvider.delete(AdUploadContract.CONTENT_URI, null, null);

        } catch (Exception e) {
            AdLog.d(TAG,e.toString());
        }
        // Returns false on every path, including after a successful delete.
        return false;
    }

    /**
     * 保存一条广告上传记录信息
     */
    @Override
    public synchronized boolean saveHistoryInfo(HistoryInfo historyInfo) {
        if (historyInfo != null) {
            try {
                ContentValues values = toHistoryValues(historyInfo);
                adProvider.insert(AdUploadContract.CONTENT_URI, values);
                return true;
            } catch (Exception e) {
                AdLog.d(TAG,e.toString());
            }
        }
        return false;
    }


    /**
     * 保存广告上传记录信息
     */
    @Override
    public synchronized boolean saveHistoryInfos(List<HistoryInfo> info_list) {
        AdLog.d(TAG,"see the save history boot info db ");
        // A null or empty list returns false; otherwise the result follows the same pattern as
        // saveAdInfos.
        if (info_list != null && info_list.size() > 0) {
            try {
                for (int i = 0; i < info_list.size() ; i++) {
                    AdLog.d(TAG,"see the db save=="+i+"=getPvm="+info_list.get(i).getPvm()+"=getPvtpm="+info_list.get(i).getPvtpm());
                    saveHistoryInfo(info_list.get(i));
                }
                return true;
            } catch (Exception e) {
                AdLog.d(TAG,e.toString());
            }
        }
        return false;
    }

    /**
     * 保存上传历史记录上传错误
     */
    @Override
    public boolean saveUploadError(String url,String cookieKey){
        try {
            // The URL is required because it is the key deleteUploadError later searches by.
            if( url == null || url.equals("") ) return false;
            ContentValues values = toUploadErrorValues(url,cookieKey);
            adProvider.insert(AdUploadErrorContract.CONTENT_URI,values);
            AdLog.d(TAG,"see save upload error info");
            return true;
        } catch (Exception e) {
            AdLog.d(TAG,e.toString());
        }
        return false;
    }

    /**
     * 删除上传历史记录上传错误
     */
    @Override
    public boolean deleteUploadError(String url){
        // Looks up the first matching row's _id; -1 means no row or a failed lookup.
        int index = findUploadErrorId(url);
        AdLog.d(TAG,"see the remove index=="+index);
        if( index > -1 ) {
            try {
                // Deletes by _id, so only one row goes per call. With rows 3 and 5 both holding
                // the same URL, the first call removes 3 and a second call is needed for 5.
                adProvider.delete(AdUploadErrorContract.CONTENT_URI, "_id" + "=?", new String[]{"" + index});
                AdLog.d(TAG, "see remove upload error info");
            } catch (Exception e) {
                AdLog.d(TAG, e.toString());
                return false;
            }
        }
        // Also true when no row matched; false only when the delete itself threw.
        return true;
    }

    /**
     * 根据url查找到item的_id，找不到时返回-1
     */
    private int findUploadErrorId(String url){
        int id = -1;
        Cursor cursor = null;
        try {
            // Rows come in ascending _id order, so the lowest id with this URL is the one
            // reported.
            cursor = adProvider.query(AdUploadErrorContract.CONTENT_URI, null, "url" + "=?", new String[] { url }, "_id" + " ASC");
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("_id"));
            } else {
                id = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * 获取所有上传历史记录上传错误，没有记录时返回空列表，查询失败时返回null
     */
    @Override
    public List<ContentValues> getUploadErrors(){
        // Empty list when the table has no rows, null if the cursor is null or the query throws;
        // each entry holds the keys cookiekey and url.
        List<ContentValues> list = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try{
            cursor = adProvider.query(AdUploadErrorContract.CONTENT_URI, null, null, null, "_id" + " ASC");
            if( cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursorToUploadErrorValues(cursor));
                    } while (cursor.moveToNext());
                } else {
                    list = null;
                }
            } else if (cursor == null) {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        } finally {
            if( cursor != null ){
                cursor.close();
            }
        }
        return list;
    }
}
