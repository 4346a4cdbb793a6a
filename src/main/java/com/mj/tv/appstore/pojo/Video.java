/*
 * Holds the video attached to a product: an id, a length, a size and two Tencent Cloud addresses
 * of different quality. All of them are strings with plain accessors. Unlike the neighbouring
 * types, it does not implement Serializable, so Java serialization of a Video, alone or as a field
 * of a serializable object, throws NotSerializableException.
 */
package com.mj.tv.appstore.pojo;

/**
 * 商品对应的视频信息
 */
public class Video {

	/**
	 * 视频的 id
	 */
	private String source_video_id;
	//视频的长度
	private String video_length;
	//视频的宽高
	private String video_size;
	//视频的url-腾讯云标清
	private String qcloud_video_url_01;
	//视频的url-腾讯云超清
	private String qcloud_video_url_05;

	public String getSource_video_id() {
		return source_video_id;
	}
	public void setSource_video_id(String source_video_id) {
		this.source_video_id = source_video_id;
	}
	public String getVideo_length() {
		return video_length;
	}
	public void setVideo_length(String video_length) {
		this.video_length = video_length;
	}
	public String getVideo_size() {
		return video_size;
	}
	public void setVideo_size(String video_size) {
		this.video_size = video_size;
	}
	/**
	 * The two URL getters are independent. There is no fallback from one quality to the other, so
	 * either may return null while the other is set.
	 */
	public String getQcloud_video_url_01() {
		return qcloud_video_url_01;
	}
	public void setQcloud_video_url_01(String qcloud_video_url_01) {
		this.qcloud_video_url_01 = qcloud_video_url_01;
	}
	public String getQcloud_video_url_05() {
		return qcloud_video_url_05;
	}
	public void setQcloud_video_url_05(String qcloud_video_url_05) {
		this.qcloud_video_url_05 = qcloud_video_url_05;
	}
	@Override
	public String toString() {
		// Concatenation prints any unset field as null, and every field is listed once in
		// declaration order.
		return "Video [source_video_id=" + source_video_id + ", video_length=" + video_length + ", video_size="
				+ video_size + ", qcloud_video_url_01=" + qcloud_video_url_01 + ", qcloud_video_url_05="
				+ qcloud_video_url_05 + "]";
	}
	
	
}
