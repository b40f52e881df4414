/*
 * Wraps one SQLite database holding the records, category and recordItems tables behind methods
 * that insert, update, delete and query rows, returning cursors, new row ids or success flags. A
 * caller builds it with a Context and must call open() before any other method, because the
 * database field is only set there, and calls close() when done. Every recordItems read goes
 * through one SQLiteQueryBuilder that uses a static projection map to expose rowid under the _id,
 * suggest_intent_data_id and suggest_shortcut_id names. When the schema is first created, the
 * helper calls back into this class to seed five categories and one default record with five
 * items.
 */
package com.drarinia.record.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.drarinia.record.R;
import com.drarinia.record.util.AppUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Database backend for the record.
 */
public class RecordDatabase {

    /**
     * Kept for the helper and for the resource strings used when seeding default rows.
     */
    private Context context;
    /**
     * Null until open() runs; every query and update dereferences it.
     */
    private SQLiteDatabase database;
    /**
     * Created only in open(), so close() needs open() to have run first.
     */
    private RecordDatabaseHelper mOpenHelper;
    /**
     * Raw map from requested column names to the SQL expressions the query builder substitutes;
     * built once and shared by all instances.
     */
    private static final HashMap projectionMap;

    static {
        // Filled once at class load, so the map is ready before any instance runs a recordItems
        // query.
        projectionMap = buildProjectionMap();
    }

    public RecordDatabase(Context context) {
        this.context = context;
    }

    public void open() {
        // getWritableDatabase() runs the helper's onCreate or onUpgrade when needed, which can
        // call back into the seeding methods below.
        mOpenHelper = new RecordDatabaseHelper(this, context);
        database = mOpenHelper.getWritableDatabase();
    }

    public void close() {
        mOpenHelper.close();
    }

