/*
 * Serializable holder of a post: a title, an image address and a video address, a description, a
 * Photo list, a profile id and a tag. imageUrl, description and tag have setters only, so this
 * class offers no way to read them back.
 */
package com.AlmeRa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {

    private String title;
    private String imageUrl;
    private String videoUrl;
    private String description;
    private ArrayList<Photo> images;
    private String profileId;
    private String tag;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Photo> getImages() {
        return images;
    }

    public void setImages(ArrayList<Photo> images) {
        // Stores the given list itself, so changes the caller makes later show up through
        // getImages.
        this.images = images;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
