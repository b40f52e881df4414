/*
 * Deletes one photo after confirmation and keeps the parent record in step. Path and ids are read
 * before the item is removed. The photo count held by the activity, which must be a
 * RecordDetailActivity, is decremented, written to the database and returned in the result intent.
 * When the deleted photo was the cover, the first remaining non-empty path becomes the new cover.
 * Finally message code 1001 carries the parent id, photo id and path pair to the handler.
 */
package com.drarinia.record.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.drarinia.record.R;
import com.drarinia.record.RecordDetailActivity;
import com.drarinia.record.model.PhotoItem;
import com.drarinia.record.model.KeyValue;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

// The View.OnClickListener that responds to Confirm Button Click event of DeleteDialog
class ItemDeleteConfirmListener implements View.OnClickListener {
    final RecordGridAdapter adapter;
    final View itemView;
    final List records;
    final int position;

    ItemDeleteConfirmListener(RecordGridAdapter adapter, View itemView, List records, int position) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.records = records;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        swipeLayout.close(false);
        String path = ((PhotoItem) records.get(position)).imagePath;
        int itemId = Integer.parseInt(((PhotoItem) records.get(position)).id);
        // The parent record's id is passed as the first argument of updateRecordCounts and as arg1
        // of the message.
        int parentId = Integer.parseInt(((PhotoItem) records.get(position)).parentId);
        // key holds the deleted path; value stays null unless a new cover path is chosen below.
        KeyValue keyValue = new KeyValue();
        keyValue.key = path;
        keyValue.value = null;
        records.remove(position);
        // The prefix decrement changes the activity field before the call, so a count of 5 becomes
        // 4, and 4 is both stored and sent in the intent.
        adapter.database.updateRecordCounts(parentId, --(((RecordDetailActivity)adapter.activity).recordCounts));
        Intent intent = new Intent();
        intent.putExtra("record_counts", ((RecordDetailActivity)adapter.activity).recordCounts);
        // the deleted image was the cover image, so pick the next one
        if(path != null && path.equals(((RecordDetailActivity) adapter.activity).imagePath) && records.size()>0) {
            // findFirstPath may return null if no remaining photo has a path, and that null is
            // then stored as the cover path.
            keyValue.value = adapter.findFirstPath(records);
            intent.putExtra("new_path", keyValue.value);
            ((RecordDetailActivity) adapter.activity).imagePath = keyValue.value;
        }
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        Message msg = adapter.handler.obtainMessage();
        msg.what = 1001;
        msg.arg1 = parentId;
        msg.arg2 = itemId;
        msg.obj = keyValue;
        adapter.handler.sendMessage(msg);

    }
}
