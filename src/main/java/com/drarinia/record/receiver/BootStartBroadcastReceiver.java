/*
 * Reads the auto-backup flag, the interval in days and the last check time from AppUtils, and
 * schedules broadcasts of the BACKUP action through an RTC alarm, which fires only while the
 * device is awake.
 */
package com.drarinia.record.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarinia.record.util.AppUtils;

/**
 * After boot, runs a backup at once if one is overdue and sets a repeating alarm one interval
 * ahead, or else sets a repeating alarm for the rest of the interval.
 */
public class BootStartBroadcastReceiver extends BroadcastReceiver {
    /**
     * Assigned in onReceive and used only there.
     */
    private AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppUtils.isAutoBackup(context)) {
            Intent i = new Intent();
            i.setAction("com.drarinia.record.action.BACKUP");
            // Request code 0 and the same action on every run give an equal PendingIntent, so the
            // cancel calls below remove an alarm set on an earlier boot before the new one is set.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
            long lastBackup = System.currentTimeMillis() - AppUtils.getBackupCheckTime(context);
            // Converts days to milliseconds. The 24L forces long arithmetic; in int math any
            // interval of 25 days or more would overflow, since 25 days is 2,160,000,000 ms.
            long needBackup = AppUtils.getBackupInterval(context) * 24L * 3600 * 1000;
            if (lastBackup >= needBackup) {
                context.sendBroadcast(i);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pi);
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + needBackup, needBackup, pi);
            } else {
                // Remaining wait: with a 7-day interval and a check 3 days ago, the first alarm
                // fires 4 days from now and then every 7 days.
                long firstTime = System.currentTimeMillis() + AppUtils.getBackupInterval(context) * 24L * 3600 * 1000 - lastBackup;
                long interval = AppUtils.getBackupInterval(context) * 24L * 3600 * 1000;
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pi);
                alarmManager.setRepeating(AlarmManager.RTC, firstTime, interval, pi);
            }
        }
    }
}
