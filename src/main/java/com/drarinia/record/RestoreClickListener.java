/*
 * Confirm action of the restore dialog. It starts the background restore through runWorkerTask
 * with "restore".
 */
package com.drarinia.record;

import android.view.View;

class RestoreClickListener implements View.OnClickListener {

    final RestoreBackupActivity activity;

    RestoreClickListener(RestoreBackupActivity restore) {
        activity = restore;
    }

    @Override
    public void onClick(View v) {
        activity.runWorkerTask("restore");
    }
}
