/*
 * Tests JsonParser.parsePosts, which turns a JSON array into Draft objects chosen by PostType.
 * Type 1 fills a Listing, type 2 a Settings, and type 3 neither. Malformed or incomplete input
 * gives null. The post helper is public so that PrefsTest can reuse the same fixture.
 */
package com.AlmeRa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    /**
     * Each value carries the id (T11, img11, D11), so every assertion shows which JSON key fed
     * which getter. The video argument becomes VideoUrl.
     */
    public static String post(int type, int id, String video) {
        return "{\"PostType\":" + type + ",\"Id\":" + id + ",\"Title\":\"T" + id + "\",\"ImageUrl\":\"img" + id
                + "\",\"Description\":\"D" + id + "\",\"Likes\":5,\"Height\":300,\"Width\":200,\"ProfileId\":\"7\","
                + "\"Name\":\"Ann\",\"UserProfileImage\":\"u7\",\"VideoUrl\":\"" + video + "\",\"Shares\":2,"
                + "\"Images\":[{\"Description\":\"p1\",\"Url\":\"url1\",\"Width\":100,\"Height\":50}]}";
    }

    /**
     * An app post of type 3 with an empty Images array. The test also strips that key to check the
     * case where it is missing.
     */
    static final String APP = "{\"PostType\":3,\"Name\":\"App\",\"PackageName\":\"com.x\",\"ItemDescription\":\"d\","
            + "\"IconeUrl\":\"icon\",\"AppStoreName\":\"Play\",\"AppStoreUrl\":\"market://x\",\"Images\":[]}";

    @Test
    public void parsesEachPostType() {
        ArrayList<Draft> posts = JsonParser.parsePosts("[" + post(1, 11, "") + "," + post(2, 12, "yt") + "," + APP + "]", null);
        assertEquals(3, posts.size());

        Draft image = posts.get(0);
        Listing l = image.getListing();
        // The mapping is PostType to getVersion, Id to getStatus, Title to getNote, ImageUrl to
        // getTag, Description to getUnit, Likes to getCount and ProfileId to getName.
        assertEquals(1, image.getVersion());
        assertEquals(11, image.getStatus());
        assertEquals("T11", l.getNote());
        assertEquals("img11", l.getTag());
        assertEquals("D11", l.getUnit());
        assertEquals(5, l.getCount());
        assertEquals("7", l.getName());
        // Image fields map crosswise: the JSON Description comes back from getUrl and the Url from
        // getCaption.
        assertEquals("p1", l.getItems().get(0).getUrl());
        assertEquals("url1", l.getItems().get(0).getCaption());
        assertEquals(false, image.getActive());
        assertEquals(false, image.getArchived());
        assertEquals("1", image.getLabel());

        Draft video = posts.get(1);
        Settings s = video.getSettings();
        assertEquals(2, video.getVersion());
        assertEquals(12, video.getStatus());
        assertEquals("T12", s.getLocale());
        assertEquals("img12", s.getProxy());
        assertEquals("D12", s.getScheme());
        assertEquals(5, s.getMaxSize());
        // For a type 2 post, VideoUrl is read back through getRegion.
        assertEquals("yt", s.getRegion());

        Draft app = posts.get(2);
        assertEquals(3, app.getVersion());
        assertNull(app.getListing());
        assertNull(app.getSettings());
        // Even with no Images key, the app post parses and its image list is empty, not null.
        app = JsonParser.parsePosts("[" + APP.replace(",\"Images\":[]", "") + "]", null).get(0);
        assertEquals(0, app.getPost().getImages().size());
    }

    @Test
    public void badJsonGivesNull() {
        assertNull(JsonParser.parsePosts(null, null));
        assertNull(JsonParser.parsePosts("not json", null));
        // A post that lacks Title and the other fields makes the whole parse null, not a partial
        // list.
        assertNull(JsonParser.parsePosts("[{\"PostType\":1,\"Id\":3}]", null));
        // A profile id that cannot be parsed falls back to "0".
        assertEquals("0", JsonParser.parseProfileId("oops"));
    }
}
