/*
 * Write-only holder of a post of shared images that turns itself into JSON. The setters fill
 * profileId, title, description and the ImageItem list, and toJson hands the whole object to Gson.
 */
package com.AlmeRa.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A post of shared images, sent to the server with the image files.
 */
public class ImagePost implements Serializable {

    private String profileId;
    private String title;
    private String description;
    private ArrayList<ImageItem> images;

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }

    /**
     * Gson reads the private fields by reflection, so the JSON keys are the field names, and
     * fields still null are left out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
