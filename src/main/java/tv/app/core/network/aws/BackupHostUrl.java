/*
 * Rewrites a request URL onto a fallback host when its host is one that HostRegistry marks as
 * primary, and keeps the per-type lists of fallback hosts that the rewrite draws from. A caller
 * gets a host array from getBackupIps for an integer type code. It then passes that array and the
 * old URL to buildBackupUrl, which picks by position and direction, or to buildBackupUrlFromList,
 * which picks at random; both return the new URL and the chosen host, or null. Each list lives in
 * a static field filled lazily, either from one host configured in HostRegistry or through its
 * setter, and while it is missing the getter asks AwsIpManager to load one, stepping through three
 * loaders by their request counts. Until a list is filled, getBackupIps answers with built-in
 * default arrays.
 */
package tv.app.core.network.aws;

import android.text.TextUtils;
import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every member is static, so the class is used without instances and its cached lists are shared
 * by all callers.
 */
public class BackupHostUrl {
    public static final String TAG = "BackUpHostUrl";
    /**
     * Upper bounds on AwsIpManager request counts. The getters call loadBjHttpAws while
     * getBjHttpCount is below BJ_HTTP_LIMIT, then loadWhAws while getWhCount is below WH_LIMIT.
     * Once both counts reach 5, the third loader runs only while its count is below TYPE_ONE, that
     * is, once.
     */
    public static final int BJ_HTTP_LIMIT = 5;
    public static final int WH_LIMIT = 5;

    /**
     * TYPE_ZERO and TYPE_ONE share the values 0 and 1 with TYPE_JA and TYPE_JO. getBackupIps uses
     * them as the case labels for those two lists, so either name selects the same array.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_NONE = -1;

    /**
     * Type codes passed as ipType; they select both the cached list in getBackupIps and the
     * registry host that pickBackupIp prefers. Values run 0 to 7 here and 9 to 15 below; 8 and
     * TYPE_NONE match no case, so getBackupIps returns an empty array for them.
     */
    public static final int TYPE_JA = 0;
    public static final int TYPE_JO = 1;
    public static final int TYPE_JM = 2;
    public static final int TYPE_JL = 3;
    public static final int TYPE_JV = 4;
    public static final int TYPE_JS = 5;
    public static final int TYPE_JT = 6;
    public static final int TYPE_MAIN = 7;

    /**
     * Lazily filled caches, one per type. Null means nothing is known yet, and the getters retry
     * the registry and the loaders on every call until some value is stored.
     */
    private static String[] joBackupIps;
    private static String[] jmBackupIps;
    private static String[] jlBackupIps;
    private static String[] jvBackupIps;
    private static String[] jsBackupIps;
    private static String[] jtBackupIps;
    private static String[] jaBackupIps;

    private static String[] orangeBackupIps;
    private static String[] orangeAltBackupIps;
    private static String[] orangeTBackupIps;
    private static String[] orangeUBackupIps;

    private static String[] imageBackupIps;
    private static String[] proxyBackupIps;
    /**
     * pickBackupIp consults the registry for TYPE_IMAGE and TYPE_PROXY but not for the four orange
     * codes, which always take a host from the array they are given.
     */
    public static final int TYPE_IMAGE = 9;
    public static final int TYPE_PROXY = 10;
    public static final int TYPE_ORANGE = 11;
    public static final int TYPE_ORANGE_ALT = 12;
    public static final int TYPE_ORANGE_U = 13;
    public static final int TYPE_ORANGE_T = 14;

    public static final int TYPE_ETC = 15;

    private static String[] mainBackupIps;

    /**
     * requestCounter is an AtomicInteger, so increments from several threads stay exact;
     * retryCount and maxRetryCount are plain static ints with no such guarantee, and maxRetryCount
     * starts at 6.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(0);
    public static int retryCount = 0;
    public static int maxRetryCount = 6;

    /**
     * Built-in fallbacks that getBackupIps substitutes when the matching cache getter returns null
     * or an empty array. No method of the class reassigns them, and six of the lists hold the same
     * six addresses in the same order.
     */
    private static String[] mainDefaultIps = new String[]{"http://203.0.113.1"};
    private static String[] joDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jmDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jlDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jvDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jsDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jtDefaultIps = new String[]{"http://203.0.113.2", "http://203.0.113.3", "http://203.0.113.4", "http://203.0.113.5", "http://203.0.113.6", "http://203.0.113.7"};
    private static String[] jaDefaultIps = new String[]{"http://203.0.113.8", "http://203.0.113.9"};

