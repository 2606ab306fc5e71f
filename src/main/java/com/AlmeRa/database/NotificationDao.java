/*
 * Stores and reads push-notification records in the GCM_Notification table through the connection
 * DatabaseHelper holds. Writes take their fields from a Bundle keyed NOTIFICATION_EVENT_TYPE,
 * FEED_ITEM, APPROVED_ON, MESSAGE and STATUS. Reads turn each row into a Session, parsing the
 * FeedItem JSON into a post detail for event type 1 or a user profile for type 2. The constructor
 * must run before any other method, so that DatabaseHelper.database is set.
 */
package com.AlmeRa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;

import com.AlmeRa.model.Contact;
import com.AlmeRa.model.Session;
import com.AlmeRa.utils.JsonParser;

import java.util.ArrayList;

public class NotificationDao {
    /**
     * Reassigned on each insertNotification call.
     */
    private SQLiteStatement statement;
    private static Context context;

    public NotificationDao(Context context) throws SQLException {
        NotificationDao.context = context;
        DatabaseHelper.getInstance(context);
    }

    /**
     * Leaves the shared connection open; only DatabaseHelper.close closes it.
     */
    public void release() {
    }


    /**
     * Runs inside a transaction. If any bind or the insert throws, setTransactionSuccessful is
     * skipped and endTransaction in finally rolls back. Returns the new row id, or -1 from
     * executeInsert when the insert is ignored.
     */
    public long insertNotification(Bundle bundle) {

        long rowId = 0;
        DatabaseHelper.database.beginTransaction();
        try {

            statement = DatabaseHelper.database.compileStatement("INSERT OR IGNORE into GCM_Notification (NotificationEventType ,FeedItem,ApprovedOn,Message,status) values (?,?,?,?,?)");

            // The int is bound as a double, but the column's INTEGER affinity stores 2.0 as the
            // integer 2, so the NotificationEventType=2 filter in getFeedNotifications still
            // matches.
            statement.bindDouble(1, bundle.getInt("NOTIFICATION_EVENT_TYPE"));
            statement.bindString(2, bundle.getString("FEED_ITEM"));
            statement.bindString(3, bundle.getString("APPROVED_ON"));
            statement.bindString(4, bundle.getString("MESSAGE"));
            statement.bindString(5, bundle.getString("STATUS"));

            rowId = statement.executeInsert();
            statement.close();

            DatabaseHelper.database.setTransactionSuccessful();

        } finally {
            DatabaseHelper.database.endTransaction();
        }

        return rowId;
    }


    /**
     * Reads columns by position in the order onCreate declares them: 0 id, 1 event type, 2
     * FeedItem, 3 ApprovedOn, 4 Message, 5 status. Returns an empty list when no row matches.
     */
    public ArrayList<Session> getNotificationsByStatus(String status) {
        ArrayList<Session> notifications = new ArrayList<>();

        String query = "select * from GCM_Notification where status=? ";

        // String.valueOf turns a null status into the text "null", which matches rows that
        // updateStatus wrote from a null status.
        Cursor cursor = DatabaseHelper.database.rawQuery(query, new String[]{String.valueOf(status)});

        if (cursor.moveToFirst()) {
            do {
                Session session = new Session();
                session.setId((cursor.getInt(0)));
                session.setEventType(cursor.getInt(1));
                // Rows of any other event type get neither a gallery nor a contact.
                if (cursor.getInt(1) == 1) {
                    session.setGallery(JsonParser.parsePostDetail(cursor.getString(2)));
                } else if (cursor.getInt(1) == 2) {
                    session.setContact(JsonParser.parseUserProfile(cursor.getString(2)));

                }
                session.setApprovedOn((cursor.getString(3)));
                session.setMessage((cursor.getString(4)));
                session.setStatus((cursor.getString(5)));

                notifications.add(session);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return notifications;
    }

    /**
     * Overwrites all five data columns of the row with this id; an id with no row changes nothing.
     */
    public void updateNotification(Bundle bundle, int id) {


        ContentValues values = new ContentValues();
        values.put("NotificationEventType", bundle.getInt("NOTIFICATION_EVENT_TYPE"));
        values.put("FeedItem", bundle.getString("FEED_ITEM"));
        values.put("ApprovedOn", bundle.getString("APPROVED_ON"));
        values.put("Message", bundle.getString("MESSAGE"));
        values.put("status", bundle.getString("STATUS"));


        // The quoted id still matches the INTEGER id column, because SQLite applies the column's
        // numeric affinity to the text literal.
        DatabaseHelper.database.update("GCM_Notification", values, "id='" + id + "'", null);
    }

    public void updateStatus(Session session) {

        ContentValues values = new ContentValues();
        // Concatenating with "" stores a null status as the text "null".
        values.put("status", "" + session.getStatus());


        DatabaseHelper.database.update("GCM_Notification", values, "id='" + session.getId() + "'", null);

    }

    /**
     * Maps rows the same way as getNotificationsByStatus, but over every row.
     */
    public ArrayList<Session> getAllNotifications() {
        ArrayList<Session> notifications = new ArrayList<>();
        Cursor cursor = DatabaseHelper.database.rawQuery("select * from GCM_Notification", null);

        if (cursor.moveToFirst()) {
            do {
                Session session = new Session();
                session.setId((cursor.getInt(0)));
                session.setEventType(cursor.getInt(1));
                if (cursor.getInt(1) == 1) {
                    session.setGallery(JsonParser.parsePostDetail(cursor.getString(2)));
                } else if (cursor.getInt(1) == 2) {
                    session.setContact(JsonParser.parseUserProfile(cursor.getString(2)));

                }
                session.setApprovedOn((cursor.getString(3)));
                session.setMessage((cursor.getString(4)));
                session.setStatus((cursor.getString(5)));

                notifications.add(session);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return notifications;
    }

    public ArrayList<Session> getFeedNotifications() {
        ArrayList<Session> notifications = new ArrayList<>();
        Contact contact = null;

        Cursor cursor = DatabaseHelper.database.rawQuery("select * from GCM_Notification WHERE NotificationEventType=2", null);

        if (cursor.moveToFirst()) {
            do {

                // Skips rows with a null or empty FeedItem, so every session returned carries a
                // parsed contact.
                if (cursor.getString(2) != null && !cursor.getString(2).equalsIgnoreCase("")) {
                    contact = JsonParser.parseUserProfile(cursor.getString(2));
                    Session session = new Session();
                    session.setId((cursor.getInt(0)));
                    session.setEventType(cursor.getInt(1));

                    session.setContact(contact);
                    session.setApprovedOn((cursor.getString(3)));
                    session.setMessage((cursor.getString(4)));
                    session.setStatus((cursor.getString(5)));

                    notifications.add(session);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        return notifications;
    }

    /**
     * AUTOINCREMENT keeps its sequence after the delete, so later rows get ids above any deleted
     * one.
     */
    public void deleteAll() {
        DatabaseHelper.database.delete("GCM_Notification", null, null);

    }
}
