/*
 * Tests the app's SQLite layer under Robolectric: PostDao stores posts parsed by JsonParser along
 * with their liked and favourite flags, DatabaseHelper upgrades a hand-built version-2 PostData
 * table, and NotificationDao stores notification Bundles and marks them read. Each test reaches
 * the database through DatabaseHelper.getInstance on the application context, and closeDb closes
 * that shared helper after every test.
 */
package com.AlmeRa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Session;
import com.AlmeRa.utils.JsonParser;
import com.AlmeRa.utils.JsonParserTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        // Closes the helper's connection after each test, so the next test does not pick up this
        // test's open database.
        DatabaseHelper.getInstance(ctx).close();
    }

    @Test
    public void postsAreSavedLikedAndFavourited() {
        // The second argument of JsonParserTest.post comes back as getStatus (11 and 12), and the
        // third as the settings' region ("yt" on the video).
        ArrayList<Draft> posts = JsonParser.parsePosts("[" + JsonParserTest.post(1, 11, "")
                + "," + JsonParserTest.post(2, 12, "yt") + "]", null);
        Draft image = posts.get(0), video = posts.get(1);
        PostDao dao = new PostDao(ctx);

        // The assertions show that an archived post counts as a favourite and an active one as
        // liked. The image is a favourite and the video is liked, so there is one favourite and
        // two liked-or-favourite posts.
        image.setArchived(true);
        assertTrue(dao.savePost(image) > 0);
        video.setActive(true);
        dao.savePost(video);
        // Only the first save of a post returns a positive row id. Saving the same post again adds
        // no row and returns 0.
        assertEquals(0, dao.savePost(video));   // stored once

        ArrayList<Draft> favs = dao.getFavoritePosts();
        assertEquals(1, favs.size());
        assertEquals(11, favs.get(0).getStatus());
        assertEquals("img11", favs.get(0).getListing().getTag());
        assertEquals("url1", favs.get(0).getListing().getItems().get(0).getCaption());
        assertEquals(2, dao.getLikedOrFavoritePosts().size());

        // The image becomes liked but not a favourite. Favourites drop to zero, while
        // liked-or-favourite stays at two, ordered image first and video second.
        image.setActive(true);
        dao.updateLiked(image);
        image.setArchived(false);
        dao.updateFavorite(image);
        assertEquals(0, dao.getFavoritePosts().size());
        ArrayList<Draft> liked = dao.getLikedOrFavoritePosts();
        assertEquals(2, liked.size());
        assertEquals(true, liked.get(0).getActive());
        assertEquals(false, liked.get(0).getArchived());
        assertEquals("yt", liked.get(1).getSettings().getRegion());

        video.setArchived(true);   // saving a stored post refreshes its flags
        dao.savePost(video);
        assertEquals(12, dao.getFavoritePosts().get(0).getStatus());
    }

    @Test
    public void upgradesOldSchema() {
        // Builds the version-2 schema by hand in the helper's own file, SharePost.db. Its flags
        // are text columns holding 'true' or 'false'.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("SharePost.db"), null);
        old.execSQL("CREATE TABLE PostData (id INTEGER PRIMARY KEY AUTOINCREMENT,postID INTEGER,title TEXT, imageURL TEXT, description TEXT,likes INTEGER ,postType TEXT,isLiked TEXT,isFavorite TEXT,status TEXT)");
        old.execSQL("INSERT INTO PostData (postID,title,imageURL,description,likes,postType,isLiked,isFavorite,status) VALUES (5,'t','i','d',1,'image','false','true','1')");
        old.setVersion(2);
        old.close();

        // Opening the helper runs the upgrade. The old row must survive it as a favourite whose
        // title 't' reads back as the listing's note.
        DatabaseHelper.getInstance(ctx);
        ArrayList<Draft> favs = new PostDao(ctx).getFavoritePosts();
        assertEquals(1, favs.size());
        assertEquals(1, favs.get(0).getVersion());
        assertEquals("t", favs.get(0).getListing().getNote());
        // After the upgrade, the notification table also exists with six columns.
        Cursor c = DatabaseHelper.database.rawQuery("select * from GCM_Notification", null);
        assertEquals(6, c.getColumnCount());
        c.close();
    }

    /**
     * Fills the Bundle keys that NotificationDao reads. MESSAGE is "m" plus the type, so a type 2
     * notification reads back as "m2".
     */
    static Bundle notification(int type, String item, String status) {
        Bundle b = new Bundle();
        b.putInt("NOTIFICATION_EVENT_TYPE", type);
        b.putString("FEED_ITEM", item);
        b.putString("APPROVED_ON", "2016-05-10T12:34:56.789");
        b.putString("MESSAGE", "m" + type);
        b.putString("STATUS", status);
        return b;
    }

    @Test
    public void notificationsAreStoredAndMarkedRead() {
        NotificationDao dao = new NotificationDao(ctx);
        // Type 1 carries a post as JSON and type 2 a profile. Both have status "0", which the
        // queries below treat as unread.
        dao.insertNotification(notification(1, "{\"Id\":\"5\",\"PostType\":\"1\",\"Description\":\"d\","
                + "\"Images\":[{\"Description\":\"x\",\"Height\":\"10\",\"Width\":\"20\",\"Url\":\"u\"}]}", "0"));
        dao.insertNotification(notification(2, "{\"ProfileId\":\"9\",\"Name\":\"Bob\",\"ProfileImageUrl\":\"img\"}", "0"));

        ArrayList<Session> unread = dao.getNotificationsByStatus("0");
        assertEquals(2, unread.size());
        assertEquals("1", unread.get(0).getGallery().getPostType());
        assertEquals("u", unread.get(0).getGallery().getPhotos().get(0).getCaption());
        assertEquals("Bob", unread.get(1).getContact().getName());
        assertEquals("m2", unread.get(1).getMessage());

        Session first = unread.get(0);
        first.setStatus("1");
        // After saving status "1", one notification is still unread, and both are still returned
        // by getAllNotifications.
        dao.updateStatus(first);
        assertEquals(1, dao.getNotificationsByStatus("0").size());
        assertEquals(2, dao.getAllNotifications().size());

        Session follow = dao.getFeedNotifications().get(0);
        Bundle again = notification(2, "{\"ProfileId\":\"9\",\"Name\":\"Bob\",\"ProfileImageUrl\":\"img\"}", "0");
        again.putString("MESSAGE", "again");
        // updateNotification rewrites the row with the given id from a new Bundle, so the first
        // feed notification's message becomes "again".
        dao.updateNotification(again, follow.getId());
        assertEquals("again", dao.getFeedNotifications().get(0).getMessage());
        dao.deleteAll();
        assertEquals(0, dao.getAllNotifications().size());
    }
}
