/*
 * Abstract base held as one lazily created instance. The first getInstance call builds a
 * ShadowManagerImpl with the context it receives, and context arguments on later calls are
 * ignored. Subclasses register MovieViews and update their ShadowViews; the shadowEnabled flag is
 * only stored here.
 */
package com.mj.tv.appstore.tvkit.widget;

import android.content.Context;

public abstract class ShadowRenderer {
    private static ShadowRenderer instance;
    private Context mContext;
    private boolean shadowEnabled;

    public ShadowRenderer(Context context) {
        mContext = context;
    }

    public static final ShadowRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new ShadowManagerImpl(context);
        }

        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public abstract void registerView(MovieView mv);

    public abstract void updateShadow(MovieView mv, ShadowView sv);
}
