/*
 * Stand-in for the vendor's peer proxy client (tv.proxy.server; not in the tree, not served by any
 * registry): whether the proxy path is up, and the STUN address the backup-IP list gives it. No peer proxy
 * runs here, so it is never available.
 */
package tv.proxy.server;

public class ProxyChecker {
    private static String stunIp;
    private static int stunPort = -1;

    public static boolean isAvailable() {
        return false;
    }

    public static void setStunIp(String ip) {
        stunIp = ip;
    }

    public static void setStunPort(int port) {
        stunPort = port;
    }
}
