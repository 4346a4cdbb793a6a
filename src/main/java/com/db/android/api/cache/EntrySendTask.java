/*
 * Wraps one cache entry with its context so that EntrySender can send it when the task runs on a
 * handler thread.
 */
package com.db.android.api.cache;

import android.content.Context;

import com.db.android.api.model.CacheEntry;

final class EntrySendTask implements Runnable {
  private Context context;
  private CacheEntry entry;

  EntrySendTask(Context context, CacheEntry entry) {
    this.context = context;
    this.entry = entry;
  }

  @Override
  public final void run() {
    new EntrySender(context, entry).send();
  }
}
