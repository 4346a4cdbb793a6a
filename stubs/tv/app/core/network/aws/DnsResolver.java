/*
 * Stand-in for the vendor's HTTP DNS client (not in the tree, not served by any registry): the
 * addresses of a URL's host. There is no HTTP DNS service here; the host is resolved by the system resolver.
 */
package tv.app.core.network.aws;

import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class DnsResolver {

    /** The DNS service to ask; here the system resolver. */
    static String getDnsServer(int timeoutSeconds) {
        return "system";
    }

    /** The host's addresses, or null when it does not resolve. */
    static List<String> resolve(String dnsServer, String url, int timeoutSeconds) {
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(new URL(url).getHost())) {
                ips.add(address.getHostAddress());
            }
            return ips;
        } catch (Exception e) {
            return null;
        }
    }
}
