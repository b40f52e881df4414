package com.drarinia.record;

import android.view.View;

/**
 * Calls activity.openFavourites() when clicked.
 */
class RecordWriteClickListener implements View.OnClickListener {

    final RecordActivity activity;

    RecordWriteClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.openFavourites();
    }
}
