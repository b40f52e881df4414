/*
 * Runs when deletion is confirmed. It closes the row's swipe layout at once without animation,
 * posts message code 2 with the record id string to the handler, then drops the record from the
 * list.
 */
package com.drarinia.record.adapter;

import android.os.Message;
import android.view.View;

import com.drarinia.record.model.RecordItem;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

// The View.OnClickListener that responds to Confirm Button Click event of DeleteDialog
class DeleteConfirmListener implements View.OnClickListener {
    final RecordAdapter adapter;
    final SwipeLayout swipeLayout;
    final List records;
    final int position;

    DeleteConfirmListener(RecordAdapter adapter, SwipeLayout swipeLayout, List records, int position) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.records = records;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        swipeLayout.close(false);
        Message message = adapter.handler.obtainMessage();
        message.what = 2;
        message.obj = ((RecordItem) records.get(position)).id;
        adapter.handler.sendMessage(message);
        // Removal comes last because the id must be read while position still points at the
        // deleted record and not at the one that follows it.
        records.remove(position);
    }
}
