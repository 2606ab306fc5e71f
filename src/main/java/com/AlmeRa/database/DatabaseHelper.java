/*
 * Opens and migrates the app's SQLite file and shares one writable connection through the static
 * database field, which every DAO in this package reads directly. getInstance must run first,
 * because it creates the helper and fills that field; the DAO constructors call it for that
 * reason. onCreate builds three tables, and onUpgrade adds missing PostData columns before running
 * onCreate again. close closes the connection and drops the singleton, so the next getInstance
 * rebuilds both.
 */
package com.AlmeRa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and public: getInstance sets it and every DAO reads it; after close it holds a closed
     * connection until getInstance is called again.
     */
    public static SQLiteDatabase database;
    private static DatabaseHelper instance = null;
    public static Context context;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public synchronized static DatabaseHelper getInstance(Context context) {

        if (instance == null) {
            // Schema version 5: opening a file stored at a lower version makes the platform run
            // onUpgrade.
            instance = new DatabaseHelper(context, "SharePost.db", null, 5);
            database = instance.getWritableDatabase();
        }
        // Reopens the connection if it was closed while the singleton survived.
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return instance;
    }


    /**
     * The catch lets the upgrade go on when ALTER fails, for example when the column already
     * exists. With a null where clause, the update sets postType to "1" on every existing row.
     */
    public void addVideoUrlColumn(final SQLiteDatabase db) {
        try {

            db.execSQL("ALTER TABLE PostData ADD COLUMN videoURL TEXT");

            ContentValues values = new ContentValues();
            values.put("postType", "1");
            db.update("PostData", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No catch here, so a failing ALTER escapes onUpgrade.
     */
    public void addImagesColumn(final SQLiteDatabase db) {

        db.execSQL("ALTER TABLE PostData ADD COLUMN Images TEXT");

    }

    @Override
    public synchronized void close() {
        try {
            // Setting instance to null makes getInstance build a new helper; database still points
            // at the closed connection, which getInstance replaces through its isOpen check.
            if (instance != null) {

                database.close();
                instance = null;
                Log.i("DB-<> ", "closed");

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The DAOs read cursor columns by position in this declared order; for example, PostData
        // index 6 is postType and index 11 is Images.
        db.execSQL("CREATE TABLE if not exists PostData (id INTEGER PRIMARY KEY AUTOINCREMENT,postID INTEGER,title TEXT, imageURL TEXT, description TEXT,likes INTEGER ,postType TEXT,isLiked TEXT,isFavorite TEXT,status TEXT,videoURL TEXT ,Images TEXT)");
        db.execSQL("CREATE TABLE if not exists UserAccount (id INTEGER PRIMARY KEY AUTOINCREMENT,userID TEXT,name TEXT, userName TEXT, imageUrl TEXT,birthday TEXT ,accountType TEXT,status TEXT)");
        db.execSQL("CREATE TABLE if not exists GCM_Notification (id INTEGER PRIMARY KEY AUTOINCREMENT, NotificationEventType INTEGER , FeedItem TEXT, ApprovedOn TEXT, Message TEXT ,status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // older schemas lack the Images column, and before version 3 also videoURL
        if (oldVersion == 3) {
            addImagesColumn(db);
        } else if (oldVersion < 3) {
            addImagesColumn(db);
            addVideoUrlColumn(db);
        }
        // "if not exists" makes this a no-op for tables that already exist, so it only adds tables
        // missing from an old file; for example, an upgrade from version 4 adds no column and only
        // runs this.
        onCreate(db);

        Log.e("oldVersion=" + oldVersion, "newVersion=" + newVersion);

    }



}
