/*
 * Stand-in for the TV vendor's service address (skysdk ipc): a "tianci://package/class?cmd=..."
 * URI naming a system service and its command.
 */
package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

public class SkyUri {
    public static class UriException extends Exception {
        public UriException(String message) {
            super(message);
        }
    }

    protected final URI uri;

    public SkyUri(String uri) throws URISyntaxException, UriException {
        this.uri = new URI(uri);
        if (!"tianci".equals(this.uri.getScheme()) || this.uri.getHost() == null) {
            throw new UriException("not a tianci service uri: " + uri);
        }
    }

    public String toString() {
        return uri.toString();
    }
}
