/*
 * Hooks a LifecycleListener into an Application by wrapping it in ActivityLifecycleForwarder and
 * registering that with the platform, and reports success as a Boolean.
 */
package com.tencent.stat.lifecycle;

import android.app.Application;
import android.os.Build;

import com.tencent.mid.util.Logger;
import com.tencent.stat.log.LoggerFactory;

public class ActivityLifecycleRegistrar {

  static Logger LOG = LoggerFactory.getLogger();

  public static Boolean registerLifecycleCallbacks(Application application,
      LifecycleListener listener) {
    // Lifecycle callbacks exist only from API level 14, so an older device, or a null argument,
    // gets false without any attempt to register.
    if (application == null || listener == null || Build.VERSION.SDK_INT < 14) {
      return false;
    }
    // Any Throwable from registration is printed and turned into false instead of propagating.
    try {
      LOG.debug("............ start registerActivityLifecycleCallbacks.");
      application.registerActivityLifecycleCallbacks(new ActivityLifecycleForwarder(listener));
      LOG.debug("............ end registerActivityLifecycleCallbacks.");
      return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }
}
