package com.drarinia.record;

import android.view.View;

/**
 * Calls activity.showSortDialog() when clicked.
 */
class RecordSearchClickListener implements View.OnClickListener {

    final RecordActivity activity;

    RecordSearchClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.showSortDialog();
    }
}
