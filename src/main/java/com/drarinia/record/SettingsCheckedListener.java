/*
 * Saves the status bar setting whenever the settings switch changes, storing the new checked state
 * through the application context.
 */
package com.drarinia.record;

import android.widget.CompoundButton;

import com.drarinia.record.util.AppUtils;

class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final RecordSettings settings;

    SettingsCheckedListener(RecordSettings recordSettings) {
        settings = recordSettings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.setShowStatusBar(settings.getApplicationContext(), isChecked);
    }
}
