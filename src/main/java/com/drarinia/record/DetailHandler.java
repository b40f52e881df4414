/*
 * Handles messages for the record detail screen by code on the handler's thread. The codes cover
 * list refreshes, item text updates, item deletion through DeleteRecordItemTask, hiding the list,
 * deleting the temp photo, and focusing the title field with the soft keyboard.
 */
package com.drarinia.record;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarinia.record.model.ItemText;
import com.drarinia.record.model.KeyValue;

class DetailHandler extends Handler {

    final RecordDetailActivity activity;

    DetailHandler(RecordDetailActivity rd) {
        activity = rd;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Codes 1000 and 1004 both only refresh the adapter.
                activity.recordAdapter.notifyDataSetChanged();
                break;
            case 1003:
                // msg.obj must be an ItemText holding the new title and description.
                activity.recordDatabase.updateRecordItemText(msg.arg1, ((ItemText) msg.obj).title, ((ItemText) msg.obj).description);
                activity.recordAdapter.notifyDataSetChanged();
                break;
            case 1001:
                // arg1 is the parent record id and arg2 the item id. msg.obj must be a
                // KeyValue of file path to image path.
                new DeleteRecordItemTask(activity, msg.arg1, msg.arg2, (KeyValue) msg.obj).execute();
                activity.recordAdapter.notifyDataSetChanged();
                if (activity.recordAdapter.size() == 0) {
                    activity.setListVisible(View.GONE);
                }
                break;
            case 1002:
                activity.setListVisible(View.GONE);
                break;
            case 1004:
                activity.recordAdapter.notifyDataSetChanged();
                break;
            case 1006:
                activity.deleteTempPhoto();
                break;
            case 1005:
                activity.titleEdit.requestFocus();
                // Focus is requested first so that the field the keyboard opens for is the title
                // field. Flag 0 asks for the keyboard with no extra flags.
                activity.inputMethodManager.showSoftInput(activity.titleEdit, 0);
                break;
            default:
                break;
        }
    }
}
