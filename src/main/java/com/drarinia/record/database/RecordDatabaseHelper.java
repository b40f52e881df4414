/*
 * Creates and versions the SQLite file "data" at schema version 13 for one RecordDatabase, whose
 * seeding methods it calls once the tables exist. onCreate builds records, the FTS3 table
 * recordItems and category, then seeds categories and the default record. onUpgrade acts only on
 * the step from 12 to 13, rebuilding records to add the pinned column.
 */
package com.drarinia.record.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This creates/opens the database.
 */
class RecordDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Back-reference used in onCreate to run the seeding methods, which need the Context held
     * there.
     */
    final RecordDatabase recordDatabase;

    public RecordDatabaseHelper(RecordDatabase recordDatabase, Context context) {
        // onUpgrade handles only 12 to 13, so any other version change leaves the schema as it
        // was.
        super(context, "data", null, 13);
        this.recordDatabase = recordDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /* records */
        String columns = "_id integer primary key autoincrement, " +
                "title text not null, " +
                "category integer, " +
                "counts integer, " +
                "create_time integer, " +
                "modify_time integer, " +
                "image_path text, " +
                "pinned integer";
        // pinned has no default, so rows inserted through insertRecord hold null there.
        db.execSQL("create table records (" + columns + ");");

        /* records items */
        String suggestColumns = "CREATE VIRTUAL TABLE recordItems USING fts3 (" +
                "suggest_text_1 text not null, " +
                "suggest_text_2 text, " +
                "parent_id integer, " +
                "image_path text not null, " +
                "image_loved integer, " +
                "create_time integer, " +
                "modify_time integer" + ");";
        // FTS3 gives each row an implicit rowid and no _id column, which is why RecordDatabase
        // addresses items by rowid and aliases it through its projection map.
        db.execSQL(suggestColumns);

        /* category */
        String categoryColumns = "_id integer primary key autoincrement, " +
                "name text not null, " +
                "create_time integer";
        db.execSQL("create table category (" + categoryColumns + ");");
        // Both seeding calls receive db because the helper's getWritableDatabase() has not yet
        // returned to RecordDatabase.open().
        recordDatabase.insertDefaultCategories(db);

        recordDatabase.insertDefaultRecord(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("RecordDatabase", "database upgrade! oldVersion = " +
                oldVersion + ", newVersion = " + newVersion);
        // Rebuilds records by renaming the old table, creating the new one with pinned, copying
        // rows and dropping the old copy.
        if (oldVersion == 12 && newVersion == 13) {
            /* update table records add column --- pinned */
            db.execSQL("ALTER TABLE records RENAME TO " +
                    "__temp__records");
            db.execSQL("create table records (" +
                    "_id integer primary key autoincrement, " +
                    "title text not null, " +
                    "category integer, " +
                    "counts integer, " +
                    "create_time integer, " +
                    "modify_time integer, " +
                    "image_path text, " +
                    "pinned integer);");
            // Columns are copied by position, so their order must match the new table's. The
            // literal '0' is stored as integer 0 under the column's integer affinity, so every
            // existing record starts unpinned.
            db.execSQL("INSERT INTO records SELECT " +
                    "_id," +
                    "title," +
                    "category," +
                    "counts," +
                    "create_time," +
                    "modify_time," +
                    "image_path," +
                    "'0'" + " FROM __temp__records");
            // Dropped only after the copy, so the rows exist in one table or the other throughout.
            db.execSQL("DROP TABLE __temp__records");
        }
    }
}
