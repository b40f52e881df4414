/*
 * Handles the end of a backup or restore run, comparing the action string case-insensitively. A
 * successful restore returns to the record list, clearing the screens above it and setting the
 * refresh_app extra. After any run it enables both buttons, refreshes the status texts and shows
 * the status as a toast.
 */
package com.drarinia.record;

import android.content.Intent;

import com.drarinia.record.callback.RecordCallback;
import com.drarinia.record.util.AppUtils;

class RestoreCallback implements RecordCallback {

    final RestoreBackupActivity activity;

    RestoreCallback(RestoreBackupActivity backup) {
        activity = backup;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(String from, String status) {
        if (from.equalsIgnoreCase("restore")) {
            if ("Success".equalsIgnoreCase(status)) {
                Intent goHome = new Intent();
                goHome.setClass(activity, RecordActivity.class);
                goHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goHome.putExtra("refresh_app", "not_show_cover");
                activity.startActivity(goHome);
            }
        } else if (from.equalsIgnoreCase("backup")) {
            // The backup time is saved whatever the status is.
            AppUtils.saveBackupTime(activity);
        }
        activity.restoreNowButton.setEnabled(true);
        activity.backupNowButton.setEnabled(true);
        activity.refreshBackupInfo();
        AppUtils.showToast(activity, status);
    }
}
