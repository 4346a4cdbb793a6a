/*
 * A DownloadListener whose completion and error handlers only delegate to the base class, for
 * downloads whose result this class does not act on.
 */
package com.db.android.api;

import com.db.android.api.listener.DownloadListener;

import java.io.File;

final class DiscardCallback extends DownloadListener {
    DiscardCallback() {
        super();
    }

    @Override
    public final void onDownloadComplete(String url, File file) {
        super.onDownloadComplete(url, file);
    }

    @Override
    public final void onError(int code, String msg) {
        super.onError(code, msg);
    }
}
