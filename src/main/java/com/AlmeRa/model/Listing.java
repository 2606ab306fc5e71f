/*
 * Serializable holder of a listing: numeric rank, count, width, height and index, several text
 * fields, and a list of Photo items. rank, width, height and label have setters only, so they are
 * written here but cannot be read back through this class; every other field pairs a getter with a
 * setter.
 */
package com.AlmeRa.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Listing implements Serializable {

    private int rank;
    private String note;
    private String tag;
    private String unit;
    /**
     * A plain int, so it reads as 0 until setCount runs, as do the other int fields.
     */
    private int count;
    private int width;
    private int height;
    private String name;
    private String header;
    private String footer;
    private String label;
    private int index;
    /**
     * The Photo entries of the listing, null until set; setItems keeps the passed list itself
     * rather than a copy.
     */
    private ArrayList<Photo> items;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ArrayList<Photo> getItems() {
        return items;
    }

    public void setItems(ArrayList<Photo> items) {
        this.items = items;
    }
}