    private static String[] orangeDefaultIps = new String[]{"http://203.0.113.10", "http://203.0.113.11"};
    private static String[] orangeAltDefaultIps = new String[]{"http://203.0.113.10", "http://203.0.113.11"};
    private static String[] orangeTDefaultIps = new String[]{"http://203.0.113.12"};
    private static String[] orangeUDefaultIps = new String[]{"http://203.0.113.13", "http://203.0.113.14"};

    private static String[] proxyDefaultIps = new String[]{"http://203.0.113.15", "http://203.0.113.16"};
    /**
     * The image defaults begin with a host name rather than an address, so with hasZeroIp true and
     * getSymbol 0 the name is chosen first, while hasZeroIp false starts from the last address.
     */
    private static String[] imageDefaultIps = new String[]{"http://images.example", "http://203.0.113.17", "http://203.0.113.18"};
    /**
     * Unlike the other lists, this one has no cache, registry lookup or loader; getBackupIps
     * returns it unchanged for TYPE_ETC.
     */
    private static String[] etcBackupIps = new String[]{"http://203.0.113.17", "http://203.0.113.18"};

    /**
     * One Random instance serves every call of pickRandomBackupIp.
     */
    private static Random random = new Random();

    /**
     * Moves oldUrl onto a backup host chosen by position and returns a two-element list: the
     * rewritten URL, then the host used. It returns null when oldUrl is empty or does not parse,
     * when its host is not a primary host in HostRegistry, or when no backup host is picked.
     * getSymbol and hasZeroIp are passed on to pickBackupIp to choose the array index.
     */
    public static List<String> buildBackupUrl(String[] backupIps, int getSymbol, boolean hasZeroIp,
            String oldUrl, int ipType) {
        if (TextUtils.isEmpty(oldUrl)) {
            return null;
        } else {
            Log.w(TAG, "beforeUrl:" + oldUrl);
            URL url = getURL(oldUrl);
            if (url == null) {
                return null;
            }

            String host = url.getHost();
            // Only URLs on a registered primary host are rewritten; for any other host the method
            // yields null instead of a new URL, before any backup host is looked up.
            if (!HostRegistry.getInstance().isPrimaryHost(host)) {
                return null;
            }

            List<String> resultList = new ArrayList<String>();
            String path = url.getPath();
            String query = url.getQuery();
            String backupHost = pickBackupIp(backupIps, hasZeroIp, getSymbol, ipType);
            if (backupHost == null) {
                return null;
            }
            StringBuffer bf = new StringBuffer();
            bf.append(backupHost);
            bf.append(path);
            if (!TextUtils.isEmpty(query)) {
                bf.append("?");
                bf.append(query);
            }

            String backupUrl = bf.toString();
            Log.w(TAG, "BackUpUrl:" + backupUrl);
            // Callers read the list by position: index 0 is the full URL and index 1 the bare host
            // it was built on.
            resultList.add(backupUrl);
            resultList.add(backupHost);
            return resultList;
        }
    }

    /**
     * Returns only the host part of oldUrl, without scheme or port, or null when oldUrl is empty
     * or does not parse as a URL.
     */
    public static String getHost(String oldUrl) {
        URL url = getURL(oldUrl);
        if (url == null) {
            return null;
        }
        return url.getHost();
    }

