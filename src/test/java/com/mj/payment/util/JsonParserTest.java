/*
 * Checks that JsonParser turns backend replies into the screens' beans: the home head menu config,
 * a topic and a course page. The replies are fetched through OttApi and MJsdkManager from the
 * server that StandInServer starts once for the class. fromJson takes a JSON string and a bean
 * class, and parseObject is used for the topic reply. The second test pins the edge cases: an
 * empty string gives null, and malformed text throws JsonSyntaxException.
 */
package com.mj.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonSyntaxException;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.ott.OttApi;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.Course;
import com.mj.tv.appstore.pojo.CourseResultRes;
import com.mj.tv.appstore.pojo.TopicsRes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The backend's replies turned into the screens' beans, in the backend's field names. */
@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void menuTopicAndCoursePageParse() throws Exception {
        // The config reply is a JSON array, and each entry is read back as its own JSON string;
        // the entry at index 1 is the tab checked below.
        JSONArray menu = new JSONArray(OttApi.fetchConfig("OTT_HOME_HEAD_MENU", "xx_tb_bsd", "MJ_kuyu", null, null));
        Config tab = JsonParser.fromJson(menu.getString(1), Config.class);
        assertEquals("tb_course", tab.getEntityId());
        assertEquals("module_2X6", tab.getKind());

        TopicsRes topic = JsonParser.parseObject(OttApi.fetchTopics("zt1001", "xx_tb_bsd", "MJ_kuyu", null), TopicsRes.class);
        assertEquals("11001100", topic.getTemplate().getId());
        assertEquals("g1", topic.getGrades().getId());
        assertEquals(Integer.valueOf(1), topic.getIf_cover());

        // Page 1 with a size of 8 is fetched with a null session; nextPage 2 shows that more
        // courses follow.
        JSONObject page = new JSONObject(MJsdkManager.course("zt1001", "1", "8", null));
        Course course = JsonParser.fromJson(page.toString(), Course.class);
        assertEquals(Integer.valueOf(2), course.getNextPage());
        // Each element of result is parsed on its own as a CourseResultRes, and its nested
        // coursekind object is filled in as well.
        CourseResultRes first = JsonParser.fromJson(page.getJSONArray("result").getString(0), CourseResultRes.class);
        assertEquals(Integer.valueOf(0), first.getIsFree());
        assertEquals("同步讲解", first.getCoursekind().getKindname());
    }

    @Test(expected = JsonSyntaxException.class)
    public void emptyIsNullAndMalformedThrows() {
        assertNull(JsonParser.fromJson("", Config.class));
        // An unclosed object with a bare word is malformed JSON, and the test passes only if
        // JsonSyntaxException is thrown.
        JsonParser.fromJson("{unlogined", Config.class);
    }
}
