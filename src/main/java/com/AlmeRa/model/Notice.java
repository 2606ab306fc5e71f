/*
 * Serializable holder of a notice made of six Strings: title, author, date, body, category and
 * link. Every field has a plain getter and setter, nothing is checked or converted, and each reads
 * as null until set.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Notice implements Serializable {

    private String title;
    private String author;
    /**
     * Kept as text exactly as given; no date parsing happens here.
     */
    private String date;
    private String body;
    private String category;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
