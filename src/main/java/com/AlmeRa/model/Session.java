/*
 * Serializable holder that joins a Gallery and a Contact with an int id, an int event type and
 * three Strings: the approval time as text, a message and a status. All seven fields have a plain
 * getter and setter, and nothing here checks or converts them.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Session implements Serializable {

    private int id;
    private int eventType;
    private Gallery gallery;
    private Contact contact;
    private String approvedOn;
    private String message;
    /**
     * Free text; no set of allowed values is enforced here, and approvedOn is likewise stored
     * unparsed.
     */
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        this.gallery = gallery;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getApprovedOn() {
        return approvedOn;
    }

    public void setApprovedOn(String approvedOn) {
        this.approvedOn = approvedOn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
