/*
 * Handles a new choice in the backup interval radio group. It maps the checked button to a day
 * count, saves that count, then replaces the scheduled repeating backup alarm with one at the new
 * interval.
 */
package com.drarinia.record;

import android.app.AlarmManager;
import android.widget.RadioGroup;

import com.drarinia.record.util.AppUtils;

class BackupIntervalListener implements RadioGroup.OnCheckedChangeListener {

    final RestoreBackupActivity activity;

    BackupIntervalListener(RestoreBackupActivity restore) {
        activity = restore;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three cases leaves the interval at one day.
        int days = 1;
        switch (checkedId) {
            case R.id.backup_auto_time_one_day:
                days = 1;
                break;

            case R.id.backup_auto_time_one_week:
                days = 7;
                break;

            case R.id.backup_auto_time_one_month:
                days = 30;
                break;
            default:
                break;
        }
        AppUtils.setBackupInterval(activity, days);
        activity.alarmManager.cancel(activity.backupPendingIntent);
        // The 24L makes the arithmetic long, which 30 days needs: 30 * 86400000 = 2592000000 ms is
        // past the int range. The same value is both the delay to the first alarm and the repeat
        // period.
        activity.alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + days * 24L * 3600 * 1000,
                days * 24L * 3600 * 1000, activity.backupPendingIntent);
    }
}
