package com.db.android.api.layout.config;

/**
 * Size of a sized or interstitial ad, and whether it fills the screen.
 */
public class AdSettings {
    /**
     * Unset fields default to 0, 0 and false.
     */
    public int width;
    public int height;
    public boolean fullScreen;
}
