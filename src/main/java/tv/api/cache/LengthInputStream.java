/*
 * Wraps a stream whose length is known up front and counts the bytes as they are read, so
 * available() reports the unread remainder.
 */
package tv.api.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that knows its length: available() gives what is left of it.
 */
public class LengthInputStream extends FilterInputStream {
    private final int length;
    private int read;

    public LengthInputStream(InputStream in, int length) {
        super(in);
        this.length = length;
    }

    @Override
    public int available() {
        return length - read;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // End of stream (-1) is not counted. For example, with length 10, after 4 bytes are read
        // available() gives 6.
        if (b >= 0) {
            read++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            read += n;
        }
        return n;
    }
}
