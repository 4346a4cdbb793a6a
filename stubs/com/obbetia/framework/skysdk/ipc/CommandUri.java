/*
 * Stand-in for the TV vendor's command address (skysdk ipc): a service URI that carries a command.
 */
package com.obbetia.framework.skysdk.ipc;

import java.net.URISyntaxException;

public class CommandUri extends SkyUri {
    public CommandUri(String uri) throws URISyntaxException, UriException {
        super(uri);
    }
}
