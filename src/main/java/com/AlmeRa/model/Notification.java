/*
 * App model, not the Android notification class. AppUtils reads a stored instance from
 * FeedApiPrefs and uses getLink as the GET base address and getMessage as the POST (image) base
 * address of the feed api. priority, title and extra can be set but not read back.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Notification implements Serializable {

    private int priority;
    private String title;
    private String link;
    private String message;
    private String extra;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
