/*
 * Builds a styled Dialog from the dialog_record layout with a title, a content area for added
 * views and two buttons. Each button and the cancel and dismiss events go to small listener
 * objects that keep a reference to this dialog and read its listener fields only when an event
 * fires. Callers can therefore set or replace callbacks at any time, before or after show.
 */
package com.drarinia.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.record.R;

public class RecordDialog {

    private String title;
    /**
     * Package-private so the button listeners can dismiss it; getDialog returns this same
     * instance.
     */
    Dialog dialog;

    private TextView titleView;
    private LinearLayout contentLayout;
    private CheckBox checkBox;
    private Button positiveButton;
    private Button negativeButton;

    /**
     * Read at event time by the four listener classes; each may be null, and then only their
     * built-in handling runs.
     */
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;
    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;

    public RecordDialog(Context context, String title) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_record, null);

        this.title = title;

        positiveButton = (Button) rootView.findViewById(R.id.dialog_positive);
        positiveButton.setOnClickListener(new PositiveClickListener(this));
        negativeButton = (Button) rootView.findViewById(R.id.dialog_negative);
        negativeButton.setOnClickListener(new NegativeClickListener(this));

        checkBox = (CheckBox) rootView.findViewById(R.id.dialog_checkbox);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.dialog_content);

        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        titleView.setText(this.title);

        dialog = new Dialog(context, R.style.RecordDialog);
        dialog.setContentView(rootView);

        dialog.setOnCancelListener(new CancelListener(this));
        dialog.setOnDismissListener(new DismissListener(this));

    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * Views are appended in call order after any content added earlier.
     */
    public void addContent(View content) {
        contentLayout.addView(content);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void show() {
        getDialog().show();
    }

    /**
     * Asks for the soft keyboard to be shown when the dialog's window gets focus.
     */
    public void showKeyboard() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

}
