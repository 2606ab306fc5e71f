package com.AlmeRa.model;

import java.io.Serializable;

/**
 * A post of the feed: an image post (version 1, listing), a video post (version 2, settings)
 * or a recommended app (version 3, post). status is the post id, active the liked flag,
 * archived the favourite flag.
 */
public class Draft implements Serializable {

    private int status;
    private int version;
    private Boolean active;
    private Boolean archived;
    private String label;
    private Listing listing;
    private Settings settings;
    private Post post;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getArchived() {
        return archived;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Listing getListing() {
        return listing;
    }

    public void setListing(Listing listing) {
        this.listing = listing;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }
}
