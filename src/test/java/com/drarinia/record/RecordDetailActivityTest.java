/*
 * Exercises the record detail screen under Robolectric in each of its modes: a record's items,
 * favourites, search results and a chosen suggestion. The intent given to open selects the mode.
 * openRecord builds that intent from the stored record the way the list does, and cell, cellTitles
 * and storedRecord read the grid and the screen's own database. Adding a photo goes through a
 * camera or gallery intent answered with receiveResult. setUp registers MediaStandIn as the media
 * provider, so the output path the screen passes and the path a picked image resolves to come from
 * the test. The h2000dp qualifier gives a 2000dp-tall screen, so more grid cells are laid out at
 * once.
 */
package com.drarinia.record;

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
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.drarinia.record.database.RecordDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * A record's items: the grid, adding, editing, deleting, loving and sharing an item, the photo
 * viewer, favourites and search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecordDetailActivityTest {

    private ActivityController<RecordDetailActivity> controller;
    private RecordDetailActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        ScreenHelper.runTasksInline();
        // Registers MediaStandIn under the media store authority, so the screen's media queries
        // and calls reach it.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    private RecordDetailActivity open(Intent intent) {
        // Each call builds a new screen and replaces the fields, so later helpers read the newest
        // one.
        controller = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.record_detail_records);
        idle(20);
        return activity;
    }

    /** Opens a record the way the list does. */
    private RecordDetailActivity openRecord(long id) {
        // Reads the title, cover path and item count from the stored record. The id is passed as a
        // string because the record_id extra is read as one.
        RecordDatabase database = new RecordDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor record = database.getRecord(id);
        Intent intent = new Intent()
                .putExtra("record_id", String.valueOf(id))
                .putExtra("record_title", record.getString(record.getColumnIndex("title")))
                .putExtra("record_image_path", record.getString(record.getColumnIndex("image_path")))
                .putExtra("record_counts", record.getInt(record.getColumnIndex("counts")));
        record.close();
        database.close();
        return open(intent);
    }

    private View cell(int position) {
        idle(20);
        // The child index is the adapter position minus the first visible position.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private List<String> cellTitles() {
        return rowTexts(grid, R.id.record_item_title);
    }

    /**
     * Id 1 is the default record.
     */
    private Cursor storedRecord() {
        return activity.recordDatabase.getRecord(1);
    }

    private static void writePhoto(File file) throws Exception {
        // Creates the parent folders and fills the file with the phase_one raw resource, so the
        // camera's output and gallery pictures hold real image bytes.
        file.getParentFile().mkdirs();
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.phase_one);
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        }
    }

    /** Takes a photo with the camera button and returns the file the camera was asked to write. */
    private File takePhoto() throws Exception {
        // The camera intent must name an output. The file filled here is the path the screen last
        // handed to MediaStandIn.call.
        activity.findViewById(R.id.record_detail_add_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertTrue(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        File photo = new File(MediaStandIn.scanned);
        writePhoto(photo);
        // The result carries no data, since the camera wrote to the output file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle(20);
        return photo;
    }

    /** Picks a photo with the gallery button; the gallery answers with that path. */
    private void pickPhoto(String path) {
        // MediaStandIn.query returns this path in the DATA column for any chosen uri. Request code
        // 2 is the gallery's.
        MediaStandIn.picked = path;
        activity.findViewById(R.id.record_detail_add_text).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(2, gallery.requestCode);
        Intent chosen = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, chosen);
        idle(20);
    }

    private void fillForm(String title, String description) {
        ((EditText) activity.findViewById(R.id.record_detail_record_item_title)).setText(title);
        ((EditText) activity.findViewById(R.id.record_detail_record_item_description)).setText(description);
    }

    @Test
    public void aRecordsItemsLoadIntoTheGrid() {
        openRecord(1);
        // The default record has five items, and the phase five item is listed first.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.default_record_item_title_phase_five), cellTitles().get(0));
    }

    @Test
    public void aRecordWithoutItemsShowsTheEmptyViewWithItsArrow() {
        RecordDatabase database = new RecordDatabase(RuntimeEnvironment.getApplication());
        database.open();
        // A freshly inserted record has no items.
        long id = database.insertRecord("Tulip");
        database.close();
        openRecord(id);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_detail_empty_view).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow).getVisibility());
    }

    @Test
    public void aCameraPhotoIsAddedAsTheNewCoverAndReturnedToTheList() throws Exception {
        openRecord(1);
        File photo = takePhoto();
        // The camera writes into a folder named .record.
        assertTrue(photo.getParentFile().getPath().endsWith("/.record"));
        // After a photo, the add form and the photo preview are shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_detail_add_record_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_detail_record_photo).getVisibility());

        fillForm("Bloom", "First flower");
        activity.findViewById(R.id.record_detail_add_record).performClick();

        // Saving hides the form and lists the new item first. The title, the description (read as
        // suggest_text_2) and the path are stored. The record's count rises to six with the photo
        // as its cover, and the result carries the path, the count and record_modiy_time back to
        // the list.
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_record_layout).getVisibility());
        assertEquals("Bloom", cellTitles().get(0));
        Cursor item = activity.recordDatabase.queryRecordItemByText("Bloom");
        assertEquals("First flower", item.getString(item.getColumnIndex("suggest_text_2")));
        assertEquals(photo.getAbsolutePath(), item.getString(item.getColumnIndex("image_path")));
        item.close();
        Cursor record = storedRecord();
        assertEquals(6, record.getInt(record.getColumnIndex("counts")));
        assertEquals(photo.getAbsolutePath(), record.getString(record.getColumnIndex("image_path")));
        record.close();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getAbsolutePath(), result.getStringExtra("new_path"));
        assertEquals(6, result.getIntExtra("record_counts", -1));
        assertTrue(result.hasExtra("record_modiy_time"));

        // After the save, turning the screen and taking another photo leaves the saved one in place.
        activity = controller.recreate().get();
        // recreate goes through a full destroy and create with saved state before the second
        // photo.
        takePhoto();
        assertTrue(photo.exists());
    }

    /**
     * Stands in for the device's media provider, which the platform owns: it notes the file that a
     * camera intent's output names, and it answers a picked image with its path.
     */
    public static class MediaStandIn extends ContentProvider {
        /**
         * Path that query returns for any uri. A null gives a row whose path is null.
         */
        static String picked;
        /**
         * The last arg passed to call, which the camera test reads as the output file path.
         */
        static String scanned;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, arg is kept and a bundle with an EXTRA_STREAM content uri is
            // returned.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with the DATA column, whatever the uri, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not kept: insert gives null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aGalleryPhotoIsAddedFromItsMediaStorePath() throws Exception {
        // A real file in DCIM, so the screen finds the picked path on disk.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.png");
        writePhoto(picked);
        openRecord(1);
        // A picture that the gallery gives no file path for is not offered.
        pickPhoto(null);
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_record_layout).getVisibility());

        pickPhoto(picked.getAbsolutePath());
        fillForm("Picked", "");
        activity.findViewById(R.id.record_detail_add_record).performClick();

        Cursor item = activity.recordDatabase.queryRecordItemByText("Picked");
        assertEquals(picked.getAbsolutePath(), item.getString(item.getColumnIndex("image_path")));
        item.close();
        // The count rises to six, as it does for a camera photo.
        assertEquals(6, shadowOf(activity).getResultIntent().getIntExtra("record_counts", -1));
    }

    @Test
    public void cancelAndBackDropTheFormAndTheTemporaryPhoto() throws Exception {
        openRecord(1);
        File photo = takePhoto();
        // Cancel hides the form and deletes the file the camera wrote.
        activity.findViewById(R.id.record_detail_cancel).performClick();
        idle(20);
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_record_layout).getVisibility());
        assertFalse(photo.exists());

        photo = takePhoto();
        // Back also drops the form and the file, but stays on the screen, and the grid keeps its
        // five items.
        activity.onBackPressed();
        idle(20);
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_record_layout).getVisibility());
        assertFalse(photo.exists());
        assertFalse(activity.isFinishing());
        assertEquals(5, grid.getAdapter().getCount());

        // A cancelled gallery picture stays in the gallery when a photo is taken next.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "picked.png");
        writePhoto(picked);
        pickPhoto(picked.getAbsolutePath());
        activity.findViewById(R.id.record_detail_cancel).performClick();
        idle(20);
        takePhoto();
        assertTrue(picked.exists());
    }

    @Test
    public void editAnItemThroughItsDialog() {
        openRecord(1);
        // The edit dialog's content holds the title and description fields. Confirming stores both
        // and updates the cell.
        cell(0).findViewById(R.id.record_item_edit_btn).performClick();
        View form = dialogContent(latestDialog());
        ((EditText) form.findViewById(R.id.record_item_title)).setText("Sprout");
        ((EditText) form.findViewById(R.id.record_item_desc)).setText("Two leaves");
        confirm(latestDialog());

        assertEquals("Sprout", text(cell(0), R.id.record_item_title));
        assertEquals("Two leaves", text(cell(0), R.id.record_item_desc));
        // The description is read back as suggest_text_2.
        Cursor item = activity.recordDatabase.queryRecordItemByText("Sprout");
        assertEquals("Two leaves", item.getString(item.getColumnIndex("suggest_text_2")));
        item.close();
    }

    @Test
    public void deletingTheCoverItemMakesTheNextPhotoTheCover() {
        openRecord(1);
        // imagePath is the screen's current cover, which is the first item's photo. The second
        // item's photo is expected to become the cover.
        String cover = activity.imagePath;
        String next = activity.recordAdapter.getRecord(1).imagePath;
        cell(0).findViewById(R.id.record_item_delete_btn).performClick();
        confirm(latestDialog());

        // Deleting removes the item, its file and its row, lowers the count to four, and returns
        // the new cover and count.
        assertEquals(4, grid.getAdapter().getCount());
        assertFalse(new File(cover).exists());
        assertFalse(activity.recordDatabase.queryRecordItemByText(
                activity.getString(R.string.default_record_item_title_phase_five)).moveToFirst());
        Cursor record = storedRecord();
        assertEquals(4, record.getInt(record.getColumnIndex("counts")));
        assertEquals(next, record.getString(record.getColumnIndex("image_path")));
        record.close();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(4, result.getIntExtra("record_counts", -1));
        assertEquals(next, result.getStringExtra("new_path"));
    }

    @Test
    public void lovedItemsAreStoredAndListedInFavouritesOnly() {
        openRecord(1);
        // Loving cell 0 once and cell 1 twice leaves only cell 0 loved, since a second tap undoes
        // the first.
        cell(0).findViewById(R.id.record_item_love_btn).performClick();
        cell(1).findViewById(R.id.record_item_love_btn).performClick();
        cell(1).findViewById(R.id.record_item_love_btn).performClick();
        String loved = text(cell(0), R.id.record_item_title);
        Cursor cursor = activity.recordDatabase.queryRecordItemByText(loved);
        // Loved is stored as 1 in image_loved.
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("image_loved")));
        cursor.close();

        // Favourites mode lists only the loved item, titles the screen with the favourite string,
        // hides both add buttons and turns off swiping on cells.
        open(new Intent().putExtra("start_type", "favourite_type"));
        assertEquals(Collections.singletonList(loved), cellTitles());
        assertEquals(activity.getString(R.string.navigation_favourite), text(activity.getWindow().getDecorView(), R.id.record_detail_title));
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_photo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.record_detail_add_text).getVisibility());
        assertFalse(((SwipeLayout) cell(0).findViewById(R.id.swipe)).isSwipeEnabled());
    }

    @Test
    public void favouritesWithoutLovedItemsSaySo() {
        open(new Intent().putExtra("start_type", "favourite_type"));
        // The empty text depends on the mode, and favourites hide the arrow that an empty record
        // shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_detail_empty_view).getVisibility());
        assertEquals(activity.getString(R.string.no_favourite), text(activity.getWindow().getDecorView(), R.id.record_detail_empty_desc));
        assertEquals(View.GONE, activity.findViewById(R.id.arrow).getVisibility());
    }

    @Test
    public void shareWrapsTheItemsPhotoInAChooser() {
        openRecord(1);
        // Share starts a chooser around an ACTION_SEND whose stream uri path names the item's
        // photo. File equality compares the paths.
        cell(0).findViewById(R.id.record_item_share_btn).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(activity.recordAdapter.getRecord(0).imagePath), new File(stream.getPath()));
    }

    @Test
    public void tappingAPhotoOpensTheViewerThere() {
        openRecord(1);
        // Tapping the third photo opens the viewer with every photo path in photo_urls, starting
        // at index 2, shown as 3 / 5.
        grid.performItemClick(cell(2), 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPhotoViewer.class.getName(), intent.getComponent().getClassName());

        RecordPhotoViewer viewer = Robolectric.buildActivity(RecordPhotoViewer.class, intent).setup().get();
        idle(20);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TextView indicator = viewer.findViewById(R.id.page_indicator);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 5", indicator.getText().toString());
        assertEquals(activity.recordAdapter.getRecord(2).imagePath, intent.getStringArrayListExtra("photo_urls").get(2));

        // The indicator follows paging and counts from one.
        pager.setCurrentItem(4);
        idle(20);
        assertEquals("5 / 5", indicator.getText().toString());

        ((ViewGroup) pager).getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
        RecordPhotoViewer again = Robolectric.buildActivity(RecordPhotoViewer.class, intent).setup().get();
        again.findViewById(R.id.close_button).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchListsItemsWhoseTitleStartsWithTheQuery() {
        // PHA finds all five default items, while hase finds none. This fits a prefix match that
        // ignores case.
        open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "PHA"));
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(String.format(activity.getString(R.string.search_result_of), "PHA"),
                text(activity.getWindow().getDecorView(), R.id.record_detail_title));

        open(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hase"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_detail_empty_view).getVisibility());
        assertEquals(activity.getString(R.string.no_search_result),
                text(activity.getWindow().getDecorView(), R.id.record_detail_empty_desc));
    }

    @Test
    public void aChosenSuggestionShowsThatItem() {
        // A suggestion arrives as a view intent whose uri ends in the item id. Item 3 is the phase
        // three item, and the title reads as a search for that item's title.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.drarinia.record.TitleProvider/record/3")));
        String title = activity.getString(R.string.default_record_item_title_phase_three);
        assertEquals(Collections.singletonList(title), cellTitles());
        assertEquals(String.format(activity.getString(R.string.search_result_of), title),
                text(activity.getWindow().getDecorView(), R.id.record_detail_title));
    }

    /** The list screen, noting when its yellow leaf asks for a search. */
    public static class SearchingRecordActivity extends RecordActivity {
        /**
         * Set when the screen calls onSearchRequested. Returning true reports the search as
         * started without calling the platform's version.
         */
        boolean searchRequested;

        @Override
        public boolean onSearchRequested() {
            searchRequested = true;
            return true;
        }
    }

    @Test
    public void theYellowLeafAsksForASearch() {
        SearchingRecordActivity list = Robolectric.buildActivity(SearchingRecordActivity.class).setup().get();
        // Leaf 4 must ask for a search.
        tapLeaf(list, 4);
        assertTrue(list.searchRequested);
    }
}