    /**
     * Parses with java.net.URL. A null or empty input returns null before parsing, and a
     * MalformedURLException, or any other exception, is printed and turned into null, so callers
     * need only test for null.
     */
    private static URL getURL(String oldUrl) {
        if (TextUtils.isEmpty(oldUrl)) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(oldUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return url;
    }

    /**
     * Chooses the backup host. A host configured in HostRegistry for ipType takes precedence;
     * otherwise an element of backupIps is picked by getSymbol. Only the types listed in the
     * switch consult the registry, and the orange types and TYPE_ETC always use the array.
     */
    private static String pickBackupIp(String backupIps[], boolean hasZeroIp, int getSymbol,
            int ipType) {
        String backupHost = null;
        switch (ipType) {
            // TYPE_JA reads getRawValue while the other types read a numbered host getter; each
            // pairing matches the one used by that type's cache getter below.
            case TYPE_JA:
                backupHost = HostRegistry.getInstance().getRawValue();
                break;
            case TYPE_JO:
                backupHost = HostRegistry.getInstance().getHostOne();
                break;
            case TYPE_JL:
                backupHost = HostRegistry.getInstance().getHostThree();
                break;
            case TYPE_JM:
                backupHost = HostRegistry.getInstance().getHostTwo();
                break;
            case TYPE_JV:
                backupHost = HostRegistry.getInstance().getHostFour();
                break;
            case TYPE_JS:
                backupHost = HostRegistry.getInstance().getHostFive();
                break;
            case TYPE_JT:
                backupHost = HostRegistry.getInstance().getHostSix();
                break;
            case TYPE_MAIN:
                backupHost = HostRegistry.getInstance().getHostSeven();
                break;
            case TYPE_IMAGE:
                backupHost = HostRegistry.getInstance().getHostNine();
                break;
            case TYPE_PROXY:
                backupHost = HostRegistry.getInstance().getHostTen();
                break;
            default:
                break;
        }

        // without a configured host, walk the list from the front or from the back
        if (backupHost == null) {
            // Only null falls through to the array; any non-null registry value is returned
            // unchanged. Worked index: with six entries and getSymbol 1, hasZeroIp true gives
            // index 1 and false gives 6 - 1 - 1 = 4. getSymbol must lie between 0 and length - 1
            // in both directions, otherwise the access throws ArrayIndexOutOfBoundsException.
            int index = getSymbol;
            if (!hasZeroIp) {
                index = (backupIps.length - getSymbol) - 1;
            }
            return backupIps[index];
        } else {
            return backupHost;
        }
    }

    /**
     * Returns the cached list for TYPE_MAIN. On a miss it wraps the host from getHostSeven if one
     * is configured. Otherwise it starts one AwsIpManager load using the same escalation as the
     * other getters, written here as nested branches and without logging the counts.
     */
    public static String[] getMainBackupIps() {
        if (mainBackupIps != null) {
            return mainBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostSeven();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "main backup ip:" + backupHost);
            // Wrapping the single configured host in a one-element array caches it, so later calls
            // return it without asking HostRegistry again, even if the registry value changes.
            mainBackupIps = new String[] {
                backupHost
            };
            return mainBackupIps;
        } else {
            // Escalation example: with counts 5, 2 and 0 the first test fails and loadWhAws runs;
            // with 5, 5 and 1 none of the three loaders is called.
            int bjAWSRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                    .getBjHttpCount();
            if (bjAWSRequestCount < BJ_HTTP_LIMIT) {
                tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
            } else {
                int whAWSRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                        .getWhCount();
                if (whAWSRequestCount < WH_LIMIT) {
                    tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
                } else {
                    int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                            .getHttpsCount();
                    if (bJHttpsAwsRequestCount < TYPE_ONE) {
                        tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
                    }
                }
            }
        }
        // Returns the field as it stands, which is still null unless setMainBackupIps stored a
        // value while the load ran; getBackupIps then substitutes mainDefaultIps.
        return mainBackupIps;
    }

    /**
     * Setters replace a cache outright. Passing null sends the next getter call back to
     * HostRegistry and the loaders. An empty array makes getBackupIps use the defaults, while the
     * getter keeps returning the empty array.
     */
    public static void setMainBackupIps(String[] mainBackupIps) {
        BackupHostUrl.mainBackupIps = mainBackupIps;
    }

    /**
     * Same lazy lookup as getMainBackupIps for the TYPE_JO list, reading getHostOne. It also logs
     * the three loader counts before choosing a loader, and it is private, so only getBackupIps
     * reaches it.
     */
    private static String[] getJoBackupIps() {
        if (joBackupIps != null) {
            return joBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostOne();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "jo backup ip:" + backupHost);
            joBackupIps = new String[] {
                backupHost
            };
            return joBackupIps;
        }

