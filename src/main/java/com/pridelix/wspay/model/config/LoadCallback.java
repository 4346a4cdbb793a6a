/*
 * Told by the assist connector when its service binding connects or drops.
 */
package com.pridelix.wspay.model.config;

public interface LoadCallback {
    void onConnected();
    void onDisconnected();
}
