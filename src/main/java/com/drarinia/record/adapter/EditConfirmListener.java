/*
 * Applies a new record title from the edit dialog. The handler receives message code 3 with the
 * numeric record id in arg1 and the text in obj, and the in-memory title is set to the same text.
 * This listener does not refresh the list itself.
 */
package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.drarinia.record.model.RecordItem;

import java.util.List;

// The View.OnClickListener that responds to Confirm Button Click event of Edit Dialog
class EditConfirmListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final List records;
    final int position;
    final EditText editText;

    EditConfirmListener(RecordAdapter adapter, List records, int position, EditText editText) {
        this.adapter = adapter;
        this.records = records;
        this.position = position;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        Message message = adapter.handler.obtainMessage();
        message.what = 3;
        message.arg1 = Integer.parseInt(((RecordItem)records.get(position)).id);
        message.obj = editText.getText().toString();
        ((RecordItem)records.get(position)).title = editText.getText().toString();
        adapter.handler.sendMessage(message);
    }
}
