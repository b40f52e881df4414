/*
 * Serves record rows and search suggestions read-only from a RecordDatabase opened in onCreate. A
 * static UriMatcher maps each incoming Uri to a code from 0 to 3. query switches on that code to
 * pick a helper, and getType maps the same codes to MIME types. Codes 0 and 2 run a text search on
 * the first selection argument, while codes 1 and 3 look up one row whose id is the Uri's last
 * path segment. Insert, update and delete all throw UnsupportedOperationException.
 */
package com.drarinia.record.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.drarinia.record.database.RecordDatabase;

public class TitleProvider extends ContentProvider {

    /**
     * Not final, but CONTENT_URI and the matcher read it once at class initialisation, so a later
     * assignment changes neither. It must stay declared above them, or it would still be null when
     * they are built.
     */
    public static String AUTHORITY = "com.drarinia.record.TitleProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/record");

    private static final UriMatcher uriMatcher = buildUriMatcher();

    /**
     * Codes: 0 for the bare record path, 1 for record/ followed by a number, 2 for the
     * suggestion-query path with or without one more segment, and 3 for the shortcut path
     * likewise. Any other Uri gives NO_MATCH, which query and getType reject with
     * IllegalArgumentException.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(AUTHORITY, "record", 0);
        matcher.addURI(AUTHORITY, "record/#", 1);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, 2);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 2);

        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, 3);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", 3);
        return matcher;
    }

    private RecordDatabase store;

    /**
     * The segment is passed on as a string without a check; under code 1 the matcher has already
     * required it to be numeric.
     */
    private Cursor queryRecordItem(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String searchWhat[] = new String[]{"_id", "suggest_text_1",
                "suggest_text_2", "parent_id", "image_path", "image_loved", "create_time", "modify_time"};
        return store.queryRecordItemByRowId(rowId, searchWhat);
    }

    /**
     * Same search as queryRecords, plus the intent-data-id column, whose value the search
     * framework appends to the intent for a chosen suggestion.
     */
    private Cursor querySuggestions(String query) {
        query = query.toLowerCase();
        String columns[] = new String[]{"_id", "suggest_text_1",
                "suggest_text_2", "parent_id", "image_path", "image_loved", "create_time", "modify_time",
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        return store.searchRecordItems(query, columns);
    }

    /**
     * Used for code 3 and adds the shortcut-id and intent-data-id columns; a Uri ending in
     * search_suggest_shortcut/12 looks up row id 12.
     */
    private Cursor queryShortcutItem(Uri uri) {
        String rowId = uri.getLastPathSegment();
        String searchWhat[] = new String[]{"_id", "suggest_text_1",
                "suggest_text_2", "parent_id", "image_path", "image_loved", "create_time", "modify_time",
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};
        return store.queryRecordItemByRowId(rowId, searchWhat);
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/vnd.drarinia.record";
            case 1:
                return "vnd.android.cursor.item/vnd.drarinia.record";
            case 2:
                return SearchManager.SUGGEST_MIME_TYPE;
            case 3:
                return "vnd.android.cursor.item/vnd.android.search.suggest";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        store = new RecordDatabase(getContext());
        store.open();
        return true;
    }

    /**
     * No branch uses projection, selection or sortOrder; each helper picks its own column list.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case 0:
                // For codes 0 and 2 only selectionArgs[0] is read, so the array must be non-null
                // and hold at least one element.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = queryRecords(selectionArgs[0]);
                break;
            case 1:
                cursor = queryRecordItem(uri);
                break;
            case 2:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                cursor = querySuggestions(selectionArgs[0]);
                break;
            case 3:
                cursor = queryShortcutItem(uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
        return cursor;
    }

    private Cursor queryRecords(String query) {
        query = query.toLowerCase();
        String columns[] = new String[]{"_id", "suggest_text_1",
                "suggest_text_2", "parent_id", "image_path", "image_loved", "create_time", "modify_time"};
        return store.searchRecordItems(query, columns);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }
}
