package com.drarinia.record.model;

/**
 * The new title and description of a photo item.
 */
public class ItemText {

    /**
     * Both fields are null until set; nothing here checks them.
     */
    public String title;
    public String description;

}
