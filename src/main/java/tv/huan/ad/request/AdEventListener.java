package tv.huan.ad.request;

import tv.huan.ad.model.AdResponse;

/**
 * Told the parsed reply of an ad request, or the failure (onExposure/onClick carry the message).
 */
public interface AdEventListener {
    void onAdReceived(AdResponse response);

    void onExposure(String message);

    void onClick(String message);
}
