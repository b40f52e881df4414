package com.drarinia.record.model;

/**
 * One photo item of a record, as the detail screen's grid shows it. The parent id is the record's
 * id as a string.
 */
public class PhotoItem {

    /**
     * id is text; the grid listener parses it as an int, so it must be numeric.
     */
    public String id;
    public String description;
    public String parentId;
    public String title;
    public String imagePath;
    public int loved;
    public long createTime;

}
