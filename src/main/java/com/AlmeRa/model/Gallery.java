package com.AlmeRa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Gallery implements Serializable {

    private int count;
    private String title;
    private String caption;
    private String url;
    private ArrayList<Photo> photos;

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }
}
