/*
 * Holds one device identifier record (hardware identifiers, mid, timestamp, version) and converts
 * it to and from JSON. parse builds an instance from a JSON string, toJson and toString write one
 * back, and compareWith ranks two records by validity first and timestamp second.
 */
package com.tencent.mid.api;

import com.tencent.mid.util.Logger;
import com.tencent.mid.util.MidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mid and related info
 */
public class MidInfo {
    private static Logger LOGGER = MidUtil.getLogger();

    public static final String VERSION_KEY = "ver";
   public static final String MID_KEY = "mid";
    public static final String IMEI_KEY = "imei";
    public static final String IMSI_KEY = "imsi";
    public static final String MAC_KEY = "mac";
    public static final String TS_KEY = "ts";

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_LEGACY = 2;


    private String imei = null;
    private String imsi = null;
    private String mac = null;
    private String mid = "0";
    private long timestamp = 0;
    private int version = 0;

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getMid() {
        return this.mid;
    }

    public boolean isValid() {
        return MidUtil.isValidMid(this.mid);
    }

    /**
     * compare with other version of mid,return 0 if equals,1 if this version
     * newer,-1 if older
     */
    public int compareWith(MidInfo old) {
        // A null record always loses, so any instance, even an invalid one, ranks newer.
        if (old == null) {
            return 1;// new Entity is newer than null;
        }
        // Validity outranks age: the timestamp decides only when both records are valid.
        if (this.isValid() && old.isValid()) {
            if (this.mid.equals(old.mid)) {
                return 0;
            } else {
                // A tie goes to this record: timestamps 500 vs 500 give 1, while 400 vs 500 give
                // -1.
                return (this.timestamp < old.timestamp) ? -1 : 1;
            }
        } else {
            // At least one side is invalid here; if both are invalid the result is -1.
            return (this.isValid()) ? 1 : -1;
        }
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            MidUtil.putSafely(json,IMEI_KEY,this.imei);
            MidUtil.putSafely(json,IMSI_KEY,this.imsi);
            MidUtil.putSafely(json,MAC_KEY,this.mac);
            MidUtil.putSafely(json,MID_KEY,this.mid);
            // A failure is only logged, and the partly filled object is still returned.
            json.put(TS_KEY,this.timestamp);
        }catch(JSONException e){
            LOGGER.error(e.toString());
        }
        return json;
    }

    public static MidInfo parse(String json){
        MidInfo info = new MidInfo();
        // Null or empty input skips parsing and returns the defaults, mid "0" and timestamp 0.
        if(MidUtil.isNotEmpty(json)){
            try{
                JSONObject j = new JSONObject(json);
                // Each key is copied only when present and not JSON null; if a later getter
                // throws, earlier fields stay set and the rest keep their defaults.
                if(!j.isNull(IMEI_KEY)){
                    info.setImei(j.getString(IMEI_KEY));
                }
                if(!j.isNull(IMSI_KEY)){
                    info.setImsi(j.getString(IMSI_KEY));
                }
                if(!j.isNull(MAC_KEY)){
                    info.setMac(j.getString(MAC_KEY));
                }
                if(!j.isNull(MID_KEY)){
                    info.setMid(j.getString(MID_KEY));
                }
                if(!j.isNull(TS_KEY)){
                    info.setTimestamp(j.getLong(TS_KEY));
                }
                if(!j.isNull(VERSION_KEY)){
                    // optInt falls back to 0 instead of throwing when the value is not an int.
                    info.setVersion(j.optInt(VERSION_KEY,0));
                }
            }catch(JSONException e){
                LOGGER.error(e.toString());
            }
        }
        return info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public int getVersion(){
        return version;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMac() {
        return mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setVersion(int v){
        version = v;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
