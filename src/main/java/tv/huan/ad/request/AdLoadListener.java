package tv.huan.ad.request;

import tv.huan.ad.model.AdInfo;

/**
 * Told the kind, source, duration and skip seconds of a loaded ad, or why none loaded.
 */
public interface AdLoadListener {
    void onAdLoaded(AdInfo type, String src, int duration, int skipSeconds);

    void onLoadError(Exception e);
}
