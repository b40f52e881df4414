/*
 * Holds one string key and its string value as public fields.
 */
package com.drarinia.record.model;

public class KeyValue {

    public String key;
    public String value;

}
