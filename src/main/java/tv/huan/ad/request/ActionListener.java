package tv.huan.ad.request;

import android.content.Intent;

import tv.huan.ad.model.AdAction;
import tv.huan.ad.model.AdInfo;

/**
 * Told what a clicked ad opens: a page, picture or video URL, or an intent to send.
 */
public interface ActionListener {
    /**
     * type says whether url is a page, picture or video.
     */
    void onAdAction(AdInfo type, String url);

    void onIntentAction(AdAction action, Intent intent);
}
