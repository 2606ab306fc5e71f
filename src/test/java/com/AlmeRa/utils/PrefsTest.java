/*
 * Round-trips objects and checks their fields after reading them back. A user Record goes through
 * UserProfilePrefs, including clearing it; an update Venue goes through UpdatePrefs; and a parsed
 * Draft list goes through SerializationHelper.
 */
package com.AlmeRa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Record;
import com.AlmeRa.model.Venue;
import com.AlmeRa.utils.prefs.UpdatePrefs;
import com.AlmeRa.utils.prefs.UserProfilePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void storedObjectsComeBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();

        Record user = new Record();
        user.setTitle("42");
        user.setSubtitle("Ann");
        user.setLocation("photo");
        user.setTime("facebook");
        UserProfilePrefs.setUserProfile(ctx, user);
        Record back = UserProfilePrefs.getUserProfile(ctx);
        assertEquals("42", back.getTitle());
        assertEquals("Ann", back.getSubtitle());
        assertEquals("photo", back.getLocation());
        assertEquals("facebook", back.getTime());
        UserProfilePrefs.clearUserProfile(ctx);
        // Once cleared, the stored profile reads back as null rather than as an empty Record.
        assertNull(UserProfilePrefs.getUserProfile(ctx));

        Venue update = new Venue();
        update.setMessage("news");
        update.setRedirectButtonName("Update now");
        update.setRedirectUrl("market://x");
        update.setNoActionMessage("Later");
        UpdatePrefs.setUpdateApp(ctx, update);
        Venue v = UpdatePrefs.getUpdateApp(ctx);
        assertEquals("news", v.getMessage());
        assertEquals("Update now", v.getRedirectButtonName());
        assertEquals("market://x", v.getRedirectUrl());
        assertEquals("Later", v.getNoActionMessage());

        // Reuses the JsonParserTest fixture with id 3, so the expected title is "T3".
        ArrayList<Draft> posts = JsonParser.parsePosts("[" + JsonParserTest.post(1, 3, "") + "]", null);
        @SuppressWarnings("unchecked")
        ArrayList<Draft> cached = (ArrayList<Draft>) SerializationHelper.deserialize(SerializationHelper.serialize(posts));
        assertEquals("T3", cached.get(0).getListing().getNote());
        assertEquals("url1", cached.get(0).getListing().getItems().get(0).getCaption());
    }
}
