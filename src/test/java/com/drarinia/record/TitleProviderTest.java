/*
 * Reaches TitleProvider through the application's content resolver, as the search dialog and
 * detail screen do, and checks suggestions, single items, shortcut refresh, MIME types and the
 * refusal of bad URIs and writes. The rows come from the seeded record's items, whose titles are
 * the phase strings, so the counts and ids asserted depend on that seed.
 */
package com.drarinia.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TitleProvider as the search dialog and the detail screen reach it, through the content resolver.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleProviderTest {

    /**
     * Provider authority with a trailing slash; each test appends its path.
     */
    private static final String BASE = "content://com.drarinia.record.TitleProvider/";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Resolves an expected seeded title from the application's strings.
     */
    private String phase(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void suggestionsForATermCarryTheirRowIdAsIntentData() {
        // The term goes both percent-encoded in the path and in the selection arguments; two rows
        // match "Phase T", and each one's intent data id has to equal its _id.
        Cursor cursor = resolver.query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/Phase%20T"),
                null, " ?", new String[]{"Phase T"}, null);
        assertEquals(2, cursor.getCount());
        while (cursor.moveToNext()) {
            assertEquals(cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)));
        }
        cursor.close();
    }

    @Test
    public void oneItemByIdAndItsShortcutRefresh() {
        // A record path with an id returns just that item.
        Cursor item = resolver.query(Uri.parse(BASE + "record/2"), null, null, null, null);
        assertEquals(1, item.getCount());
        item.moveToFirst();
        assertEquals(phase(R.string.default_record_item_title_phase_two), item.getString(item.getColumnIndex("suggest_text_1")));
        item.close();

        // A shortcut refresh for id 4 echoes that id in the shortcut id column and returns the
        // same item.
        Cursor shortcut = resolver.query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/4"), null, null, null, null);
        shortcut.moveToFirst();
        assertEquals("4", shortcut.getString(shortcut.getColumnIndex(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)));
        assertEquals(phase(R.string.default_record_item_title_phase_four), shortcut.getString(shortcut.getColumnIndex("suggest_text_1")));
        shortcut.close();
    }

    @Test
    public void eachUriKindHasItsMimeType() {
        // A bare record path is a directory type and one with an id an item type; suggestion
        // queries use SearchManager's suggestion type.
        assertEquals("vnd.android.cursor.dir/vnd.drarinia.record", resolver.getType(Uri.parse(BASE + "record")));
        assertEquals("vnd.android.cursor.item/vnd.drarinia.record", resolver.getType(Uri.parse(BASE + "record/1")));
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY)));
        assertEquals("vnd.android.cursor.item/vnd.android.search.suggest",
                resolver.getType(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/1")));
    }

    @Test
    public void unknownUrisMissingTermsAndWritesAreRefused() {
        Uri unknown = Uri.parse(BASE + "unknown");
        Uri records = Uri.parse(BASE + "record");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
        // A record path without an id, or a suggestion query without a term, is refused like an
        // unknown path.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(records, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY), null, null, null, null));
        // Inserts, updates and deletes all throw, so the provider can only be read.
        assertThrows(UnsupportedOperationException.class, () -> resolver.insert(records, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> resolver.update(records, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> resolver.delete(records, null, null));
    }
}
