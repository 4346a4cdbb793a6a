/*
 * Combines a source key and a signature into one Glide disk-cache key. Both keys feed the digest,
 * and equality and the hash both use them, so the same source under another signature is cached
 * apart.
 */
package tv.api.cache;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The disk cache key of a fetched file: its URL key and a signature.
 */
public class FileRequest implements Key {
    private final Key sourceKey;
    private final Key signature;

    public FileRequest(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The source goes in first, then the signature. Changing this order changes every digest,
        // so entries already on disk would no longer be found.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileRequest)) {
            return false;
        }
        FileRequest other = (FileRequest) o;
        return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        return 31 * sourceKey.hashCode() + signature.hashCode();
    }
}
