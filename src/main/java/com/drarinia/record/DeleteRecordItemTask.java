/*
 * Background task that removes one record item. It deletes the item's file if present, then the
 * item's row, and when an image path was supplied it passes that path to updateRecord for the
 * parent record.
 */
package com.drarinia.record;

import android.os.AsyncTask;

import com.drarinia.record.model.KeyValue;

import java.io.File;

class DeleteRecordItemTask extends AsyncTask<Void, Void, Void> {

    final RecordDetailActivity activity;

    int recordId;
    int itemId;
    String filePath;
    String imagePath;

    public DeleteRecordItemTask(RecordDetailActivity recordDetail, int parentRecord, int recordItemId,
            KeyValue keyValue) {
        super();
        activity = recordDetail;
        itemId = recordItemId;
        recordId = parentRecord;
        filePath = keyValue.key;
        imagePath = keyValue.value;
    }

    protected Void deleteItemInBackground(Void[] args) {
        File file = new File(filePath);
        // A file whose path lacks ".record" stays on disk even when it exists.
        if (file.exists() && filePath.contains(".record")) {
            file.delete();
        }
        activity.recordDatabase.deleteRecordItem(itemId);
        if (imagePath != null) {
            activity.recordDatabase.updateRecord(recordId, null, imagePath, 0);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return deleteItemInBackground(args);
    }
}
