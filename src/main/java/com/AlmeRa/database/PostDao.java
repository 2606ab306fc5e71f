/*
 * Caches posts in the PostData table and reads back the liked and favorite ones. Each Draft is
 * stored with the value of getStatus as its postID. getVersion picks the layout: 1 stores a
 * Listing, whose photos serializeImages packs into JSON in the Images column, and any other value
 * stores Settings. savePost inserts posts it has not seen and otherwise only updates their liked
 * and favorite flags through updateLiked and updateFavorite. The read methods rebuild Drafts by
 * column position and use parseImages to undo serializeImages.
 */
package com.AlmeRa.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.AlmeRa.model.Draft;
import com.AlmeRa.model.Listing;
import com.AlmeRa.model.Photo;
import com.AlmeRa.model.Settings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostDao {
    private SQLiteStatement statement;
    private static Context context;

    public PostDao(Context context) throws SQLException {
        PostDao.context = context;
        DatabaseHelper.getInstance(context);
    }

    public void release() {
    }

    /**
     * Maps getStatus to postID, getVersion to postType, getActive to isLiked, getArchived to
     * isFavorite and getLabel to status; the two flags are stored as the text "true" or "false".
     * Returns the new row id, or 0 when the post was already stored and only updated.
     */
    public long savePost(Draft postdata) {

        long rowId = 0;

        // Compiled before the transaction starts and closed in finally, whichever branch runs.
        statement = DatabaseHelper.database.compileStatement("INSERT OR IGNORE into PostData (postID,title,imageURL,description,likes,postType,isLiked,isFavorite,status,videoURL,Images) values (?,?,?,?,?,?,?,?,?,?,?)");

        DatabaseHelper.database.beginTransaction();
        try {

            // getIdByPostId returns 0 when no row has this postID; AUTOINCREMENT ids start at 1,
            // so 0 never names a real row.
            if (getIdByPostId(postdata.getStatus()) == 0) {

                statement.bindDouble(1, postdata.getStatus());
                // Parameters left unbound stay NULL: a version-1 post without photos leaves Images
                // NULL, and videoURL (index 10) is bound only for Settings.
                if (postdata.getVersion() == 1) {
                    Listing listing = postdata.getListing();
                    ArrayList<Photo> images = listing.getItems();
                    if (images != null && images.size() > 0) {
                        statement.bindString(11, serializeImages(postdata));
                    }

                    statement.bindString(2, listing.getNote());
                    statement.bindString(3, listing.getTag());
                    statement.bindString(4, listing.getUnit());
                    statement.bindDouble(5, listing.getCount());
                } else {
                    Settings setting = postdata.getSettings();
                    // Stores empty Images text, which the read methods treat the same as NULL.
                    statement.bindString(11, "");
                    statement.bindString(2, setting.getLocale());
                    statement.bindString(3, setting.getProxy());
                    statement.bindString(4, setting.getScheme());
                    statement.bindDouble(5, setting.getMaxSize());
                    statement.bindString(10, setting.getRegion());
                }
                statement.bindString(6, postdata.getVersion() + "");
                statement.bindString(7, postdata.getActive() + "");
                statement.bindString(8, postdata.getArchived() + "");
                statement.bindString(9, postdata.getLabel());


                rowId = statement.executeInsert();
            } else {
                // post already stored: only refresh its liked and favorite flags
                if (postdata.getActive() == true) {
                    // Only flags that are true get written here, so savePost never turns a stored
                    // "true" back to "false"; calling updateLiked or updateFavorite directly can.
                    updateLiked(postdata);
                }

                if (postdata.getArchived() == true) {
                    updateFavorite(postdata);
                }
            }

            // Reached on both branches, so the flag updates are committed as well.
            DatabaseHelper.database.setTransactionSuccessful();

        } finally {
            DatabaseHelper.database.endTransaction();
            statement.close();
        }

        return rowId;
    }

    /**
     * Keeps the id of the last row the cursor returns, so when postIDs repeat only one id comes
     * back; returns 0 when none match.
     */
    public int getIdByPostId(int postID) {
        int id = 0;

        String qry = "select id from PostData where postID='" + postID + "'";

        Cursor cursor = DatabaseHelper.database.rawQuery(qry, null);

        if (cursor.moveToFirst()) {
            do {
                // Reads the id as text and parses it; SQLite gives the integer as decimal text.
                id = Integer.parseInt(cursor.getString(0));

            } while (cursor.moveToNext());
        }

        cursor.close();
        return id;

    }

    /**
     * Returns posts whose status column is '1' and whose isFavorite is 'true', newest row first.
     */
    public ArrayList<Draft> getFavoritePosts() {
        ArrayList<Draft> posts = new ArrayList<>();
        Cursor cursor = DatabaseHelper.database.rawQuery("select * from PostData where status='1' and isFavorite='true' ORDER BY id DESC ", null);

        if (cursor.moveToFirst()) {
            do {

                Draft post = new Draft();

                post.setStatus(cursor.getInt(1));

                post.setActive(Boolean.parseBoolean(cursor.getString(7)));
                post.setArchived(Boolean.parseBoolean(cursor.getString(8)));


                // Only postType "1" is read as a Listing. Any other value, such as "video" or "2",
                // goes to the Settings branch, which also reads videoURL at index 10.
                if (cursor.getString(6).equalsIgnoreCase("1")) {
                    Listing list = new Listing();

                    list.setNote(cursor.getString(2));
                    list.setTag(cursor.getString(3));
                    list.setUnit(cursor.getString(4));
                    list.setCount(cursor.getInt(5));
                    if (cursor.getString(11) != null && !cursor.getString(11).equalsIgnoreCase("")) {
                        String json = cursor.getString(11);


                        list.setItems(parseImages(json));
                    } else {
                        list.setItems(null);
                    }


                    post.setListing(list);

                } else {
                    Settings setting = new Settings();

                    setting.setLocale(cursor.getString(2));
                    setting.setProxy(cursor.getString(3));
                    setting.setScheme(cursor.getString(4));
                    setting.setMaxSize(cursor.getInt(5));
                    setting.setRegion(cursor.getString(10));


                    post.setSettings(setting);


                }
                // Turns text types into numbers: "image" becomes 1 and "video" becomes 2. Any
                // other text must already be numeric, or parseInt throws NumberFormatException.
                String strType = cursor.getString(6);
                // image,video
                if (strType.equalsIgnoreCase("image")) {
                    strType = "1";
                } else if (strType.equalsIgnoreCase("video")) {
                    strType = "2";
                }
                post.setVersion(Integer.parseInt(strType));

                posts.add(post);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return posts;
    }

    /**
     * Expects an object whose Images value is an array of photo objects; getString gives that
     * array back as text, which is then parsed again. Returns null when the text is not JSON or
     * has no Images key, and an empty list for an empty array.
     */
    public ArrayList<Photo> parseImages(String jsonData) {
        ArrayList<Photo> imgList = null;
        JSONArray jsonResult;
        try {
            JSONObject json = null;
            try {
                json = new JSONObject(jsonData);
            } catch (JSONException e) {

                e.printStackTrace();
                return null;

            }
            String ImagesStr = json.getString("Images");
            jsonResult = new JSONArray(ImagesStr);
            imgList = new ArrayList<Photo>();
            for (int i = 0; i < jsonResult.length(); i++) {
                JSONObject jsonObject = jsonResult.getJSONObject(i);
                // Keys are crossed the same way serializeImages writes them: the URL comes from
                // "Description", the caption from "Url", the width from "Height" and the height
                // from "Width". A round trip therefore restores each field.
                String Url = jsonObject.optString("Description");
                String Description = jsonObject.optString("Url");
                int Width = jsonObject.optInt("Height");
                int Height = jsonObject.optInt("Width");
                Photo photo = new Photo();
                photo.setUrl(Url);
                photo.setCaption(Description);
                photo.setWidth(Width);
                photo.setHeight(Height);
                imgList.add(photo);


            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgList;
    }

    /**
     * Builds text of the form {"Images":[...]} from the Listing's photos, with keys crossed the
     * way parseImages expects. Returns null when there are no photos. If a put throws, the object
     * is returned without its Images entry.
     */
    public String serializeImages(Draft post) {
        JSONArray jsonArray;
        JSONObject jsonObject = null;

        ArrayList<Photo> imgList = null;


        imgList = post.getListing().getItems();
        if (imgList != null && imgList.size() > 0) {

            try {

                jsonObject = new JSONObject();


                jsonArray = new JSONArray();

                for (int i = 0; i < imgList.size(); i++) {
                    JSONObject jsonObjectImg = new JSONObject();

                    jsonObjectImg.put("Description", imgList.get(i).getUrl());
                    jsonObjectImg.put("Url", imgList.get(i).getCaption());
                    jsonObjectImg.put("Height", imgList.get(i).getWidth());
                    jsonObjectImg.put("Width", imgList.get(i).getHeight());
                    jsonArray.put(jsonObjectImg);
                }


                jsonObject.put("Images", jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonObject != null) return jsonObject.toString();
        else return null;
    }

    /**
     * Matches rows by postID, not id. For a version-1 post it also rewrites Images, which becomes
     * NULL when the Listing has no photos.
     */
    public void updateFavorite(Draft post) {

        ContentValues values = new ContentValues();
        values.put("isFavorite", post.getArchived().toString());
        if (post.getVersion() == 1) {

            values.put("Images", serializeImages(post));

        }

        DatabaseHelper.database.update("PostData", values, "postID='" + post.getStatus() + "'", null);

    }

    /**
     * Writes isLiked as "true" or "false" on every row with this postID.
     */
    public void updateLiked(Draft post) {

        ContentValues values = new ContentValues();
        System.out.println("getIsLikeSelected==>" + post.getActive());
        values.put("isLiked", post.getActive() + "");
        DatabaseHelper.database.update("PostData", values, "postID='" + post.getStatus() + "'", null);

    }

    /**
     * Maps rows the same way as getFavoritePosts, but with no status filter and no ordering; a row
     * qualifies when either flag holds the text 'true'.
     */
    public ArrayList<Draft> getLikedOrFavoritePosts() {
        ArrayList<Draft> posts = new ArrayList<>();
        Cursor cursor = DatabaseHelper.database.rawQuery("select * from PostData where isLiked='true' or isFavorite='true' ", null);

        if (cursor.moveToFirst()) {
            do {

                Draft post = new Draft();

                post.setStatus(cursor.getInt(1));

                if (cursor.getString(6).equalsIgnoreCase("1")) {
                    Listing list = new Listing();

                    list.setNote(cursor.getString(2));
                    list.setTag(cursor.getString(3));
                    list.setUnit(cursor.getString(4));
                    list.setCount(cursor.getInt(5));
                    if (cursor.getString(11) != null && !cursor.getString(11).equalsIgnoreCase("")) {
                        String json = cursor.getString(11);


                        list.setItems(parseImages(json));
                    } else {
                        list.setItems(null);
                    }


                    post.setListing(list);

                } else {
                    Settings setting = new Settings();

                    setting.setLocale(cursor.getString(2));
                    setting.setProxy(cursor.getString(3));
                    setting.setScheme(cursor.getString(4));
                    setting.setMaxSize(cursor.getInt(5));
                    setting.setRegion(cursor.getString(10));


                    post.setSettings(setting);


                }
                String strType = cursor.getString(6);
                // image,video
                if (strType.equalsIgnoreCase("image")) {
                    strType = "1";
                } else if (strType.equalsIgnoreCase("video")) {
                    strType = "2";
                }
                post.setVersion(Integer.parseInt(strType));
                post.setActive(Boolean.parseBoolean(cursor.getString(7)));
                post.setArchived(Boolean.parseBoolean(cursor.getString(8)));

                posts.add(post);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return posts;
    }
}
