/*
 * Describes one entry of a local cache: the URL it came from, a creation time in milliseconds, a
 * counter and a cacheId. The url constructor fills every field at once, taking the id as a digest
 * of the URL, the timestamp and a random number, so two entries for the same URL made in the same
 * millisecond still get different ids. The empty constructor leaves the fields at their defaults
 * for the setters to fill, for example when rebuilding an entry. toContentValues writes all four
 * fields under their own names.
 */
package com.db.android.api.model;

import android.content.ContentValues;

import com.db.android.api.common.utils.DigestUtils;
import com.db.android.api.util.AppUtils;

/**
 * Store information for our local cache
 */
public class CacheEntry{
	
	private String cacheId;
	private String url;
	private long timestamp;
	private int times;	
	
	public CacheEntry(){		
	}
	
	public void setTimes(int times) {
		this.times = times;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}

	public CacheEntry(String url){
		this.url = url;
		this.timestamp = System.currentTimeMillis();
		this.times = 0;
		this.cacheId = DigestUtils.digest(this.url + this.timestamp + AppUtils.randomNumber());
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}

	public String getCacheId() {
		return cacheId;
	}

	/**
	 * Integer division drops the milliseconds, so 1500 gives 1.
	 */
	public long getTimestampSeconds() {
		return timestamp / 1000;
	}

	public int getTimes() {
		return times;
	}
	
	/**
	 * Draws a fresh random number each call, so the id changes every time even when url and
	 * timestamp have not; after setTimestamp the new id also takes in the new time.
	 */
	public void regenerateCacheId(){
		this.cacheId = DigestUtils.digest(this.url + this.timestamp + AppUtils.randomNumber());
	}

	public ContentValues toContentValues() {
		final ContentValues values = new ContentValues();
		values.put("cacheId", cacheId);
		values.put("url", url);
		values.put("timestamp", timestamp);
		values.put("times", times);
		return values;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	

}
