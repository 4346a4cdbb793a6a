/*
 * Adapts the platform's Application.ActivityLifecycleCallbacks to a LifecycleListener by passing
 * each of the seven activity events straight to the delegate with the same arguments. Only pause
 * and resume are logged, through the registrar's shared static logger, before they are forwarded.
 */
package com.tencent.stat.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleForwarder implements Application.ActivityLifecycleCallbacks {

  /**
   * Set once in the constructor and never checked for null here; the registrar refuses a null
   * listener before it builds a forwarder.
   */
  final LifecycleListener delegate;

  ActivityLifecycleForwarder(LifecycleListener delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    this.delegate.onActivityCreated(activity, bundle);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    this.delegate.onActivityDestroyed(activity);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    ActivityLifecycleRegistrar.LOG.debug("onActivityPaused " + activity.getClass().getSimpleName());
    this.delegate.onActivityPaused(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    ActivityLifecycleRegistrar.LOG.debug("onActivityResumed " + activity.getClass().getSimpleName());
    this.delegate.onActivityResumed(activity);
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    this.delegate.onActivitySaveInstanceState(activity, outState);
  }

  @Override
  public void onActivityStarted(Activity activity) {
    this.delegate.onActivityStarted(activity);
  }

  @Override
  public void onActivityStopped(Activity activity) {
    this.delegate.onActivityStopped(activity);
  }
}
