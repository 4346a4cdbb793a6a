/*
 * Extends the app metadata with catalog fields and converts it to and from a JSON object string
 * with fixed keys. parseFromJson fills the fields from those keys through JsonReader and passes
 * the icon, cover and resource URLs through decodeBase64. toJson writes the same keys plus a
 * constant task_type through JsonWriter, and passes those three values through encodeIfHttp.
 */
package com.obbetia.framework.skysdk.apps;

import com.obbetia.framework.skysdk.utils.Base642;
import com.obbetia.framework.skysdk.utils.JsonReader;
import com.obbetia.framework.skysdk.utils.JsonWriter;

public class RemoteAppInfo extends AppInfo {
	public String resUrl = "";
	public String description = "";
	public String note = "";
	public String fileSize = "";
	public String createdDate = "";
	public String coverUrl = "";
	public String iconUrl = "";
	public String score = "";
	public String downloadCount = "";
	public String extraInfo = "";
	public String language = "中文";
	public int controllerType = 0;
	public int appId = -1;
	
	public void parseFromJson(String jsonString) {
		JsonReader reader = new JsonReader(jsonString);
		this.appName = reader.getStringValue("ap_name");
		this.packageName = reader.getStringValue("ap_package");
		this.description = reader.getStringValue("ap_introduction");
		this.iconUrl = decodeBase64(reader.getStringValue("ap_icon"));
		this.coverUrl = decodeBase64(reader.getStringValue("vs_cover"));
		this.versionCode = reader.getIntValue("vs_code");
		// controller_type is optional: when it is absent the field keeps its current value, which
		// is 0 for a new object. Every other key is read unconditionally, so language also
		// replaces its default.
		if (reader.containsKey("controller_type")) {
			this.controllerType = reader.getIntValue("controller_type");
		}
		this.createdDate = reader.getStringValue("vs_created_date");
		this.versionName = reader.getStringValue("vs_name");
		this.resUrl = decodeBase64(reader.getStringValue("vs_res"));
		this.fileSize = reader.getStringValue("vs_filesize");
		this.minSdkVersion = reader.getIntValue("vs_minsdkversion");
		this.note = reader.getStringValue("vs_note");
		this.appId = reader.getIntValue("ap_id");
		this.score = reader.getStringValue("ap_score");
		this.downloadCount = reader.getStringValue("ap_download_times");
		this.language = reader.getStringValue("language");
	}
	
	public String toJson() {
		JsonWriter jsonWriter = new JsonWriter();
		// task_type is written here, but parseFromJson does not read it back.
		jsonWriter.putString("task_type", "SKYWORTHAPP");
		jsonWriter.putString("ap_name", appName);
		jsonWriter.putString("ap_package", packageName);
		jsonWriter.putString("ap_introduction", description);
		jsonWriter.putString("ap_icon", encodeIfHttp(iconUrl));
		jsonWriter.putString("vs_cover", encodeIfHttp(coverUrl));
		jsonWriter.putInt("vs_code", versionCode);
		jsonWriter.putString("vs_created_date", createdDate);
		jsonWriter.putString("vs_name", versionName);
		jsonWriter.putString("vs_res", encodeIfHttp(resUrl));
		jsonWriter.putString("vs_filesize", fileSize);
		jsonWriter.putInt("vs_minsdkversion", minSdkVersion);
		jsonWriter.putString("vs_note", note);
		jsonWriter.putInt("controller_type", controllerType);
		jsonWriter.putInt("ap_id", appId);
		jsonWriter.putString("ap_score", score);
		jsonWriter.putString("ap_download_times", downloadCount);
		jsonWriter.putString("language", language);
		
		return jsonWriter.toString();
	}
	
	/**
	 * Only values beginning with "http" are encoded through Base642, from bytes in the platform
	 * default charset. An empty string, or a value such as "/a.png", comes back unchanged.
	 */
	public String encodeIfHttp(String value) {
		if (value.startsWith("http")) {
			byte[] data = value.getBytes();
			return Base642.encodeToString(data);
		}
		return value;
	}
	
	/**
	 * Bytes from Base642.decode become a String in the platform default charset. Any exception
	 * thrown by the decode or by the String construction is swallowed, and the method returns an
	 * empty string.
	 */
	public String decodeBase64(String value) {
		String ret = "";
		byte[] byteArray = null;
		try {
			byteArray = Base642.decode(value);
			ret = new String(byteArray);
		} catch (Exception e) {
		}
		
		return ret;
	}
}
