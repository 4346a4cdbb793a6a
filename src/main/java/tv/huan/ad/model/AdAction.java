package tv.huan.ad.model;

/**
 * How a landing page's intent is sent.
 */
public enum AdAction {
    /**
     * Passed with the built intent to ActionListener.onIntentAction.
     */
    STARTAPP, STARTSERVICE, SENDBROADCAST
}
