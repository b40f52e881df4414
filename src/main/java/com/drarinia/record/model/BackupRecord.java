package com.drarinia.record.model;

/**
 * Describes one backed-up record file. The category is a string here, unlike the int in
 * RecordItem.
 */
public class BackupRecord {

    public String id;
    public String category;
    public String title;
    public String path;
    public String mimeType;
    public int version;
    public long size;

}
