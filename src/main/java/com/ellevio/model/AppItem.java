/*
 * Holds one entry of the app list: its id, display text, icon URL, the URI to open, the store URL
 * used as a fallback, and the store it belongs to.
 */
package com.ellevio.model;

public class AppItem {

    /**
     * Fields are public, so code can read or write them without the accessors.
     */
    public int id;
    public String title;
    public String description;
    public String iconUrl;
    public String uri;
    public String appStoreUrl;
    public String storeName;
    public String extraInfo;

    /**
     * Every field starts non-null (0 or an empty string), so getters return an empty string for
     * any value not set; the setters still accept null.
     */
    public AppItem() {
        this.id = 0;
        this.title = "";
        this.description = "";
        this.iconUrl = "";
        this.uri = "";
        this.appStoreUrl = "";
        this.storeName = "";
        this.extraInfo = "";
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
