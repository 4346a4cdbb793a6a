/*
 * On a successful response, runs AdSystem.init again with the held system's application. Errors
 * are ignored.
 */
package com.db.android.api;

import com.db.android.api.listener.DownloadListener;

final class InitCallback extends DownloadListener {

    private AdSystem system;

    InitCallback(AdSystem system) {
        super();
        this.system = system;
    }

    @Override
    public final void onDownloadStart(String url, String info) {
        AdSystem.init(this.system.application);
    }

    @Override
    public final void onError(int code, String msg) {}
}
