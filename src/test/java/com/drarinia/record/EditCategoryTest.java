/*
 * Opens the category editor under Robolectric and checks that its list rows and its stored
 * categories agree after adding, renaming and deleting. names reads the row texts, and storedNames
 * reads the editor's own database through queryCategories, so each test compares what is shown
 * with what is stored. Renaming and deleting go through a row button, the dialog that button
 * opens, and that dialog's confirm. The tests expect five categories at start.
 */
package com.drarinia.record;

import static com.drarinia.record.ScreenHelper.confirm;
import static com.drarinia.record.ScreenHelper.dialogContent;
import static com.drarinia.record.ScreenHelper.latestDialog;
import static com.drarinia.record.ScreenHelper.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The category editor: list, add, rename and delete through its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCategoryTest {

    private EditCategory editor;
    private ListView list;

    @Before
    public void setUp() {
        editor = Robolectric.buildActivity(EditCategory.class).setup().get();
        list = editor.findViewById(R.id.category_list);
    }

    private List<String> names() {
        return rowTexts(list, R.id.category_name);
    }

    /**
     * Collects the name column of every category and closes the cursor. It uses the editor's open
     * database, so it only works while the editor is alive.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        Cursor cursor = editor.database.queryCategories();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    private void add(String name) {
        ((EditText) editor.findViewById(R.id.category_input_edittext)).setText(name);
        editor.findViewById(R.id.category_add).performClick();
    }

    private void rename(int position, String name) {
        // The result is discarded; the list is read through rowTexts before a row is looked up by
        // position, as the delete test also does.
        names();
        list.getChildAt(position).findViewById(R.id.category_edit).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialogContent(dialog)).setText(name);
        confirm(dialog);
    }

    @Test
    public void listsTheCategoriesAndAddsANewOneFirst() {
        assertEquals(storedNames(), names());
        // Five categories exist before any change.
        assertEquals(5, names().size());

        add("Trees");
        // A new category appears at the top of the list.
        assertEquals("Trees", names().get(0));
        assertTrue(storedNames().contains("Trees"));
    }

    @Test
    public void blankNameAddsNothing() {
        // A name of spaces only counts as blank: neither the list nor the store grows.
        add("  ");
        assertEquals(5, names().size());
        assertEquals(5, storedNames().size());
    }

    @Test
    public void renameThroughItsDialogIsStoredAndABlankNameChangesNothing() {
        String first = names().get(0);
        rename(0, "Trees");
        assertEquals("Trees", names().get(0));
        assertTrue(storedNames().contains("Trees"));
        // The old first name must leave the store once renamed.
        assertFalse(storedNames().contains(first));

        // A blank rename keeps the previous name in the list and in the store.
        rename(0, " ");
        assertEquals("Trees", names().get(0));
        assertTrue(storedNames().contains("Trees"));
    }

    @Test
    public void deleteThroughItsDialogShowsTheEmptyLayoutWhenNoneAreLeft() {
        // Deletes the top row until none are left, and after each confirm checks that the store
        // and the list shrank together. For example, with 5 left the test expects 4.
        for (int left = 5; left > 0; left--) {
            names();
            list.getChildAt(0).findViewById(R.id.category_delete).performClick();
            confirm(latestDialog());
            assertEquals(left - 1, storedNames().size());
            assertEquals(left - 1, names().size());
        }
        // With no categories left, the empty layout shows and the list is gone.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.category_empty_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
