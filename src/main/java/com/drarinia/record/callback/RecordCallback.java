package com.drarinia.record.callback;

/**
 * onStart runs before a backup or restore; onFinish receives its action and the result text.
 */
public interface RecordCallback {
    void onFinish(String action, String result);

    void onStart();
}
