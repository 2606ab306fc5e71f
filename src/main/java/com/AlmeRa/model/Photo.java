/*
 * Serializable holder of one photo: its address, a caption, and its width and height as ints that
 * are 0 until set. Gallery, Listing and Post each keep lists of these.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Photo implements Serializable {

    private String url;
    private String caption;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
