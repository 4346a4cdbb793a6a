/*
 * Checks under Robolectric that an image stored through ImageHelper.put as Base64 text can be read
 * back by its URL from ApiManager.getFile as a file of the raw bytes.
 */
package tv.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import tv.api.http.ImageHelper;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerCacheTest {

    /** An image put under its URL comes back as a file of the same bytes; another URL finds nothing. */
    @Test
    public void imagePutUnderItsUrlIsFoundByIt() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "api");
        ApiManager.getInstance().initWithCache("com.mj.tv.xx_tb_bsd", "1.0", "mac", root, 1024 * 1024);
        byte[] image = {1, 2, 3, 4};

        // The file is compared against the raw bytes, so put must decode the Base64 text before it
        // stores it.
        ImageHelper.put("http://images.example/a.png", Base64.encodeToString(image, Base64.DEFAULT));

        assertArrayEquals(image, Files.readAllBytes(ApiManager.getInstance().getFile("http://images.example/a.png").toPath()));
        // A URL with nothing stored under it gives null rather than a File.
        assertNull(ApiManager.getInstance().getFile("http://images.example/b.png"));
    }
}