        // All three counts are read before the choice so they can be logged together, but each
        // call starts at most one loader: the first whose count is under its limit.
        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        // Re-reads the field rather than returning null directly, so a value stored meanwhile
        // through setJoBackupIps is picked up; otherwise getBackupIps falls back to joDefaultIps.
        return joBackupIps;
    }

    public static void setJoBackupIps(String[] joBackupIps) {
        BackupHostUrl.joBackupIps = joBackupIps;
    }

    /**
     * Same pattern for the TYPE_JM list, configured through getHostTwo, with jmDefaultIps as the
     * fallback in getBackupIps.
     */
    private static String[] getJmBackupIps() {
        if (jmBackupIps != null) {
            return jmBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostTwo();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "jm backup ip:" + backupHost);
            jmBackupIps = new String[] {
                backupHost
            };
            return jmBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jmBackupIps;
    }

    public static void setJmBackupIps(String[] jmBackupIps) {
        BackupHostUrl.jmBackupIps = jmBackupIps;
    }

    /**
     * Same pattern for the TYPE_JL list, configured through getHostThree.
     */
    private static String[] getJlBackupIps() {
        if (jlBackupIps != null) {
            return jlBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostThree();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "jl backup ip:" + backupHost);
            jlBackupIps = new String[] {
                backupHost
            };
            return jlBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jlBackupIps;
    }

    public static void setJlBackupIps(String[] jlBackupIps) {
        BackupHostUrl.jlBackupIps = jlBackupIps;
    }

    /**
     * Same pattern for the TYPE_JV list, configured through getHostFour.
     */
    private static String[] getJvBackupIps() {
        if (jvBackupIps != null) {
            return jvBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostFour();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "jv backup ip:" + backupHost);
            jvBackupIps = new String[] {
                backupHost
            };
            return jvBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jvBackupIps;
    }

    public static void setJvBackupIps(String[] jvBackupIps) {
        BackupHostUrl.jvBackupIps = jvBackupIps;
    }

    /**
     * Same pattern for the TYPE_JS list, configured through getHostFive.
     */
    private static String[] getJsBackupIps() {
        if (jsBackupIps != null) {
            return jsBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostFive();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "js backup ip:" + backupHost);
            jsBackupIps = new String[] {
                backupHost
            };
            return jsBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jsBackupIps;
    }

    public static void setJsBackupIps(String[] jsBackupIps) {
        BackupHostUrl.jsBackupIps = jsBackupIps;
    }

    /**
     * Same pattern for the TYPE_JT list, configured through getHostSix. Unlike its neighbours this
     * getter is public, so outside callers can read the cache directly and receive null rather
     * than jtDefaultIps while nothing is known.
     */
    public static String[] getJtBackupIps() {
        if (jtBackupIps != null) {
            return jtBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostSix();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "jt backup ip:" + backupHost);
            jtBackupIps = new String[] {
                backupHost
            };
            return jtBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jtBackupIps;
    }

    public static void setJtBackupIps(String[] jtBackupIps) {
        BackupHostUrl.jtBackupIps = jtBackupIps;
    }

    /**
     * Same pattern for the TYPE_JA list, but the configured host comes from getRawValue rather
     * than a numbered getter; jaDefaultIps holds two addresses instead of six.
     */
    private static String[] getJaBackupIps() {
        if (jaBackupIps != null) {
            return jaBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getRawValue();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "ja backup ip:" + backupHost);
            jaBackupIps = new String[] {
                backupHost
            };
            return jaBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return jaBackupIps;
    }

    public static void setJaBackupIps(String[] jaBackupIps) {
        BackupHostUrl.jaBackupIps = jaBackupIps;
    }

    /**
     * Same pattern for TYPE_ORANGE, configured through getHostEleven. pickBackupIp has no case for
     * this type, so a configured host reaches a rewritten URL only through this array.
     */
    public static String[] getOrangeBackupIps() {
        if (orangeBackupIps != null) {
            return orangeBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostEleven();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "orange backup ip:" + backupHost);
            orangeBackupIps = new String[] {
                backupHost
            };
            return orangeBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return orangeBackupIps;
    }

    public static void setOrangeBackupIps(String[] orangeBackupIps) {
        BackupHostUrl.orangeBackupIps = orangeBackupIps;
    }

    /**
     * Same pattern for TYPE_ORANGE_ALT, configured through getHostTwelve. It logs under the same
     * "orange" label as the other three orange getters, so their log lines cannot be told apart.
     */
    public static String[] getOrangeAltBackupIps() {
        if (orangeAltBackupIps != null) {
            return orangeAltBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostTwelve();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "orange backup ip:" + backupHost);
            orangeAltBackupIps = new String[] {
                backupHost
            };
            return orangeAltBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return orangeAltBackupIps;
    }

    public static void setOrangeAltBackupIps(String[] orangeAltBackupIps) {
        BackupHostUrl.orangeAltBackupIps = orangeAltBackupIps;
    }

    /**
     * Same pattern for TYPE_ORANGE_T, configured through getHostFourteen. TYPE_ORANGE_U below
     * reads getHostThirteen, the reverse of their type code order of 14 and 13.
     */
    public static String[] getOrangeTBackupIps() {
        if (orangeTBackupIps != null) {
            return orangeTBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostFourteen();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "orange backup ip:" + backupHost);
            orangeTBackupIps = new String[] {
                backupHost
            };
            return orangeTBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return orangeTBackupIps;
    }

    public static void setOrangeTBackupIps(String[] orangeTBackupIps) {
        BackupHostUrl.orangeTBackupIps = orangeTBackupIps;
    }

    /**
     * Same pattern for TYPE_ORANGE_U, configured through getHostThirteen, with orangeUDefaultIps
     * as the fallback.
     */
    public static String[] getOrangeUBackupIps() {
        if (orangeUBackupIps != null) {
            return orangeUBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostThirteen();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "orange backup ip:" + backupHost);
            orangeUBackupIps = new String[] {
                backupHost
            };
            return orangeUBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return orangeUBackupIps;
    }

    public static void setOrangeUBackupIps(String[] orangeUBackupIps) {
        BackupHostUrl.orangeUBackupIps = orangeUBackupIps;
    }

    /**
     * Same pattern for TYPE_IMAGE, configured through getHostNine. Both pickers also read
     * getHostNine directly, so a configured image host overrides whatever array is passed to them.
     */
    private static String[] getImageBackupIps() {
        if (imageBackupIps != null) {
            return imageBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostNine();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "image backup ip:" + backupHost);
            imageBackupIps = new String[] {
                backupHost
            };
            return imageBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return imageBackupIps;
    }

    public static void setImageBackupIps(String[] imageBackupIps) {
        BackupHostUrl.imageBackupIps = imageBackupIps;
    }

    /**
     * Same pattern for TYPE_PROXY, configured through getHostTen; pickBackupIp also prefers
     * getHostTen for this type.
     */
    public static String[] getProxyBackupIps() {
        if (proxyBackupIps != null) {
            return proxyBackupIps;
        }
        String backupHost = HostRegistry.getInstance().getHostTen();
        if (!TextUtils.isEmpty(backupHost)) {
            Log.d(TAG, "porxy backup ip:" + backupHost);
            proxyBackupIps = new String[] {
                backupHost
            };
            return proxyBackupIps;
        }

        int bjHttpAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getBjHttpCount();
        int whAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance().getWhCount();
        int bJHttpsAwsRequestCount = tv.app.core.network.aws.AwsIpManager.getInstance()
                .getHttpsCount();
        Log.d(TAG, "bJHttpAwsRequestCount:" + bjHttpAwsRequestCount + ", whAwsRequestCount:"
                + whAwsRequestCount + ", bJHttpsAwsRequestCount:" + bJHttpsAwsRequestCount);
        if (bjHttpAwsRequestCount < BJ_HTTP_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpAws();
        } else if (whAwsRequestCount < WH_LIMIT) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadWhAws();
        } else if (bJHttpsAwsRequestCount < TYPE_ONE) {
            tv.app.core.network.aws.AwsIpManager.getInstance().loadBjHttpsAws();
        }
        return proxyBackupIps;
    }

    public static void setProxyBackupIps(String[] proxyBackupIps) {
        BackupHostUrl.proxyBackupIps = proxyBackupIps;
    }

    /**
     * Resolves ipType to the array to hand to a builder: the cached or newly configured list, or
     * the built-in default when that is null or empty. It never returns null. Unknown codes yield
     * the empty array created below, and an empty array passed on makes pickBackupIp or
     * pickRandomBackupIp throw unless a registry host is configured.
     */
    public static String[] getBackupIps(int ipType) {
        String[] backupIps = new String[] {};
        switch (ipType) {
            case TYPE_ZERO:
                backupIps = getJaBackupIps();
                // The check covers both a cache that is still null because nothing was configured
                // or loaded, and an empty array stored through a setter.
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jaDefaultIps;
                }
                break;
            case TYPE_ONE:
                backupIps = getJoBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = joDefaultIps;
                }
                break;
            case TYPE_JM:
                backupIps = getJmBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jmDefaultIps;
                }
                break;
            case TYPE_JL:
                backupIps = getJlBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jlDefaultIps;
                }
                break;
            case TYPE_JV:
                backupIps = getJvBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jvDefaultIps;
                }
                break;
            case TYPE_JS:
                backupIps = getJsBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jsDefaultIps;
                }
                break;
            case TYPE_JT:
                backupIps = getJtBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = jtDefaultIps;
                }
                break;
            case TYPE_MAIN:
                backupIps = getMainBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = mainDefaultIps;
                }
                break;
            case TYPE_IMAGE:
                backupIps = getImageBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = imageDefaultIps;
                }
                break;
            case TYPE_PROXY:
                backupIps = getProxyBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = proxyDefaultIps;
                }
                break;
            case TYPE_ORANGE:
                backupIps = getOrangeBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = orangeDefaultIps;
                }
                break;
            case TYPE_ORANGE_ALT:
                backupIps = getOrangeAltBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = orangeAltDefaultIps;
                }
                break;
            case TYPE_ORANGE_U:
                backupIps = getOrangeUBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = orangeUDefaultIps;
                }
                break;
            case TYPE_ORANGE_T:
                backupIps = getOrangeTBackupIps();
                if (backupIps == null || backupIps.length == 0) {
                    backupIps = orangeTDefaultIps;
                }
                break;
            // TYPE_ETC skips the cache, the loaders and the default step, and returns etcBackupIps
            // as is.
            case TYPE_ETC:
                backupIps = etcBackupIps;
                Log.d(TAG, "getBackupIpArray, ETC_BACK_UP:" + backupIps);
                break;
            default:
                break;
        }
        return backupIps;
    }

    /**
     * Same rewrite and null cases as buildBackupUrl, but the backup host is drawn at random from
     * backupIps, so repeated calls spread over the list. The result is again the rewritten URL
     * followed by the host.
     */
    public static List<String> buildBackupUrlFromList(String[] backupIps, String oldUrl,
            int ipType) {
        if (TextUtils.isEmpty(oldUrl)) {
            return null;
        } else {
            Log.w(TAG, "beforeUrl:" + oldUrl);
            URL url = getURL(oldUrl);
            if (url == null) {
                return null;
            }

            String host = url.getHost();
            if (!HostRegistry.getInstance().isPrimaryHost(host)) {
                return null;
            }

            List<String> resultList = new ArrayList<String>();
            String path = url.getPath();
            String query = url.getQuery();
            // No index or direction is needed here; apart from a configured image host, the choice
            // depends only on backupIps and the shared Random.
            String backupHost = pickRandomBackupIp(backupIps, ipType);
            if (backupHost == null) {
                return null;
            }
            StringBuffer bf = new StringBuffer();
            bf.append(backupHost);
            bf.append(path);
            if (!TextUtils.isEmpty(query)) {
                bf.append("?");
                bf.append(query);
            }

            String backupUrl = bf.toString();
            Log.w(TAG, "BackUpUrl:" + backupUrl);
            resultList.add(backupUrl);
            resultList.add(backupHost);
            return resultList;
        }
    }

    /**
     * Only TYPE_IMAGE consults HostRegistry; for every other type the host is chosen uniformly
     * with nextInt(length), an index from 0 to length - 1. For a three-entry array each host has a
     * one-in-three chance, and an empty array makes nextInt throw IllegalArgumentException.
     */
    private static String pickRandomBackupIp(String[] backupIps, int ipType) {
        String backupHost = null;
        switch (ipType) {
            case TYPE_IMAGE:
                backupHost = HostRegistry.getInstance().getHostNine();
                break;
        }

        // A null registry value, or any type other than TYPE_IMAGE, falls through to the random
        // pick; a configured image host is returned every time.
        if (backupHost == null) {
            return backupIps[random.nextInt(backupIps.length)];
        } else {
            return backupHost;
        }
    }
}
