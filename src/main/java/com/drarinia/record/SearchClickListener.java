/*
 * Click listener that opens search on the record screen through openSearch.
 */
package com.drarinia.record;

import android.view.View;

class SearchClickListener implements View.OnClickListener {

    final RecordActivity activity;

    SearchClickListener(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.openSearch();
    }
}
