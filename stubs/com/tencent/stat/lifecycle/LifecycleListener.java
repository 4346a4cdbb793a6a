/*
 * Stand-in for the Tencent MTA SDK's activity lifecycle listener (not served by any registry):
 * the callbacks the SDK's forwarder passes on.
 */
package com.tencent.stat.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleListener {
    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
