/*
 * Takes the record id as a string and reads the image paths of the record's items from the
 * activity's database. All the work runs in doInBackground, so the file and database calls stay
 * off the UI thread.
 */
package com.drarinia.record;

import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a record in the background: first its item image files, then its items, then the
 * record itself.
 */
class DeleteRecordWithItemsTask extends AsyncTask<Void, Void, Void> {

    final RecordActivity activity;

    String recordId;

    public DeleteRecordWithItemsTask(RecordActivity ra, String id) {
        super();
        activity = ra;
        recordId = id;
    }

    protected Void deleteRecordWithItems(Void... args) {
        Cursor cursor = activity.database.queryRecordItemsByParent(recordId);
        // A null or empty cursor skips the file loop, but the item rows and the record row are
        // still deleted.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex("image_path"));
                File file = new File(path);
                // Only existing files whose path contains ".record" are removed.
                if (file.exists() && path.contains(".record")) {
                    file.delete();
                }
            } while (cursor.moveToNext());
        }
        // Closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        // recordId must be numeric, otherwise parseLong throws.
        activity.database.deleteRecordItemsByParent(Long.parseLong(recordId));
        activity.database.deleteRecord(Long.parseLong(recordId));
        return null;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return deleteRecordWithItems(args);
    }
}
