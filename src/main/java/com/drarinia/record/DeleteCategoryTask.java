package com.drarinia.record;

import android.database.Cursor;
import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a category in the background: first its item image files, then its items, then the
 * record itself.
 */
class DeleteCategoryTask extends AsyncTask<Void, Void, Void> {

    final RecordActivity activity;

    String categoryId;

    public DeleteCategoryTask(RecordActivity ra, String object) {
        super();
        activity = ra;
        categoryId = object;
    }

    protected Void deleteCategoryRecords(Void... args) {
        Cursor cursor = activity.database.queryRecordItemsByParent(categoryId);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndex("image_path"));
                File file = new File(path);
                // Only deletes files whose path contains ".record"; other files are left alone.
                if (file.exists() && path.contains(".record")) {
                    file.delete();
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // categoryId must be numeric, otherwise parseLong throws.
        activity.database.deleteRecordItemsByParent(Long.parseLong(categoryId));
        activity.database.deleteRecord(Long.parseLong(categoryId));
        return null;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return deleteCategoryRecords(args);
    }
}
