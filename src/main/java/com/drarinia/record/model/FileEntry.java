package com.drarinia.record.model;

/**
 * A file's display name and its path.
 */
public class FileEntry {

    public String name;
    public String path;

}
