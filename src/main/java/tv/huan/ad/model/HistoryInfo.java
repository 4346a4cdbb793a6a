/*
 * Bean of four strings kept for a report that will be tried again: the pvm and pvtpm values, a
 * title and a cookie key. All four appear under the same names in AdRecord.
 */
package tv.huan.ad.model;

/**
 * An ad report that could not be sent yet, kept for the next try.
 */
public class HistoryInfo {
    private String pvm;
    private String pvtpm;
    private String title;
    private String cookieKey;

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
}
