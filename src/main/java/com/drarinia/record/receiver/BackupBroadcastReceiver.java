/*
 * Handles a broadcast by first saving the backup check time through AppUtils and then starting a
 * BackupTask with the argument backup.
 */
package com.drarinia.record.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarinia.record.task.BackupTask;
import com.drarinia.record.util.AppUtils;

public class BackupBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.saveBackupCheckTime(context);
        startBackup(context);
    }

    private void startBackup(Context context) {
        new BackupTask(context).execute("backup");
    }
}
