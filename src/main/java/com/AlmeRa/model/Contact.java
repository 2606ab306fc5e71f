/*
 * Serializable holder of a contact: a profile id, a display name and a profile image address. Each
 * is a String that stays null until its setter runs, and each is read and written through a plain
 * getter and setter.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Contact implements Serializable {

    private String profileId;
    private String name;
    private String profileImageUrl;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
