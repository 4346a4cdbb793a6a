package tv.huan.ad.model;

/**
 * The kind of an ad or of what its click opens.
 */
public enum AdInfo {
    /**
     * HTML and INTENT describe only what a click opens. The others can also be the ad's own media.
     */
    IMG, VIDEO, AUDIO, TEXT, TEXTANDIMG, GIF, HTML, INTENT
}
