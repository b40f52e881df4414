package com.drarinia.record.model;

/**
 * A category: its id, name and creation time; the time can be set but has no getter here.
 */
public class Category {

    private String name;
    /**
     * Both id and timestamp are 0 until set; name is null.
     */
    private int id;
    private long timestamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
