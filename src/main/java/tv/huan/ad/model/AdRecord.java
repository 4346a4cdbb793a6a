/*
 * Bean for one stored boot ad row. It holds the downloaded file's name, the ad's URL, MD5 and
 * type, the pvm and pvtpm values, a title, a cookie key and a placement id.
 */
package tv.huan.ad.model;

/**
 * A downloaded boot ad as stored in the ad database.
 */
public class AdRecord {
    private String fileName;
    private String pvm;
    private String pvtpm;
    private String adUrl;
    /**
     * The MD5 is held as text. This class neither computes nor checks it.
     */
    private String adMd5;
    private String adType;
    private String title;
    /**
     * Every field of HistoryInfo (pvm, pvtpm, title, cookieKey) appears here under the same name,
     * so one can be filled from the other field by field.
     */
    private String cookieKey;
    private String placementId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPvm() {
        return pvm;
    }

    public void setPvm(String pvm) {
        this.pvm = pvm;
    }

    public String getPvtpm() {
        return pvtpm;
    }

    public void setPvtpm(String pvtpm) {
        this.pvtpm = pvtpm;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdMd5() {
        return adMd5;
    }

    public void setAdMd5(String adMd5) {
        this.adMd5 = adMd5;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
