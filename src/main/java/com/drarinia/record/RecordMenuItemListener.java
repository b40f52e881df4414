/*
 * Click listener for an entry in the category popup. It filters records by the id of its text
 * view, then closes the popup.
 */
package com.drarinia.record;

import android.view.View;
import android.widget.TextView;

class RecordMenuItemListener implements View.OnClickListener {

    final RecordActivity activity;
    final TextView textView;

    RecordMenuItemListener(RecordActivity ra, TextView tv) {
        activity = ra;
        textView = tv;
    }

    @Override
    public void onClick(View v) {
        activity.filterByCategory(textView.getId());
        activity.categoryPopup.dismiss();
    }
}
