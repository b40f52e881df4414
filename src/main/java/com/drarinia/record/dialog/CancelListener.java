/*
 * Forwards the dialog's cancel event to the cancel listener the owning RecordDialog holds at that
 * moment, and does nothing when none is set.
 */
package com.drarinia.record.dialog;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final RecordDialog owner;

    CancelListener(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

        if (owner.cancelListener != null) {
            owner.cancelListener.onCancel(dialogInterface);
        }

    }

}
