package com.dalsaria.update.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalsaria.update.util.Base642;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateParserTest {

    /** The reply is Base64 of the cipher text: the Base64 step passes, the blank DES key stops the parse. */
    @Test
    public void replyDecodesFromBase64ThenFailsAtTheBlankKey() throws Exception {
        String json = "{\"update\":\"1\",\"dangbeimarket\":\"{}\"}";
        String reply = Base642.encode(json.getBytes("UTF-8"));
        // The round trip is checked first, so a failure below lies past the Base64 step.
        assertEquals(json, new String(Base642.decode(reply), "UTF-8"));
        try {
            new UpdateParser().parse(reply);
            fail("parsed without a key");
        } catch (IllegalArgumentException e) {
            assertEquals("Empty key", e.getMessage());
        }
    }
}
