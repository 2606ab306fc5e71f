package com.AlmeRa.model;

import java.io.Serializable;

/**
 * An app update announced by a push message (stored by UpdatePrefs). The update banner reads it
 * through getState (button label), getWebsite (dismiss label), getAddress (what's new text) and
 * getPhone (the url to open).
 */
public class Venue implements Serializable {

    private String message;
    private String versionCode;
    private String versionName;
    private String versionCheck;
    private String redirectButtonName;
    private String redirectUrl;
    private String urlType;
    private String noActionMessage;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCheck(String versionCheck) {
        this.versionCheck = versionCheck;
    }

    public void setRedirectButtonName(String redirectButtonName) {
        this.redirectButtonName = redirectButtonName;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setNoActionMessage(String noActionMessage) {
        this.noActionMessage = noActionMessage;
    }

    public String getAddress() {
        return message;
    }

    public String getPhone() {
        return redirectUrl;
    }

    public String getState() {
        return redirectButtonName;
    }

    public String getWebsite() {
        return noActionMessage;
    }
}
