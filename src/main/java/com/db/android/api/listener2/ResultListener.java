/*
 * Callbacks for enable changes, resets, begin and end, and entries added or removed at a position.
 */
package com.db.android.api.listener2;

public interface ResultListener {

  public void onEnabledChanged(boolean okayToEnable);
  public void onReset();
  public void onBegin();
  public void onEnd();
  public void onEntryAdded(String id, int position);
  public void onEntryRemoved(String id, int position);
}
