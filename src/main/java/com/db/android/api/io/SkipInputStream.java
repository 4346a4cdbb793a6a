package com.db.android.api.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A subclass of
 * {@link FilterInputStream} whose {@link #skip(long)} keeps skipping until the
 * requested count is reached, reading a single byte whenever the wrapped stream
 * skips nothing, and stops early only at the end of the stream.
 */
public final class SkipInputStream extends FilterInputStream {
    
	/**
	 * Never assigned: the constructor drops its callback argument, so this field stays null.
	 */
	private StreamCallback callback;

    public SkipInputStream(StreamCallback callback, InputStream in) {
        super(in);
    }
    
    @Override public final long skip(long byteCount) throws IOException {
        long skipped = 0;
        // Loops because the wrapped stream may skip fewer bytes than asked, including zero without
        // being at the end.
        while (skipped < byteCount) {
            long inSkipped = in.skip(byteCount - skipped);
            // A zero skip is ambiguous, so one byte is read to tell a stall from the end of the
            // stream.
            if (inSkipped == 0) {
                if (read() < 0) {
                    break;
                }
                inSkipped = 1;
            }
            skipped += inSkipped;
        }
        // Equals byteCount unless the stream ended first; zero or negative requests return 0.
        return skipped;
    }
}
