/*
 * A lazily created, process-wide registry with two kinds of state. The first is a set of mutable
 * string slots: setHost writes a value by slot number and the matching getters read it back. The
 * second is a set of fixed host names, sorted into a primary and a secondary list. isPrimaryHost
 * and isSecondaryHost test those lists, and the isXxxHost methods each compare against one fixed
 * name. The slots start as null, and nothing in this class fills them except setHost.
 */
package tv.app.core.network.aws;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostRegistry {
    /**
     * Each slot field stays null until setHost assigns its number, so the getters return null
     * before that.
     */
    private String hostOne;
    private String hostTwo;
    private String hostThree;
    private String hostFour;
    private String hostFive;
    private String hostSix;
    private String hostNine;
    private String hostTen;
    private String hostEleven;
    private String hostTwelve;
    private String hostThirteen;
    private String hostFourteen;

    private String hostSeven;
    private HashMap<String, Integer> portByHost;
    /**
     * Slot 0 of setHost writes this value, and getRawValue reads it.
     */
    private String rawValue;
    private static final String TAG = "HostHelper";

    private static HostRegistry instance;

    private static final String sqliteInitFlagKey = "has_init_sqlite";

    /**
     * These fixed names are never reassigned. The constructor copies them into the two lists, and
     * each isXxxHost method compares its argument to one of them.
     */
    private String joHost = "alpha.tvservice.example";
    private String jtHost = "bravo.tvservice.example";
    private String jmHost = "charlie.tvservice.example";
    private String jvHost = "delta.tvservice.example";
    private String jlHost = "echo.tvservice.example";
    private String jsHost = "foxtrot.tvservice.example";
    private String jaHost = "golf.tvservice.example";
    private String imgHost = "hotel.tvservice.example";
    private String orangeHost = "india.tvservice.example";
    private String jaTvHost = "juliet.tvportal.example";
    private String ossHost = "kilo.storage.example";
    private String activitiesHost = "lima.tvportal.example";
    private String etcHost = "mike.tvportal.example";
    /**
     * The primary list holds all thirteen fixed names. The secondary list holds eleven and leaves
     * out imgHost and etcHost, so those two are primary only.
     */
    private List<String> primaryHosts = new ArrayList<>();
    private List<String> secondaryHosts = new ArrayList<>();

    /**
     * The lists are only ever searched with contains, so the order in which names are added does
     * not change any result.
     */
    private HostRegistry() {
        primaryHosts.add(orangeHost);
        primaryHosts.add(joHost);
        primaryHosts.add(jmHost);
        primaryHosts.add(jvHost);
        primaryHosts.add(jlHost);
        primaryHosts.add(jsHost);
        primaryHosts.add(jtHost);
        primaryHosts.add(jaHost);
        primaryHosts.add(imgHost);
        primaryHosts.add(jaTvHost);
        primaryHosts.add(ossHost);
        primaryHosts.add(activitiesHost);
        primaryHosts.add(etcHost);
        secondaryHosts.add(joHost);
        secondaryHosts.add(jmHost);
        secondaryHosts.add(jvHost);
        secondaryHosts.add(jlHost);
        secondaryHosts.add(jsHost);
        secondaryHosts.add(jtHost);
        secondaryHosts.add(jaHost);
        secondaryHosts.add(orangeHost);
        secondaryHosts.add(jaTvHost);
        secondaryHosts.add(ossHost);
        secondaryHosts.add(activitiesHost);
    }

    /**
     * The first call builds the instance and fills both lists. Every later call returns that same
     * object, so slot values set through one caller are seen by all.
     */
    public static HostRegistry getInstance() {
        if (instance == null) {
            instance = new HostRegistry();
        }
        return instance;
    }



    public String getHostOne() {
        return hostOne;
    }

    public String getHostTwo() {
        return hostTwo;
    }

    public String getHostFour() {
        return hostFour;
    }

    public String getHostThree() {
        return hostThree;
    }

    public String getHostFive() {
        return hostFive;
    }

    public String getHostSix() {
        return hostSix;
    }

    public String getHostEleven() {
        return hostEleven;
    }

    public String getHostTwelve() {
        return hostTwelve;
    }

    public String getHostFourteen() {
        return hostFourteen;
    }

    public String getHostThirteen() {
        return hostThirteen;
    }

    /**
     * Maps a slot number to a field: 0 goes to rawValue, and 1 to 7 and 9 to 14 go to the field
     * with that number. For example, setHost("x", 9) makes getHostNine return "x". Slot 8 and any
     * other number match no case, so the call changes nothing.
     */
    public synchronized void setHost(String value, int which) {
        switch (which) {
            case 1:
                hostOne = value;
                break;
            case 2:
                hostTwo = value;
                break;
            case 3:
                hostThree = value;
                break;
            case 4:
                hostFour = value;
                break;
            case 5:
                hostFive = value;
                break;
            case 6:
                hostSix = value;
                break;
            case 0:
                rawValue = value;
                break;
            case 7:
                hostSeven = value;
                break;
            case 9:
                hostNine = value;
                break;
            case 10:
                hostTen = value;
                break;
            case 11:
                hostEleven = value;
                break;
            case 12:
                hostTwelve = value;
                break;
            case 13:
                hostThirteen = value;
                break;
            case 14:
                hostFourteen = value;
                break;

        }
    }

    public String getRawValue() {
        return rawValue;
    }


    public String getHostSeven() {
        return hostSeven;
    }

    public String getHostTen() {
        return hostTen;
    }

    public synchronized String getHostNine() {
        return hostNine;
    }

    /**
     * The match is by exact string equality against the whole argument. A bare host name can
     * match, but a value with a scheme, port or path never does, and null returns false.
     */
    public boolean isPrimaryHost(String url) {
        if (primaryHosts.contains(url)) {
            return true;
        }
        return false;
    }

    /**
     * Matches the same way as isPrimaryHost, but returns false for imgHost and etcHost because the
     * secondary list does not contain them.
     */
    public boolean isSecondaryHost(String url) {
        if (secondaryHosts.contains(url)) {
            return true;
        }
        return false;
    }

    public boolean isJaHost(String host) {
        // The fixed name is the receiver of equals, so a null argument returns false instead of
        // throwing.
        return jaHost.equals(host);
    }

    public boolean isJoHost(String host) {
        return joHost.equals(host);
    }

    public boolean isJmHost(String host) {
        return jmHost.equals(host);
    }

    public boolean isJvHost(String host) {
        return jvHost.equals(host);
    }

    public boolean isJlHost(String host) {
        return jlHost.equals(host);
    }

    public boolean isJsHost(String host) {
        return jsHost.equals(host);
    }

    public boolean isJtHost(String host) {
        return jtHost.equals(host);
    }

    public boolean isOrangeHost(String host) {
        return orangeHost.equals(host);
    }

    public boolean isJaTvHost(String host) {
        return jaTvHost.equals(host);
    }

    public boolean isOssHost(String host) {
        return ossHost.equals(host);
    }

    public boolean isActivitiesHost(String host) {
        return activitiesHost.equals(host);
    }

}
