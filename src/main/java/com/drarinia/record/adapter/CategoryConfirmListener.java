/*
 * Applies the category picked in the dialog to one record. The checked radio button id is the
 * category id, because showCategoryDialog gives each button its category's id. The record is
 * updated in memory, the handler gets message code 6 with the record id and new category, and the
 * list is redrawn so the type label changes.
 */
package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import com.drarinia.record.model.RecordItem;

import java.util.List;

// The View.OnClickListener that responds to Confirm Button Click event of CategoryDialog
class CategoryConfirmListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final List records;
    final int position;
    final RadioGroup group;

    CategoryConfirmListener(RecordAdapter adapter, List records, int position, RadioGroup group) {
        this.adapter = adapter;
        this.records = records;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        Message message = adapter.handler.obtainMessage();
        message.what = 6;
        // Integer.parseInt throws NumberFormatException if the record id is not a decimal integer,
        // before anything is changed.
        message.arg1 = Integer.parseInt(((RecordItem) records.get(position)).id);
        message.arg2 = group.getCheckedRadioButtonId();
        ((RecordItem)records.get(position)).category = group.getCheckedRadioButtonId();
        adapter.handler.sendMessage(message);
        adapter.notifyDataSetChanged();
    }
}
