/*
 * Loads the record cursor off the UI thread through the detail activity's queryRecords, then
 * passes it to loadRecords on the UI thread.
 */
package com.drarinia.record;

import android.database.Cursor;
import android.os.AsyncTask;

class LoadCursorTask extends AsyncTask<Void, Void, Object> {

    final RecordDetailActivity activity;

    LoadCursorTask(RecordDetailActivity recordDetail) {
        activity = recordDetail;
    }

    protected Object loadCursorInBackground(Void... args) {
        return activity.queryRecords();
    }

    @Override
    protected Object doInBackground(Void... args) {
        return loadCursorInBackground(args);
    }

    @Override
    protected void onPostExecute(Object cursor) {
        // The result of a cancelled task is not passed to the activity.
        if (!isCancelled()) {
            activity.loadRecords((Cursor) cursor);
        }
    }
}
