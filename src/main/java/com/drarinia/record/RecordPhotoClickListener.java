package com.drarinia.record;

import android.view.View;

/**
 * Calls activity.openSearch() when clicked.
 */
class RecordPhotoClickListener implements View.OnClickListener {

    final RecordActivity activity;

    RecordPhotoClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.openSearch();
    }
}
