/*
 * Serializable description of one image in an ImagePost: its path, a description, and its width
 * and height as ints that are 0 until set.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private String path;
    /**
     * Starts as an empty string, not null, so Gson writes it as "" in ImagePost.toJson instead of
     * leaving it out.
     */
    private String description = "";
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
