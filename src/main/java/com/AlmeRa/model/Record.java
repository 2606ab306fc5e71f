/*
 * Serializable holder of eight Strings. As the stored user profile, AppUtils.buildUserProfileJson
 * maps title to UserId, subtitle to Name, summary to UserName, location to ProfileImageUrl and
 * time to AccountType. date and code can be set but not read through this class.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Record implements Serializable {

    private String title;
    private String subtitle;
    private String summary;
    private String location;
    private String date;
    private String time;
    /**
     * url, like date and code, is not part of the profile JSON that is built from a Record.
     */
    private String url;
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
