/*
 * Serializable holder of an app update announced by a push message, which UpdatePrefs stores and
 * reads back. All eight String fields have setters, but only message, redirectUrl,
 * redirectButtonName and noActionMessage have getters; the version fields and urlType are written
 * but not read through this class.
 */
package com.AlmeRa.model;

import java.io.Serializable;

/**
 * An app update announced by a push message (stored by UpdatePrefs).
 */
public class Venue implements Serializable {

    // Fixed, so that an update that UpdatePrefs stored before stays readable.
    private static final long serialVersionUID = -9041598036547899653L;

    /**
     * The serialized form holds these fields by name. Renaming one makes an earlier stored update
     * read back with that field null, and changing a field's type makes reading it fail.
     */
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

    public String getMessage() {
        return message;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectButtonName() {
        return redirectButtonName;
    }

    public String getNoActionMessage() {
        return noActionMessage;
    }
}
