package com.drarinia.record.model;

/**
 * Holds a name, a category and a timestamp; the timestamp can be set but has no getter here.
 */
public class RecordMeta {

    private String name;
    private int category;
    private long timestamp;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
