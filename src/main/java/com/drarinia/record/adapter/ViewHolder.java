/*
 * Holds the views of one record row, looked up once in RecordAdapter.generateView and stored as
 * the row's tag, so fillValues can rebind without searching again.
 */
package com.drarinia.record.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final RecordAdapter adapter;
    TextView titleView;
    TextView timeView;
    TextView countView;
    TextView typeView;
    ImageView deleteButton;
    ImageView editButton;
    ImageView imageView;
    ImageView categoryButton;
    ImageView pinButton;

    ViewHolder(RecordAdapter adapter) {
        this.adapter = adapter;
    }
}
