/*
 * Callback that receives a downloaded file together with its source URL.
 */
package tv.app.core.network.aws;

import java.io.File;

public interface FileCallback {
    void onDownloaded(String url, File file);
}
