/*
 * Checks round trips of encoded data. RemoteAppInfo goes through toJson and parseFromJson,
 * DataWriterImpl output goes through a reader from DataReaderFactory, and lists go through
 * StringListCodec. Each value is written, read back and compared with what went in.
 */
package com.obbetia.framework.skysdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obbetia.framework.skysdk.apps.RemoteAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

    /** An app's JSON keeps its http URLs Base64-encoded and gives them back plain. */
    @Test
    public void remoteAppInfoSurvivesItsJson() {
        RemoteAppInfo app = new RemoteAppInfo();
        // A non-ASCII name tests that text outside ASCII survives the JSON form.
        app.appName = "课堂";
        app.packageName = "com.example.lesson";
        app.iconUrl = "http://images.example/icon.png";
        app.resUrl = "http://images.example/app.apk";
        app.versionCode = 7;

        RemoteAppInfo back = new RemoteAppInfo();
        back.parseFromJson(app.toJson());

        assertEquals("课堂", back.appName);
        assertEquals("com.example.lesson", back.packageName);
        assertEquals("http://images.example/icon.png", back.iconUrl);
        assertEquals("http://images.example/app.apk", back.resUrl);
        assertEquals(7, back.versionCode);
    }

    /** Strings, bytes and lists written by the data writer read back the same; a string list codec round trip too, of an empty list as well. */
    @Test
    public void dataWriterAndStringListCodecRoundTrip() {
        DataWriter writer = new DataWriterImpl();
        writer.putString("key", "value");
        // Zero, a negative byte (-1, 0xFF) and the largest positive byte (127) all have to come
        // back unchanged.
        writer.putBytes("bytes", new byte[]{0, 1, -1, 127});
        writer.putStringList("list", Arrays.asList("a", "b"));

        // The reader is built from the writer's toString, so that string alone must carry every
        // key.
        DataReader reader = DataReaderFactory.createReader(writer.toString());

        assertEquals("value", reader.getString("key"));
        assertArrayEquals(new byte[]{0, 1, -1, 127}, reader.getBytes("bytes"));
        assertEquals(Arrays.asList("a", "b"), reader.getStringList("list"));
        assertArrayEquals(new String[]{"a", "b"}, StringListCodec.decodeList(StringListCodec.encodeList(Arrays.asList("a", "b"))));
        // An empty list must decode to an empty array, not to one empty string.
        assertArrayEquals(new String[0], StringListCodec.decodeList(StringListCodec.encodeList(Arrays.<String>asList())));
    }
}
