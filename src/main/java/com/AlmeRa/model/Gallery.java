/*
 * Serializable holder of a gallery post: an id, a post type, a description, a video address and a
 * list of Photo items. The id and the description can be set but not read back through this class.
 */
package com.AlmeRa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Gallery implements Serializable {

    private int id;
    private String postType;
    private String description;
    private String videoUrl;
    private ArrayList<Photo> photos;

    public void setId(int id) {
        this.id = id;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /**
     * Keeps the given list itself, so changes the caller makes to it later show through getPhotos.
     */
    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }
}
