package com.drarinia.record.dialog;

import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * Runs on every dismissal, whether from a button, a cancel or code, so the keyboard state is reset
 * in all cases.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final RecordDialog owner;

    DismissListener(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // Hides the soft keyboard requested by showKeyboard before the caller's dismiss callback
        // runs.
        owner.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (owner.dismissListener != null) {
            owner.dismissListener.onDismiss(dialogInterface);
        }
    }

}
