/*
 * Implements every ResultListener callback as a method that does nothing, so a subclass can
 * override only the callbacks it needs.
 */
package com.db.android.api.listener2;

/**
 * Empty implementation of {@link ResultListener}.
 */
public class ResultListenerAdapter implements ResultListener {

  @Override
  public void onEnabledChanged(boolean okayToEnable) {
    
  }

  @Override
  public void onReset() {
    
  }

  @Override
  public void onBegin() {
    
  }

  @Override
  public void onEnd() {
    
  }

  @Override
  public void onEntryAdded(String id, int position) {
    
  }

  @Override
  public void onEntryRemoved(String id, int position) {
    
  }

}
