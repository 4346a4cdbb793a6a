/*
 * Holds the settings and counters of one ad and moves them between three forms: a server JSON
 * object read by updateFromJson, a database row read by loadFromCursor, and ContentValues built by
 * toContentValues for writing that row back. The column keys in loadFromCursor and toContentValues
 * must stay spelled alike, including their mixed case, or a saved value reads back as missing.
 * parseStringList is a separate helper that turns a JSON array string into a list of strings.
 */
package com.db.android.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.db.android.api.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store information for Ad.
 */
public class AdRecord {

	public int adPosition;
	public int adType;
	public String adMediaUrls;
	public String adId;
	public int afterSeconds;
	/**
	 * Raised by one inside setShowTimes whenever a positive showTimes is set, so it counts those
	 * calls rather than holding a value given by the caller.
	 */
	public int times;
	public int showTimes;
	public int isSave;
	public int seconds;
	public int isCloseAdTag;
	public String md5s;
	/**
	 * Read from the row in loadFromCursor but left out of toContentValues, so writing a record
	 * never sets this column.
	 */
	public int id;
	public int type;
	public String ctime;// app本地設定時間
	public String cipherKey;
	public String openDate;
	public String closeDate;
	public String clickParams;
	public int dailyFreq;
	public int totalFreq;
	public String onposeUrls;
	public String clickUrls;
	public int clickTimes;
	public int isDownloading;

