/*
 * Click listener that asks the record screen to show its sort dialog.
 */
package com.drarinia.record;

import android.view.View;

class SortClickListener implements View.OnClickListener {

    final RecordActivity activity;

    SortClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.showSortDialog();
    }
}
