/*
 * Checks what happens on start: the activity the package manager gives as launcher, the work the
 * Application does when created, and opening a database left at version 12. Robolectric creates
 * the application before each test, so the backup alarm and the copied images already exist when a
 * test body runs; the image test then resets the first-load flag and calls onCreate by hand to run
 * that work again. Activities are built from scratch and their views, adapter and database are
 * read directly.
 */
package com.drarinia.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarinia.record.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start: the application's first-start work, the launcher intent opening the record list with
 * the seeded record and categories, and an older database upgraded on opening.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSeededRecordAndCategories() throws Exception {
        // The launcher is looked up rather than named, so the test follows whatever activity the
        // manifest marks for launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.drarinia.record");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.record_list);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row, so no layout pass is
        // needed before reading it.
        View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.record_title)).getText().toString();
        String count = ((TextView) row.findViewById(R.id.record_count)).getText().toString();
        assertEquals(activity.getString(R.string.default_record_name), title);
        assertEquals("5", count);

        ScreenHelper.tapLeaf(activity, 1);
        // Tapping leaf 1 opens the category popup, read as the latest popup window shown by the
        // application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout entries = popup.getContentView().findViewById(R.id.popup_window_category);
        List<String> names = ScreenHelper.childTexts(entries);
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.category_plants, R.string.category_animal, R.string.category_book,
                R.string.category_food, R.string.category_drama}) {
            expected.add(activity.getString(id));
        }
        // The "all" entry has to come first; the rest are sorted on both sides so the order of the
        // seeded categories does not matter.
        assertEquals(activity.getString(R.string.category_all), names.remove(0));
        Collections.sort(names);
        Collections.sort(expected);
        assertEquals(expected, names);
        System.out.println("Started " + launcher.getSimpleName() + ": record \"" + title + "\" with " + count
                + " items; categories " + names);
    }

    @Test
    public void firstStartSchedulesTheBackupAndCopiesThePhaseImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // One week in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
        long week = 7L * 24 * 3600 * 1000;
        // The alarm's pending intent carries the backup action, and it repeats weekly.
        assertEquals("com.drarinia.record.action.BACKUP", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(week, alarm.interval);
        // The trigger must lie one week after the stored backup check time, with under 10 s of
        // slack for the time between storing and scheduling; e.g. a gap of 604,800,500 passes.
        long scheduledAhead = alarm.triggerAtTime - AppUtils.getBackupCheckTime(app);
        assertTrue(scheduledAhead >= week && scheduledAhead < week + 10000);

        // Each phase image in the hidden .record folder under public Pictures must match its raw
        // resource byte for byte.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".record");
        String[] names = {"phase_one", "phase_two", "phase_three", "phase_four", "phase_five"};
        int[] raws = {R.raw.phase_one, R.raw.phase_two, R.raw.phase_three, R.raw.phase_four, R.raw.phase_five};
        for (int i = 0; i < names.length; i++) {
            try (InputStream raw = app.getResources().openRawResource(raws[i])) {
                assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(new File(folder, names[i] + ".png").toPath()));
            }
        }

        // A first start that cannot write the images, here with a file where the folder should
        // be, copies them on the next start.
        for (File image : folder.listFiles()) {
            image.delete();
        }
        // The folder is emptied first because it can only be deleted once it holds no files.
        folder.delete();
        // A plain file at the folder's path keeps the next start from creating the folder.
        assertTrue(folder.createNewFile());
        SharedPreferences load = app.getSharedPreferences("record_load", Context.MODE_PRIVATE);
        // Setting is_first_load back to true makes onCreate run the first-start work again; commit
        // writes it before onCreate reads it.
        load.edit().putBoolean("is_first_load", true).commit();
        app.onCreate();
        // With the blocking file gone, the second start can create the folder and write the
        // images.
        folder.delete();
        app.onCreate();
        assertTrue(new File(folder, "phase_five.png").exists());
    }

    @Test
    public void aVersion12DatabaseIsUpgradedWithItsRowsKept() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the database made when the application started, so the version 12 file is built
        // from scratch under the name the app opens.
        app.deleteDatabase("data");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("data"), null);
        // The old schema has no pinned column in records, and keeps the items in an FTS3 virtual
        // table.
        old.execSQL("create table records (_id integer primary key autoincrement, title text not null, "
                + "category integer, counts integer, create_time integer, modify_time integer, image_path text)");
        old.execSQL("CREATE VIRTUAL TABLE recordItems USING fts3 (suggest_text_1 text not null, suggest_text_2 text, "
                + "parent_id integer, image_path text not null, image_loved integer, create_time integer, modify_time integer)");
        old.execSQL("create table category (_id integer primary key autoincrement, name text not null, create_time integer)");
        old.execSQL("insert into records (title, counts, create_time, modify_time) values ('Kept', 0, 1, 1)");
        // Stamping version 12 and closing the file means the app opens an older database and has
        // to upgrade it.
        old.setVersion(12);
        old.close();

        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.record_list);
        // Only the kept row is listed, so the upgrade added no seeded record.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kept", activity.adapter.getRecord(0).title);
        // The adapter keeps ids as strings, so the id is parsed for the lookup; the cursor is read
        // without moving it, so getRecord must return it already on the row.
        Cursor record = activity.database.getRecord(Long.parseLong(activity.adapter.getRecord(0).id));
        // The upgrade adds pinned, with 0 for the old row.
        assertEquals(0, record.getInt(record.getColumnIndex("pinned")));
        assertEquals("Kept", record.getString(record.getColumnIndex("title")));
        record.close();
    }
}
