package com.db.android.api.io;

/**
 * Marker for a SkipInputStream's owner.
 */
public interface StreamCallback {
}
