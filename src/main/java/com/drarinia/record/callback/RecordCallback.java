package com.drarinia.record.callback;

/**
 * onApply receives a file version and a storage path; onReset takes no arguments.
 */
public interface RecordCallback {
    void onApply(String fileVersion, String storagePath);

    void onReset();
}
