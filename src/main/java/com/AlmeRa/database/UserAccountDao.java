/*
 * Reads and clears the UserAccount table through the connection DatabaseHelper shares, which the
 * constructor opens first; each row becomes a Record.
 */
package com.AlmeRa.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.AlmeRa.model.Record;

import java.util.ArrayList;

public class UserAccountDao {
    private static Context context;

    public UserAccountDao(Context context) throws SQLException {
        UserAccountDao.context = context;
        DatabaseHelper.getInstance(context);
    }

    public void release() {
    }

    /**
     * Maps columns 1 to 7 (userID, name, userName, imageUrl, birthday, accountType, status) in
     * that order onto title, subtitle, summary, location, date, time and url, skipping the id
     * column. An empty table gives an empty list.
     */
    public ArrayList<Record> getAllUsers() {
        ArrayList<Record> users = new ArrayList<>();
        Record user = null;
        Cursor cursor = DatabaseHelper.database.rawQuery("select * from UserAccount", null);
        if (cursor.moveToFirst()) {
            do {
                user = new Record();
                user.setTitle(cursor.getString(1));
                user.setSubtitle(cursor.getString(2));
                user.setSummary(cursor.getString(3));
                user.setLocation(cursor.getString(4));
                user.setDate(cursor.getString(5));
                user.setTime(cursor.getString(6));
                user.setUrl(cursor.getString(7));
                users.add(user);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return users;

    }

    /**
     * Removes every UserAccount row.
     */
    public void deleteAll() {
        DatabaseHelper.database.delete("UserAccount", null, null);


    }
}
