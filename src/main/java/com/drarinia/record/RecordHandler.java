/*
 * Runs record list work for the main record screen on the handler's thread, keyed by message code.
 * The codes update a record from the string in obj, from arg2, or its pinned flag; insert a
 * category; delete a record with its items in the background; refresh the list; and hide it.
 */
package com.drarinia.record;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecordHandler extends Handler {

    final RecordActivity activity;

    RecordHandler(RecordActivity ra) {
        activity = ra;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 3:
                activity.database.updateRecord(msg.arg1, (String) msg.obj, null, 0);
                activity.adapter.notifyDataSetChanged();
                break;
            case 6:
                activity.database.updateRecord(msg.arg1, null, null, msg.arg2);
                break;
            case 8:
                activity.database.updateRecordPinned(msg.arg1, msg.arg2);
                break;
            case 7:
                activity.database.insertCategory((String) msg.obj);
                break;
            case 2:
                // obj is the record id as a string, parsed as a number inside the task. execute
                // does not wait, so the size check below reads only the adapter's own contents.
                new DeleteRecordWithItemsTask(activity, (String) msg.obj).execute();
                activity.adapter.notifyDataSetChanged();
                if (activity.adapter.size() == 0) {
                    activity.toggleEmptyState(View.GONE);
                }
                break;
            case 1:
                activity.adapter.notifyDataSetChanged();
                break;
            case 5:
                activity.toggleEmptyState(View.GONE);
                break;
            default:
                break;
        }
    }
}
