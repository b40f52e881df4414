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
     * Returns a positive value when this item is the greater: a larger pinned value, then on a tie
     * a later create or modify time, or a later title. The adapter sorts in reverse order, so
     * pinned items, then the newest or the last title, come first. For any other key ties stay 0.
     */
    public int compareWith(RecordItem another) {

        // The key compared below comes from getSortOrder, so it must hold one of the three
        // column names for a secondary ordering to apply.
        String order = RecordApplication.getInstance().getSortOrder();

        int result = pinned - another.pinned;

        if (result == 0) {
            if (order.equalsIgnoreCase("create_time")) {
                result = createTime > another.createTime ? 1 : (createTime < another.createTime ? -1 : 0);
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
