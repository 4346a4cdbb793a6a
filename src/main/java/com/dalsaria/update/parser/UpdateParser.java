/*
 * Converts an encrypted response body into an UpdateInfo: it decrypts the text, parses it as JSON,
 * copies top-level fields into UpdateInfo, and copies fields of one nested object into a
 * DownloadInfo attached to it. It serves as the parser HttpClient2.get applies to a 200 response.
 */
package com.dalsaria.update.parser;

import com.dalsaria.update.model.UpdateInfo;
import com.dalsaria.update.util.DesCipher;
import com.dalsaria.update.util.Logger;

import org.json.JSONObject;

public class UpdateParser extends ResponseParser<UpdateInfo> {

    @Override
    public UpdateInfo parse(String src) throws Exception {
        Logger.log("rawJson:"+src);
        // Base64 decoding and DES decryption both throw on malformed input, and the exception
        // propagates to the caller.
        String decodedStr = DesCipher.decrypt(src);
        Logger.log(""+decodedStr);
        UpdateInfo update = new UpdateInfo();
        UpdateInfo.DownloadInfo download = new UpdateInfo.DownloadInfo();
        JSONObject obj = new JSONObject(decodedStr);
        // The nested value is read as text and parsed again; a nested object round-trips through
        // its string form, while a missing key makes this constructor throw and the whole parse
        // fail.
        JSONObject downloadObj = new JSONObject(obj.optString("dangbeimarket"));
        update.setAppKey(obj.optString("appkey"));
        update.setCode(obj.optString("code"));
        update.setChannel(obj.optString("channel"));
        update.setUpdate(obj.optString("update"));
        update.setDownUrl(obj.optString("dbsc_downurl"));
        update.setDetailUrl(obj.optString("detail_url"));
        update.setAppName(obj.optString("app_name"));
        update.setNewVersion(obj.optString("new_version"));
        update.setApkUrl(obj.optString("apk_url"));
        update.setSize(obj.optString("size"));
        update.setUpdateLog(obj.optString("update_log"));
        update.setUpdateMdl(obj.optString("update_mdl"));
        update.setExtraOne(obj.optString(""));
        update.setExtraTwo(obj.optString(""));
        update.setUpdateTime(obj.optString("update_time"));
        update.setAppId(obj.optString("appid"));
        update.setReurl(obj.optString("reurl"));
        update.setReurl2(obj.optString("reurl2"));
        update.setExtra(obj.optString(""));
        // optInt yields 0 for a missing or non-numeric value.
        update.setContentLength(obj.optInt("content_length"));

        //dangbeimarket
        download.setDownUrl(downloadObj.optString("dbsc_downurl"));
        download.setAppId(downloadObj.optString("appid"));
        download.setReurl(downloadObj.optString("reurl"));
        download.setReurl2(downloadObj.optString("reurl2"));
        download.setContentLength(downloadObj.optInt("content_length"));
        download.setExtra(downloadObj.optString(""));

        update.setDownloadInfo(download);

        return update;
    }
}
