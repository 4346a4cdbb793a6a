package tv.api.cache;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * A stream that knows its length, so readers can size their buffer.
 */
public class LengthInputStream extends FilterInputStream {
    private final int length;

    public LengthInputStream(InputStream in, int length) {
        super(in);
        this.length = length;
    }

    @Override
    public int available() {
        return length;
    }
}
