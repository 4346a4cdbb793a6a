/*
 * Writes a held byte array to the file that Glide's disk cache hands it. It returns true once the
 * bytes are written and false if opening or writing throws.
 */
package tv.api.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image bytes written into the disk cache.
 */
public class ImageData implements DiskCache.Writer {
    private final byte[] data;

    public ImageData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean write(java.io.File file) {
        // Declared outside the try so that finally can close it. It stays null when opening the
        // file fails, which the null check covers.
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
