/*
 * Shows an about screen whose version line is the dialog_about_version format string filled with
 * the version name from AppUtils.
 */
package com.drarinia.record;

import android.os.Bundle;
import android.widget.TextView;

import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.util.AppUtils;

public class RecordAboutActivity extends BaseActivity {

    @Override
    public String getAppTitle() {
        return getString(R.string.category_about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_about);
        super.initViews();
        showVersion();
    }

    private void showVersion() {
        TextView versionCode = (TextView) findViewById(R.id.version);
        versionCode.setText(String.format(getString(R.string.dialog_about_version), AppUtils.getVersionName(this)));
    }
}