	/**
	 * 解析string to StringList字串
	 *
	 * @param str
	 *            String
	 * @return List<String> 解析result
	 */
	public static List<String> parseStringList(String str) {
		// Null or empty input gives null, while text that is not a JSON array is caught below and
		// gives an empty list, so callers must handle both.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		JSONArray jsonArray = null;
		List<String> list = new ArrayList<String>();
		try {
			jsonArray = new JSONArray(str);
			if (jsonArray.length() > 0) {
				int count = jsonArray.length();
				for(int i=0;i<count;i++){
					Object object = jsonArray.get(i);
					// Each element is cast straight to String; a number or nested object in the
					// array throws ClassCastException, which the JSONException catch does not
					// handle.
					list.add((String)object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Missing keys become "" through optString and 0 through optInt rather than null. Only
	 * server-side settings change; adId, id, type and the local counters times, showTimes,
	 * clickTimes, isSave and isDownloading keep their values.
	 */
	public void updateFromJson(JSONObject json, String cipher, int position) {
		setAdMediaUrls(json.optString("admediaurls"));
		setOnposeUrls(json.optString("viewurls"));
		setClickUrls(json.optString("clickurls"));
		setMd5s(json.optString("md5s"));
		
		// Must come after setAdMediaUrls, because the media type is worked out from the URLs just
		// stored.
		setAdType(AppUtils.getMediaType(getAdMediaUrls()));
		setSeconds(json.optInt("seconds"));
		setAdPosition(position);
		setIsCloseAdTag(json.optInt("isshowad"));
		setDailyFreq(json.optInt("dailyfreq"));
		setTotalFreq(json.optInt("totalfreq"));
		setCipherKey(cipher);
		setAfterSeconds(json.optInt("afterseconds"));
		setOpenDate(json.optString("opendate"));
		setCloseDate(json.optString("closedate"));
		// Stamps the local update time as the current epoch milliseconds in decimal text.
		setCtime("" + System.currentTimeMillis());
		setClickParams(json.optString("clickparams"));
	}

	/**
	 * Setting a positive value also adds one to times; for example times 3 and setShowTimes(2)
	 * leave times 4 and showTimes 2, while setShowTimes(0) leaves times at 3.
	 */
	public void setShowTimes(int showTimes) {
		if (showTimes > 0) {
			times = getTimes() + 1;
		}
		this.showTimes = showTimes;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public void setIsCloseAdTag(int isCloseAdTag) {
		this.isCloseAdTag = isCloseAdTag;
	}

	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}

	public void setAfterSeconds(int afterSeconds) {
		this.afterSeconds = afterSeconds;
	}

	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setDailyFreq(int dailyFreq) {
		this.dailyFreq = dailyFreq;
	}

	public void setTotalFreq(int totalFreq) {
		this.totalFreq = totalFreq;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setIsDownloading(int isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * Reads every column of the cursor's current row by name, so the cursor must already be
	 * positioned on a row. getColumnIndex returns -1 for a column the query did not select, and
	 * the read then fails instead of giving a default.
	 */
	public void loadFromCursor(Cursor cursor) {
		adId =  cursor.getString(cursor.getColumnIndex("adId"));
		adMediaUrls = cursor.getString(cursor.getColumnIndex("adMediaUrls"));
		cipherKey = cursor.getString(cursor.getColumnIndex("cipherkey"));
		clickParams = cursor .getString(cursor.getColumnIndex("clickparams"));
		clickUrls = cursor .getString(cursor.getColumnIndex("clickUrls"));
		closeDate = cursor.getString(cursor.getColumnIndex("closedate"));
		ctime = cursor.getString(cursor.getColumnIndex("ctime"));
		md5s = cursor.getString(cursor.getColumnIndex("md5s"));
		onposeUrls = cursor .getString(cursor.getColumnIndex("onposeUrls"));
		openDate =  cursor.getString(cursor.getColumnIndex("opendate"));

		adPosition = cursor.getInt(cursor .getColumnIndex("adPosition"));
		adType = cursor.getInt(cursor.getColumnIndex("adType"));
		afterSeconds = cursor .getInt(cursor.getColumnIndex("afterSeconds"));

		clickTimes = cursor .getInt(cursor.getColumnIndex("clicktimes"));
		dailyFreq = cursor.getInt(cursor.getColumnIndex("dailyfreq"));
		id = cursor.getInt(cursor.getColumnIndex("id"));

		isCloseAdTag = cursor .getInt(cursor.getColumnIndex("iscloseadtag"));
		isDownloading = cursor.getInt(cursor.getColumnIndex("isDownloading"));
		isSave = cursor.getInt(cursor.getColumnIndex("isSave"));
		seconds = cursor.getInt(cursor.getColumnIndex("seconds"));
		showTimes = cursor .getInt(cursor.getColumnIndex("showTimes"));
		times = cursor.getInt(cursor.getColumnIndex("times"));
		totalFreq = cursor.getInt(cursor .getColumnIndex("totalfreq"));
		type = cursor.getInt(cursor.getColumnIndex("type"));
	}


	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public void setClickParams(String clickParams) {
		this.clickParams = clickParams;
	}

	public void setAdMediaUrls(String adMediaUrls) {
		this.adMediaUrls = adMediaUrls;
	}

	public void setMd5s(String md5s) {
		this.md5s = md5s;
	}

	public void setCipherKey(String cipherKey) {
		this.cipherKey = cipherKey;
	}

	public void setOnposeUrls(String onposeUrls) {
		this.onposeUrls = onposeUrls;
	}

	public void setClickUrls(String clickUrls) {
		this.clickUrls = clickUrls;
	}

	public String getCtime() {
		return ctime;
	}

	public int getId() {
		return id;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getType() {
		return type;
	}

	public int getAfterSeconds() {
		return afterSeconds;
	}

	public int getAdPosition() {
		return adPosition;
	}

	public int getAdType() {
		return adType;
	}

	public String getCipherKey() {
		return cipherKey;
	}

	public int getDailyFreq() {
		return dailyFreq;
	}

	public int getTotalFreq() {
		return totalFreq;
	}

	public String getOnposeUrls() {
		return onposeUrls;
	}

	public String getClickUrls() {
		return clickUrls;
	}

	public int getTimes() {
		return times;
	}

	/**
	 * Writes the same column names that loadFromCursor reads, except id, so a record saved and
	 * read back keeps every field but id.
	 */
	public ContentValues toContentValues() {

		final ContentValues values = new ContentValues();

		values.put("isSave", isSave);
		values.put("showTimes", showTimes);
		values.put("dailyfreq", dailyFreq);
		values.put("closedate", closeDate);
		values.put("clickparams", clickParams);
		values.put("type", type);
		values.put("isDownloading", isDownloading);
		values.put("ctime", ctime);
		values.put("md5s", md5s);
		values.put("totalfreq", totalFreq);
		values.put("clickUrls", clickUrls);
		values.put("afterSeconds", afterSeconds);
		values.put("clicktimes", clickTimes);
		values.put("times", times);
		values.put("seconds", seconds);
		values.put("cipherkey", cipherKey);
		values.put("adId",  adId);
		values.put("adPosition", adPosition);
		values.put("opendate", openDate);
		values.put("iscloseadtag", isCloseAdTag);
		values.put("adType", adType);
		values.put("adMediaUrls", adMediaUrls);
		values.put("onposeUrls", onposeUrls);
		return values;
	}

	public int getIsDownloading() {
		return isDownloading;
	}

	public String getAdId() {
		return adId;
	}

	public int getShowTimes() {
		return showTimes;
	}

	public int getIsSave() {
		return isSave;
	}

	public String getOpenDate() {
		return openDate;
	}

	public String getCloseDate() {
		return closeDate;
	}

	public int getIsCloseAdTag() {
		return isCloseAdTag;
	}

	public String getClickParams() {
		return clickParams;
	}

	public int getClickTimes() {
		return clickTimes;
	}

	public String getAdMediaUrls() {
		return adMediaUrls;
	}

	public String getMd5s() {
		return md5s;
	}



	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public void setType(int type) {
		this.type = type;
	}

}
