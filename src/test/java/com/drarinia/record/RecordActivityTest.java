/*
 * Exercises the record list screen under Robolectric: adding records, the category popup filter,
 * the sort dialog and its saved choice, a row's pin, rename, category and delete buttons, opening
 * a record for a result, and the navigation drawer. Each test calls start first. row, titles and
 * recordId read through the list and its adapter, and storedRecord reads the screen's own
 * database. The tests rely on one default record, My plant, with id 1 and five items, and on
 * category id 1 being shown as the plants category.
 */
package com.drarinia.record;

import static com.drarinia.record.ScreenHelper.childTexts;
import static com.drarinia.record.ScreenHelper.confirm;
import static com.drarinia.record.ScreenHelper.dialogContent;
import static com.drarinia.record.ScreenHelper.idle;
import static com.drarinia.record.ScreenHelper.latestDialog;
import static com.drarinia.record.ScreenHelper.rowTexts;
import static com.drarinia.record.ScreenHelper.tapLeaf;
import static com.drarinia.record.ScreenHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The record list: add, filter, sort, the swiped row's buttons, opening a record and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Id of the default record, in the string form that intents and queries use.
     */
    private static final String DEFAULT_RECORD_ID = "1";
    /**
     * Category id 1, whose name is shown as the plants string. It is used as a stored category
     * value and as the radio id checked in the category dialog.
     */
    private static final int PLANTS = 1;

    private ActivityController<RecordActivity> controller;
    private RecordActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        ScreenHelper.runTasksInline();
    }

    private void start() {
        // The controller is kept so a test can stop and destroy the screen and then start a fresh
        // one.
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.record_list);
    }

    private View row(int position) {
        idle(20);
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        // Position 3 with first visible 1 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private List<String> titles() {
        return rowTexts(list, R.id.record_title);
    }

    private void addRecord(String title) {
        ((EditText) activity.findViewById(R.id.record_input_edittext)).setText(title);
        activity.findViewById(R.id.record_add).performClick();
        idle(20);
        try {
            // the next record's create time is a later one
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    private void chooseSort(int radioId) {
        // Leaf 3 opens the sort dialog. The chosen radio is set checked and the dialog confirmed.
        tapLeaf(activity, 3);
        Dialog dialog = latestDialog();
        ((RadioButton) dialog.findViewById(radioId)).setChecked(true);
        confirm(dialog);
    }

    private Cursor storedRecord(String id) {
        // getRecord takes a long id, so the string id from the adapter is parsed first.
        return activity.database.getRecord(Long.parseLong(id));
    }

    private String recordId(int position) {
        return activity.adapter.getRecord(position).id;
    }

    @Test
    public void addRecordStoresItAndShowsItFirst() {
        start();
        addRecord("Tulip");

        // A new record is listed first under the default sort.
        assertEquals("Tulip", titles().get(0));
        Cursor cursor = storedRecord(recordId(0));
        assertEquals("Tulip", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
    }

    @Test
    public void blankTitleStoresNothingAndAsksForOne() {
        start();
        // A title of spaces is refused: the list and the stored records stay at the single default
        // record, and a toast asks for a title.
        addRecord("   ");

        assertEquals(1, list.getAdapter().getCount());
        // queryRecords takes a sort column; modify_time is used here only to count the rows.
        Cursor cursor = activity.database.queryRecords("modify_time");
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals(activity.getString(R.string.toast_please_input_title), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryFilterShowsOnlyThatCategoryAndAllShowsEverything() {
        RecordDatabase database = new RecordDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // A second record is stored and moved to the plants category before the screen is built,
        // so the list loads it at start.
        long tulip = database.insertRecord("Tulip");
        database.updateRecord(tulip, null, null, PLANTS);
        database.close();
        start();

        // Leaf 1 opens the category popup. The plants entry is found by its text rather than by
        // its position.
        tapLeaf(activity, 1);
        LinearLayout entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_category);
        entries.getChildAt(childTexts(entries).indexOf(activity.getString(R.string.category_plants))).performClick();
        assertEquals(Collections.singletonList("Tulip"), titles());

        tapLeaf(activity, 1);
        // The all entry brings back both records.
        entries.findViewById(R.id.category_all).performClick();
        assertEquals(2, titles().size());
    }

    @Test
    public void sortChoiceIsSavedAndFollowedAfterARestart() {
        start();
        addRecord("Alpha");
        addRecord("Gamma");

        chooseSort(R.id.sort_by_name);
        // The choice is stored as the column name title.
        assertEquals("title", AppUtils.getSortOrder(activity));
        // Sorting by name lists titles in descending order: My plant, Gamma, Alpha.
        assertEquals(Arrays.asList("My plant", "Gamma", "Alpha"), titles());

        // Destroying and rebuilding the screen shows that the order comes from the stored choice.
        // The reopened dialog must have the name radio checked.
        controller.pause().stop().destroy();
        start();
        assertEquals(Arrays.asList("My plant", "Gamma", "Alpha"), titles());
        tapLeaf(activity, 3);
        assertTrue(((RadioButton) latestDialog().findViewById(R.id.sort_by_name)).isChecked());
    }

    @Test
    public void createTimeSortListsTheNewestFirst() {
        start();
        // The create-time sort puts the newest first; the pause in addRecord keeps the two create
        // times apart.
        addRecord("Older");
        addRecord("Newer");

        chooseSort(R.id.sort_by_create_time);
        assertEquals(Arrays.asList("Newer", "Older", "My plant"), titles());
    }

    @Test
    public void pinPutsRecordFirstAndStoresIt() {
        start();
        addRecord("Tulip");
        // The default record's position is looked up, because the new Tulip record is listed
        // first.
        int plant = titles().indexOf("My plant");
        String id = recordId(plant);

        // Pinning moves the record to the top and stores pinned as 1. Tapping pin on the top row
        // again unpins it, stores 0 and puts Tulip first again.
        row(plant).findViewById(R.id.record_pin_btn).performClick();
        assertEquals("My plant", titles().get(0));
        Cursor cursor = storedRecord(id);
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("pinned")));
        cursor.close();

        row(0).findViewById(R.id.record_pin_btn).performClick();
        assertEquals("Tulip", titles().get(0));
        cursor = storedRecord(id);
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("pinned")));
        cursor.close();
    }

    @Test
    public void renameStoresAndShowsTheNewTitle() {
        start();
        // Only the default record exists, so row 0 is that record.
        row(0).findViewById(R.id.record_edit_btn).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialogContent(dialog)).setText("Rose");
        confirm(dialog);

        assertEquals("Rose", titles().get(0));
        Cursor cursor = storedRecord(DEFAULT_RECORD_ID);
        assertEquals("Rose", cursor.getString(cursor.getColumnIndex("title")));
        cursor.close();
    }

    @Test
    public void changeCategoryStoresTheChoiceAndShowsItsName() {
        start();
        row(0).findViewById(R.id.record_category_btn).performClick();
        Dialog dialog = latestDialog();
        RadioGroup group = (RadioGroup) dialogContent(dialog);
        // The radio with id PLANTS is checked, which expects the dialog's radio ids to match
        // category ids.
        group.check(PLANTS);
        confirm(dialog);

        assertEquals(activity.getString(R.string.category_plants), text(row(0), R.id.record_type));
        Cursor cursor = storedRecord(DEFAULT_RECORD_ID);
        assertEquals(PLANTS, cursor.getInt(cursor.getColumnIndex("category")));
        cursor.close();
    }

    @Test
    public void changeCategoryWithoutCategoriesAsksForOneFirst() {
        RecordDatabase database = new RecordDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // Deletes category ids 1 to 5, the five that exist at start. With none left, the category
        // button only shows a toast.
        for (int id = 1; id <= 5; id++) {
            database.deleteCategory(id);
        }
        database.close();
        start();

        row(0).findViewById(R.id.record_category_btn).performClick();
        assertEquals(activity.getString(R.string.toast_please_add_category_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheRecordItsItemsAndTheirRecordFilesOnly() throws Exception {
        start();
        // A file outside the app's folder is attached to the default record as a sixth item.
        // Deleting the record must remove its items and their files but leave this file.
        File outside = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "outside.png");
        outside.getParentFile().mkdirs();
        assertTrue(outside.createNewFile());
        activity.database.insertRecordItem(1, "Outside", "", outside.getAbsolutePath(), 0);
        List<File> photos = new ArrayList<>();
        Cursor items = activity.database.queryRecordItemsByParent(DEFAULT_RECORD_ID);
        while (items.moveToNext()) {
            photos.add(new File(items.getString(items.getColumnIndex("image_path"))));
        }
        items.close();
        // Removing the outside file leaves the five default photos, which the delete must remove.
        photos.remove(outside);
        assertEquals(5, photos.size());
        assertTrue(photos.get(0).exists());

        row(0).findViewById(R.id.record_delete_btn).performClick();
        confirm(latestDialog());

        for (File photo : photos) {
            // The path is the failure message, so a file that remains is named.
            assertFalse(photo.getPath(), photo.exists());
        }
        assertTrue(outside.exists());
        items = activity.database.queryRecordItemsByParent(DEFAULT_RECORD_ID);
        assertEquals(0, items.getCount());
        items.close();
        assertEquals(0, storedRecord(DEFAULT_RECORD_ID).getCount());
        // With no records left, the empty layout replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.record_list_layout).getVisibility());
    }

    @Test
    public void tappingARowOpensItsRecordAndTheResultUpdatesTheRow() {
        start();
        list.performItemClick(row(0), 0, 0);

        // Tapping the row starts the detail screen for a result with request code 1. The extras
        // carry the record's id, title, cover path and item count.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1, opened.requestCode);
        assertEquals(DEFAULT_RECORD_ID, opened.intent.getStringExtra("record_id"));
        assertEquals("My plant", opened.intent.getStringExtra("record_title"));
        assertEquals(activity.adapter.getRecord(0).imagePath, opened.intent.getStringExtra("record_image_path"));
        assertEquals(5, opened.intent.getIntExtra("record_counts", -1));

        // The result names a different cover and six items. Receiving it must update the row's
        // count text and the adapter's cover path.
        String cover = activity.adapter.getRecord(0).imagePath.replace("phase_five", "phase_one");
        Intent result = new Intent().putExtra("new_path", cover).putExtra("record_counts", 6);
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);
        assertEquals("6", text(row(0), R.id.record_count));
        assertEquals(cover, activity.adapter.getRecord(0).imagePath);
    }

    @Test
    public void backClosesTheOpenDrawerBeforeLeaving() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ArrayList<View> found = new ArrayList<>();
        // The drawer toggle is found among the toolbar's views by its content description, the
        // drawer_open string.
        activity.findViewById(R.id.toolbar).findViewsWithText(found, activity.getString(R.string.drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back only closes the drawer; the second one finishes the screen.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs 60 rounds of idle(16) with a computeScroll each, so the drawer's scroll is driven to
     * its end before the test checks it.
     */
    private void settle(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        start();
        // entries and screens are parallel arrays: each click must start the matching screen.
        // Favourites also passes start_type favourite_type.
        int[] entries = {R.id.navi_favourite, R.id.add_category, R.id.settings, R.id.tips, R.id.about};
        Class<?>[] screens = {RecordDetailActivity.class, EditCategory.class, RecordSettings.class,
                RecordTipsActivity.class, RecordAboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 0) {
                assertEquals("favourite_type", started.getStringExtra("start_type"));
            }
        }
    }

    @Test
    public void categoryEditorResultRebuildsTheCategoryPopup() {
        start();
        activity.findViewById(R.id.add_category).performClick();
        // The editor is started for a result. The test builds the editor from that intent, adds
        // Trees, and then passes the editor's result code and intent back to the list.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditCategory editor = Robolectric.buildActivity(EditCategory.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.category_input_edittext)).setText("Trees");
        editor.findViewById(R.id.category_add).performClick();
        shadowOf(activity).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        tapLeaf(activity, 1);
        LinearLayout entries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popup_window_category);
        assertTrue(childTexts(entries).contains("Trees"));
        // Seven children fits the five starting categories, Trees and the all entry.
        assertEquals(7, entries.getChildCount());
    }
}
