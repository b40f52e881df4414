/*
 * Drives the backup screen, the backup broadcast and the boot broadcast under Robolectric, then
 * checks what they leave behind: the copy at Record/data on external storage, toasts, screen texts
 * and the single repeating alarm in the shadow alarm manager. setUp runs before each test and
 * fixes the alarm shadow and the expected backup file. A test that needs a database to copy calls
 * openTheList first, because building the list screen is what creates the database here. Boot
 * tests store an old check time in the auto_backup preferences and remove any alarm already
 * scheduled before sending the broadcast, so backupAlarm sees only what the boot handling set.
 */
package com.drarinia.record;

import static com.drarinia.record.ScreenHelper.confirm;
import static com.drarinia.record.ScreenHelper.idle;
import static com.drarinia.record.ScreenHelper.latestDialog;
import static com.drarinia.record.ScreenHelper.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.drarinia.record.database.RecordDatabase;
import com.drarinia.record.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Restore and backup: the screen, the scheduled backup and the check after boot.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Action carried by the backup alarm's pending intent; backupAlarm compares against it, and
     * one test broadcasts it directly.
     */
    private static final String BACKUP_ACTION = "com.drarinia.record.action.BACKUP";
    /**
     * One day in milliseconds. Because this is a long, days * DAY is long arithmetic; 30 * DAY is
     * 2,592,000,000, which would not fit in an int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    private ShadowAlarmManager alarms;
    /**
     * Where the backup is expected: Record/data under external storage, which the screen shows as
     * sdcard/Record/data.
     */
    private File backup;

    @Before
    public void setUp() {
        // Runs before any screen or receiver is built, so the helper's task setting applies to all
        // work they start.
        ScreenHelper.runTasksInline();
        app = RuntimeEnvironment.getApplication();
        // Shadow of the application's alarm manager; the tests read the scheduled alarms from it.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        backup = new File(new File(Environment.getExternalStorageDirectory(), "Record"), "data");
    }

    private RestoreBackupActivity screen() {
        // Each call builds a new backup screen and runs it through setup, up to resumed.
        return Robolectric.buildActivity(RestoreBackupActivity.class).setup().get();
    }

    /** The one repeating backup alarm now scheduled. */
    private ShadowAlarmManager.ScheduledAlarm backupAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm must exist, so a reschedule that leaves an old alarm behind fails
        // here. Its pending intent's saved intent must carry the backup action.
        assertEquals(1, scheduled.size());
        assertEquals(BACKUP_ACTION, shadowOf(scheduled.get(0).operation).getSavedIntent().getAction());
        return scheduled.get(0);
    }

    /**
     * Checks the repeat interval and that the first trigger lies one interval from now, with 10
     * seconds allowed for time passed since scheduling. For 7 days the trigger must be more than
     * 604,790,000 and at most 604,800,000 ms ahead.
     */
    private void assertScheduledEvery(long interval) {
        ShadowAlarmManager.ScheduledAlarm alarm = backupAlarm();
        assertEquals(interval, alarm.interval);
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > interval - 10000 && ahead <= interval);
    }

    /** The last backup check lies that many days back, as if the device had been off since. */
    private void lastCheckedDaysAgo(int days) {
        // Stores backup_check_time with commit, so the value is written before the next step reads
        // it. For 3 days the stored value is now minus 259,200,000 ms.
        app.getSharedPreferences("auto_backup", Context.MODE_PRIVATE).edit()
                .putLong("backup_check_time", System.currentTimeMillis() - days * DAY).commit();
    }

    /** The list screen has opened the database, as it has on a device before any backup. */
    private void openTheList() {
        Robolectric.buildActivity(RecordActivity.class).setup();
    }

    private void sendBootCompleted() {
        // After the broadcast the test idles, so the receiver's work has run before the asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(20);
    }

    @Test
    public void withoutABackupRestoreIsOffAndTheTimesSayNone() {
        RestoreBackupActivity screen = screen();
        // With no backup file, restore is disabled and both time lines show their "none" strings.
        assertFalse(screen.findViewById(R.id.restore_now_btn).isEnabled());
        assertEquals(screen.getString(R.string.not_backup), text(screen.getWindow().getDecorView(), R.id.last_back_up_time));
        assertEquals(screen.getString(R.string.not_restore), text(screen.getWindow().getDecorView(), R.id.last_restore_time));
    }

    @Test
    public void backUpNowCopiesTheDatabaseAndShowsWhereAndWhen() throws Exception {
        RestoreBackupActivity screen = screen();
        // Before the list has made the database there is nothing to copy.
        screen.findViewById(R.id.backup_now_btn).performClick();
        idle(20);
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());

        // Once the list has created the database, the same button copies it.
        openTheList();
        screen.findViewById(R.id.backup_now_btn).performClick();
        idle(20);

        // The whole database file is compared to the backup byte for byte, so a partial copy
        // fails.
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("data").toPath()), Files.readAllBytes(backup.toPath()));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.restore_now_btn).isEnabled());
        // After a backup, the restore-time line shows the stored path rather than a restore time.
        assertEquals(String.format(screen.getString(R.string.stored_file_path), "sdcard/Record/data"),
                text(screen.getWindow().getDecorView(), R.id.last_restore_time));
        // The backup time shown is formatted from the backup file's own last-modified time.
        assertEquals(String.format(screen.getString(R.string.last_backup_time),
                AppUtils.formatDate("yyyy-MM-dd HH:mm:ss", backup.lastModified())),
                text(screen.getWindow().getDecorView(), R.id.last_back_up_time));
    }

    @Test
    public void restoreAfterItsDialogBringsBackTheBackedUpRecords() {
        openTheList();
        RestoreBackupActivity screen = screen();
        screen.findViewById(R.id.backup_now_btn).performClick();
        idle(20);
        RecordDatabase database = new RecordDatabase(app);
        database.open();
        // This record is added after the backup, so it must be gone once the backup is restored.
        database.insertRecord("After the backup");
        database.close();

        screen.findViewById(R.id.restore_now_btn).performClick();
        // Restore runs only after its dialog is confirmed.
        confirm(latestDialog());

        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), home.getComponent().getClassName());
        // The screen starts the list, and a list built from that intent reads the restored
        // database: one record, My plant.
        RecordActivity list = Robolectric.buildActivity(RecordActivity.class, home).setup().get();
        assertEquals(1, list.adapter.getCount());
        assertEquals("My plant", list.adapter.getRecord(0).title);
    }

    @Test
    public void autoBackupCheckboxSetsOrCancelsTheAlarm() {
        RestoreBackupActivity screen = screen();
        CheckBox autoBackup = screen.findViewById(R.id.backup_auto_checkbox);
        // Auto backup starts checked, and opening the screen has already scheduled a weekly alarm.
        assertTrue(autoBackup.isChecked());
        assertScheduledEvery(7 * DAY);

        // Unchecking stores the off setting, cancels the alarm and disables the one-day radio.
        // Checking again restores the weekly alarm.
        autoBackup.performClick();
        assertFalse(AppUtils.isAutoBackup(screen));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(screen.findViewById(R.id.backup_auto_time_one_day).isEnabled());

        autoBackup.performClick();
        assertTrue(AppUtils.isAutoBackup(screen));
        assertScheduledEvery(7 * DAY);
    }

    @Test
    public void intervalRadiosStoreTheirDaysAndReschedule() {
        RestoreBackupActivity screen = screen();
        // The radios are clicked in the order 1, 30 and then 7 days, so every click changes the
        // interval. Each click must store its day count and leave exactly one alarm with the new
        // interval.
        int[] radios = {R.id.backup_auto_time_one_day, R.id.backup_auto_time_one_month, R.id.backup_auto_time_one_week};
        int[] days = {1, 30, 7};
        for (int i = 0; i < radios.length; i++) {
            screen.findViewById(radios[i]).performClick();
            assertEquals(days[i], AppUtils.getBackupInterval(screen));
            assertScheduledEvery(days[i] * DAY);
        }
    }

    @Test
    public void theBackupBroadcastWritesTheBackupAndNotesTheTime() throws Exception {
        openTheList();
        // An old check time lets the test see the broadcast replace it with the current time.
        lastCheckedDaysAgo(3);
        app.sendBroadcast(new Intent(BACKUP_ACTION));
        idle(20);

        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("data").toPath()), Files.readAllBytes(backup.toPath()));
        // The stored check time must be within 10 seconds of now.
        assertTrue(System.currentTimeMillis() - AppUtils.getBackupCheckTime(app) < 10000);
    }

    @Test
    public void afterBootAnOverdueBackupRunsAtOnceAndIsScheduledAgain() {
        // Eight days since the last check is past the default 7-day interval.
        lastCheckedDaysAgo(8);
        // Removes the next scheduled alarm, if there is one, so the alarm found later is the one
        // the boot handling set.
        alarms.getNextScheduledAlarm();
        sendBootCompleted();
        // The overdue backup ran at once on boot.
        assertTrue(backup.exists());
        assertScheduledEvery(7 * DAY);
    }

    @Test
    public void afterBootTheAlarmIsSetForTheRestOfTheInterval() {
        // Interval of 30 days and 10 days since the last check: no backup is due. The first
        // trigger must be the remaining 20 days, 1,728,000,000 ms ahead, while the repeat stays 30
        // days.
        AppUtils.setBackupInterval(app, 30);
        lastCheckedDaysAgo(10);
        alarms.getNextScheduledAlarm();
        sendBootCompleted();

        assertFalse(backup.exists());
        ShadowAlarmManager.ScheduledAlarm alarm = backupAlarm();
        assertEquals(30 * DAY, alarm.interval);
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 20 * DAY - 10000 && ahead <= 20 * DAY);
    }

    @Test
    public void afterBootNothingHappensWithAutoBackupOff() {
        // With auto backup off, even an overdue check leaves no backup file and no alarm.
        AppUtils.setAutoBackup(app, false);
        lastCheckedDaysAgo(8);
        alarms.getNextScheduledAlarm();
        sendBootCompleted();

        assertFalse(backup.exists());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