    /**
     * Returns a cursor already on the single matching row; for an unknown id the cursor is empty
     * and moveToFirst() has returned false, so callers must check before reading. The caller
     * closes the cursor.
     */
    public Cursor getRecord(long id) {
        Cursor cursor = database.query("records", new String[]{
                        "_id",
                        "title",
                        "counts",
                        "category",
                        "create_time",
                        "modify_time",
                        "image_path",
                        "pinned"
                }, "_id=" + id,
                null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    public boolean deleteRecord(long id) {
        // delete() returns the number of rows removed, so an unknown id gives false. Items in
        // recordItems with this parent_id are left in place; deleteRecordItemsByParent removes
        // them separately.
        return database.delete("records", "_id=" + id, null) > 0;
    }

    public boolean deleteCategory(long id) {
        return database.delete("category", "_id=" + id, null) > 0;
    }

    /**
     * pinned is stored as an int flag.
     */
    public boolean updateRecordPinned(long id, int pinned) {
        ContentValues values = new ContentValues();
        values.put("pinned", pinned);
        return database.update("records", values, "_id=" + id, null) > 0;
    }

    public boolean renameCategory(long id, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        return database.update("category", values, "_id=" + id, null) > 0;
    }

    /**
     * Partial update: a null title or imagePath, or a category of zero or less, leaves that column
     * unchanged. Example: updateRecord(3, null, "/a.png", 0) changes only image_path of row 3.
     */
    public boolean updateRecord(long id, String title, String imagePath, int category) {
        ContentValues values = new ContentValues();
        if (title != null)
            values.put("title", title);
        if (imagePath != null)
            values.put("image_path", imagePath);
        // Because only positive values are written, this method cannot set a record's category to
        // 0 or a negative value.
        if (category > 0)
            values.put("category", category);
        return database.update("records", values, "_id=" + id, null) > 0;
    }

    public boolean updateRecordCounts(long id, int counts) {
        ContentValues values = new ContentValues();
        values.put("counts", counts);
        return database.update("records", values, "_id=" + id, null) > 0;
    }

    public boolean updateRecordModifyTime(long id) {
        ContentValues values = new ContentValues();
        // Wall-clock milliseconds, the same unit the insert methods store.
        values.put("modify_time", System.currentTimeMillis());
        return database.update("records", values, "_id=" + id, null) > 0;
    }

    /**
     * orderBy must be a bare column name, since " DESC" is appended: "modify_time" gives
     * "modify_time DESC". Unlike getRecord, the cursor is returned before the first row.
     */
    public Cursor queryRecords(String orderBy) {
        return database.query("records", new String[]{
                        "_id",
                        "title",
                        "counts",
                        "category",
                        "create_time",
                        "modify_time",
                        "image_path",
                        "pinned"
                }, null, null, null, null,
                orderBy + " DESC");
    }

    /**
     * Same pattern as getRecord: the cursor is positioned on the matching row, or is empty if no
     * category has this id.
     */
    public Cursor getCategory(long id) {
        Cursor cursor = database.query("category", new String[]{
                        "_id",
                        "name",
                        "create_time"
                }, "_id=" + id,
                null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Newest categories come first.
     */
    public Cursor queryCategories() {
        return database.query("category", new String[]{
                        "_id",
                        "name",
                        "create_time"
                }, null, null, null, null,
                "create_time DESC");
    }

    /**
     * Only records whose category equals the given id are returned, with the cursor already moved
     * to the first row; records inserted by insertRecord have a null category until updateRecord
     * sets one, so none of them match.
     */
    public Cursor queryRecordsByCategory(long category, String orderBy) {
        Cursor cursor = database.query("records", new String[]{
                        "_id",
                        "title",
                        "counts",
                        "category",
                        "create_time",
                        "modify_time",
                        "image_path",
                        "pinned"
                }, "category=" + category, null, null, null,
                orderBy + " DESC");
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    public boolean deleteRecordItem(long rowId) {
        // recordItems is an FTS3 table with no _id column, so its rows are addressed by the
        // implicit rowid.
        return database.delete("recordItems", "rowid=" + rowId, null) > 0;
    }

    /**
     * Removes every item of one record; true if at least one row went.
     */
    public boolean deleteRecordItemsByParent(long parent) {
        return database.delete("recordItems",
                "parent_id=" + parent, null) > 0;
    }

    /**
     * parent arrives as text and is placed directly into the WHERE clause.
     */
    public Cursor queryRecordItemsByParent(String parent) {
        String where = "parent_id=" + parent;
        // "_id" in this projection is rewritten by the projection map to "rowid AS _id".
        return queryRecordItems(where, null, new String[]{"_id", "suggest_text_1", "suggest_text_2",
                "image_path", "image_loved", "parent_id", "create_time", "modify_time"});
    }

    /**
     * Exact match on suggest_text_1 with the text bound as an argument; String.valueOf turns a
     * null text into the string "null".
     */
    public Cursor queryRecordItemByText(String text) {
        String where = "suggest_text_1=?";
        Cursor cursor = queryRecordItems(where, new String[]{String.valueOf(text)},
                new String[]{"_id", "suggest_text_1", "suggest_text_2", "image_path", "image_loved",
                        "parent_id", "create_time", "modify_time"});
        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * With null columns the builder selects every expression in the projection map.
     */
    public Cursor queryRecordItemByRowId(String rowId, String[] columns) {
        return queryRecordItems("rowid = ?", new String[]{rowId}, columns);
    }

    /**
     * queryLovedRecordItems selects only rows where image_loved is exactly 1.
     */
    public boolean updateRecordItemLoved(long rowId, int loved) {
        ContentValues values = new ContentValues();
        values.put("image_loved", loved);
        return database.update("recordItems",
                values, "rowid=" + rowId, null) > 0;
    }

    public Cursor queryLovedRecordItems() {
        return queryRecordItems("image_loved=1",
                null, new String[]{"_id", "suggest_text_1", "suggest_text_2", "image_path", "image_loved",
                        "parent_id", "create_time", "modify_time"});
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertCategory(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("create_time", System.currentTimeMillis());
        return database.insert("category", null, values);
    }

    /**
     * Only title and the two timestamps are set; category, counts, image_path and pinned start as
     * null.
     */
    public long insertRecord(String title) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("create_time", time);
        values.put("modify_time", time);
        return database.insert("records", null, values);
    }

    /**
     * create_time and modify_time share one timestamp so a new item starts unmodified.
     */
    public long insertRecordItem(int parent, String text1, String text2, String image, int loved) {
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("parent_id", parent);
        values.put("suggest_text_1", text1);
        values.put("suggest_text_2", text2);
        values.put("image_path", image);
        values.put("image_loved", loved);
        values.put("create_time", time);
        values.put("modify_time", time);
        return database.insert("recordItems", null, values);
    }

    /**
     * A null text leaves that column unchanged, as in updateRecord.
     */
    public boolean updateRecordItemText(long rowId, String text1, String text2) {
        ContentValues values = new ContentValues();
        if (text1 != null)
            values.put("suggest_text_1", text1);
        if (text2 != null)
            values.put("suggest_text_2", text2);
        return database.update("recordItems",
                values, "rowid=" + rowId, null) > 0;
    }

    /**
     * Prefix full-text search on suggest_text_1: a query of "app" becomes the MATCH argument
     * "app*", matching words that start with "app".
     */
    public Cursor searchRecordItems(String query, String[] columns) {
        String where = "suggest_text_1 MATCH ?";
        String[] args = new String[]{query + "*"};
        return queryRecordItems(where, args, columns);
    }

    /**
     * _id maps to rowid, so "_id DESC" lists the most recently inserted items first.
     */
    private Cursor queryRecordItems(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("recordItems");
        builder.setProjectionMap(projectionMap);
        return builder.query(database, columns, selection,
                selectionArgs, null, null, "_id DESC");
    }

    /**
     * Plain columns map to themselves; the three alias entries give the cursor an _id column,
     * which Android's CursorAdapter requires, and the rowid under the two suggestion id names.
     */
    private static HashMap buildProjectionMap() {
        HashMap map = new HashMap();
        map.put("suggest_text_1", "suggest_text_1");
        map.put("suggest_text_2", "suggest_text_2");
        map.put("parent_id", "parent_id");
        map.put("image_path", "image_path");
        map.put("image_loved", "image_loved");
        map.put("create_time", "create_time");
        map.put("modify_time", "modify_time");
        map.put("_id", "rowid AS _id");
        map.put("suggest_intent_data_id", "rowid AS suggest_intent_data_id");
        map.put("suggest_shortcut_id", "rowid AS suggest_shortcut_id");

        return map;
    }

    /**
     * Runs inside the helper's onCreate, before open() has assigned the database field, so it
     * writes through the database passed in. counts is 5 to match the five items added below.
     */
    void insertDefaultRecord(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("title", context.getString(R.string.default_record_name));
        File file = AppUtils.getRecordFile("/phase_five", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("counts", 5);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        // The new record's id becomes parent_id of each default item; a failed insert would give
        // -1.
        long id = database.insert("records", null, values);
        insertDefaultRecordItems(database, id);
    }

    /**
     * One ContentValues object is reused; each put overwrites the previous value, so each insert
     * carries only the current item's text and image.
     */
    private void insertDefaultRecordItems(SQLiteDatabase database, long id) {
        ContentValues values = new ContentValues();
        values.put("parent_id", id);
        values.put("suggest_text_1",
                context.getString(R.string.default_record_item_title_phase_one));
        values.put("suggest_text_2", "");
        File file = AppUtils.getRecordFile("/phase_one", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("image_loved", 0);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        // First of five inserts, one per phase, each with an empty suggest_text_2 and not loved.
        database.insert("recordItems", null, values);
        values.put("parent_id", id);
        values.put("suggest_text_1",
                context.getString(R.string.default_record_item_title_phase_two));
        values.put("suggest_text_2", "");
        file = AppUtils.getRecordFile("/phase_two", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("image_loved", 0);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        database.insert("recordItems", null, values);
        values.put("parent_id", id);
        values.put("suggest_text_1",
                context.getString(R.string.default_record_item_title_phase_three));
        values.put("suggest_text_2", "");
        file = AppUtils.getRecordFile("/phase_three", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("image_loved", 0);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        database.insert("recordItems", null, values);
        values.put("parent_id", id);
        values.put("suggest_text_1",
                context.getString(R.string.default_record_item_title_phase_four));
        values.put("suggest_text_2", "");
        file = AppUtils.getRecordFile("/phase_four", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("image_loved", 0);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        database.insert("recordItems", null, values);
        values.put("parent_id", id);
        values.put("suggest_text_1",
                context.getString(R.string.default_record_item_title_phase_five));
        values.put("suggest_text_2", "");
        // The last item reuses the image file that insertDefaultRecord gave the record itself.
        file = AppUtils.getRecordFile("/phase_five", ".png");
        values.put("image_path", file.getAbsolutePath());
        values.put("image_loved", 0);
        values.put("create_time", System.currentTimeMillis());
        values.put("modify_time", System.currentTimeMillis());
        database.insert("recordItems", null, values);
    }

    /**
     * Seeds five categories by reusing one ContentValues; create_time is read before each insert,
     * so queryCategories lists later inserts first unless two share a millisecond.
     */
    void insertDefaultCategories(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", context.getString(R.string.category_plants));
        values.put("create_time", System.currentTimeMillis());
        database.insert("category", null, values);

        values.put("name", context.getString(R.string.category_animal));
        values.put("create_time", System.currentTimeMillis());
        database.insert("category", null, values);

        values.put("name", context.getString(R.string.category_book));
        values.put("create_time", System.currentTimeMillis());
        database.insert("category", null, values);

        values.put("name", context.getString(R.string.category_food));
        values.put("create_time", System.currentTimeMillis());
        database.insert("category", null, values);

        values.put("name", context.getString(R.string.category_drama));
        values.put("create_time", System.currentTimeMillis());
        database.insert("category", null, values);
    }

}
