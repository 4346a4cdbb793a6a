package tv.api.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture bytes written into the disk cache.
 */
public class ImageData implements DiskCache.Writer {
    private final byte[] data;

    public ImageData(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean write(File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
