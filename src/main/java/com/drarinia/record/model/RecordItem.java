package com.drarinia.record.model;

import android.database.Cursor;

import com.drarinia.record.app.RecordApplication;

/**
 * A database row of a record, ordered pinned value first, then by the stored sort key.
 */
public class RecordItem implements Comparable {

    public String id;
    public String title;
    public int count;
    public int category;
    public long createTime;
    public long modifyTime;
    public String imagePath;
    public int pinned;

    public static RecordItem fromCursor(Cursor cursor) {

        RecordItem item = new RecordItem();

        // getColumnIndex returns -1 for a column missing from the query, and the getter then
        // fails, so the cursor must select all of these columns.
        item.id = cursor.getString(cursor.getColumnIndex("_id"));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.count = cursor.getInt(cursor.getColumnIndex("counts"));
        item.category = cursor.getInt(cursor.getColumnIndex("category"));
        item.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        item.modifyTime = cursor.getLong(cursor.getColumnIndex("modify_time"));
        item.imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
        item.pinned = cursor.getInt(cursor.getColumnIndex("pinned"));

        return item;
    }

    /**
     * Returns a negative value when this item sorts first. A smaller pinned value sorts first, so
     * pinned 0 comes before pinned 1. Ties then sort newest first by create or modify time, or by
     * title. For any other key the result stays 0.
     */
    public int compareWith(RecordItem another) {

        // The key compared below comes from getStoragePath, so it must hold one of the three
        // column names for a secondary ordering to apply.
        String order = RecordApplication.getInstance().getStoragePath();

        int result = pinned - another.pinned;

        if (result == 0) {
            if (order.equalsIgnoreCase("create_time")) {
                // The arguments are swapped, so a later createTime sorts first. With 200 versus
                // 100 the result is -1.
                result = another.createTime > createTime ? 1 : (another.createTime < createTime ? -1 : 0);
            } else if (order.equalsIgnoreCase("modify_time")) {
                result = modifyTime > another.modifyTime ? 1 : (modifyTime < another.modifyTime ? -1 : 0);
            } else if (order.equalsIgnoreCase("title")) {
                // Throws if this title is null; the comparison is case-sensitive.
                result = title.compareTo(another.title);
            }
        }

        return result;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for anything that is not a RecordItem.
        return compareWith((RecordItem) another);
    }

}
