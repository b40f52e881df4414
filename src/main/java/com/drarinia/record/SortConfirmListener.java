/*
 * Confirm action of the sort dialog. It applies the checked radio button, passed by its view id,
 * then refreshes the records.
 */
package com.drarinia.record;

import android.view.View;
import android.widget.RadioGroup;

class SortConfirmListener implements View.OnClickListener {

    final RecordActivity activity;

    final RadioGroup radioGroup;

    SortConfirmListener(RecordActivity ra, RadioGroup rg) {
        activity = ra;
        radioGroup = rg;
    }

    @Override
    public void onClick(View v) {
        // When nothing is checked, the id passed is -1.
        activity.sortRecords(radioGroup.getCheckedRadioButtonId());
        activity.refreshRecords();
    }
}
