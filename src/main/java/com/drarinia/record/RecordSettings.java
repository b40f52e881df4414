/*
 * Settings screen with rows for status bar visibility, app language, rating the app in the store
 * and opening the backup restore screen. Each row click goes through onClick; the status bar row
 * flips a checkbox whose SettingsCheckedListener acts on the change. The language dialog
 * preselects the stored locale, and LanguageSelectListener works with getLocaleForId, saveLanguage
 * and applyLocale, which updates the resource configuration and restarts RecordActivity when the
 * language differs from the stored one.
 */
package com.drarinia.record;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarinia.record.app.BaseActivity;
import com.drarinia.record.dialog.RecordDialog;
import com.drarinia.record.util.AppUtils;

import java.util.Locale;

/**
 * Change status bar visiblity, language, restore backup ,feedback to app store
 */
public class RecordSettings extends BaseActivity implements View.OnClickListener {

    private View statusBarRow;
    private CheckBox statusBarCheckBox;
    private View languageRow;
    private View rateRow;
    private View restoreRow;

    /**
     * Maps a radio button id from the language dialog to a Locale; an unknown id returns null.
     */
    Locale getLocaleForId(int id) {
        Locale locale = null;
        switch (id) {
            case R.id.auto:
                // "auto" is a marker locale that applyLocale replaces with the device default.
                locale = new Locale("auto");
                break;
            case R.id.english:
                locale = Locale.ENGLISH;
                break;
            case R.id.chinese:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    void saveLanguage(String selectedLanguage) {
        AppUtils.setAppLocale(getApplicationContext(), selectedLanguage);
    }

    void applyLocale(Locale locale) {
        // The marker is resolved first, so "auto" on an English device compares as "en".
        if ("auto".equals(locale.toString())) {
            locale = Locale.getDefault();
        }
        String appLocale = AppUtils.getAppLocale(getApplicationContext());
        // The stored locale string is compared case-insensitively with Locale.toString(), such as
        // "en" or "zh_CN"; an equal value does nothing.
        if (!locale.toString().equalsIgnoreCase(appLocale)) {
            Configuration configuration = getResources().getConfiguration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, null);
            Intent intent = new Intent();
            intent.setClass(this, RecordActivity.class);
            //go to recordlist
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("refresh_app", "not_show_cover");
            startActivity(intent);
        }
    }

    private void setupViews() {
        statusBarRow = findViewById(R.id.settings_status_bar);
        statusBarRow.setOnClickListener(this);
        languageRow = findViewById(R.id.settings_language);
        languageRow.setOnClickListener(this);
        rateRow = findViewById(R.id.settings_rate_record);
        rateRow.setOnClickListener(this);
        restoreRow = findViewById(R.id.settings_restore_backup);
        restoreRow.setOnClickListener(this);
        statusBarCheckBox = (CheckBox) findViewById(R.id.settings_set_status_bar);
        statusBarCheckBox.setOnCheckedChangeListener(new SettingsCheckedListener(this));
    }

    private void initStatusBarCheckBox() {
        statusBarCheckBox.setChecked(AppUtils.isShowStatusBar(getApplicationContext()));
    }

    private void rateApp() {
        // Opens the store page for this app's own package name; without an app to handle the
        // market link nothing happens.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void openRestoreBackup() {
        Intent intent = new Intent();
        intent.setClass(this, RestoreBackupActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    private void showLanguageDialog() {
        RecordDialog dialog = new RecordDialog(this, getString(R.string.language_dialog_title));
        LayoutInflater inflater = LayoutInflater.from(this);
        View content = inflater.inflate(R.layout.language_dialog, null);
        RadioGroup radioGroup = (RadioGroup) content.findViewById(R.id.language_group);
        radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioGroup.setGravity(Gravity.LEFT);
        dialog.addContent(content);

        RadioButton autoLanguageRadio = (RadioButton) content.findViewById(R.id.auto);
        RadioButton englishRadio = (RadioButton) content.findViewById(R.id.english);
        RadioButton chineseRadio = (RadioButton) content.findViewById(R.id.chinese);

        // The stored locale picks the checked radio button; a value matching none of the three
        // leaves all unchecked.
        String language = AppUtils.getAppLocale(this);
        if ("auto".equalsIgnoreCase(language)) {
            autoLanguageRadio.setChecked(true);
        } else if (Locale.ENGLISH.toString().equalsIgnoreCase(language)) {
            englishRadio.setChecked(true);
        } else if (Locale.SIMPLIFIED_CHINESE.toString().equalsIgnoreCase(language)) {
            chineseRadio.setChecked(true);
        }

        dialog.show();
        // Confirming the dialog passes the radio group to LanguageSelectListener, which reads the
        // checked button.
        dialog.setPositiveListener(new LanguageSelectListener(this, radioGroup));
    }

    private void toggleStatusBar() {
        // Clicking the row flips the checkbox, so the checked-change listener handles both the row
        // and the box itself.
        if (statusBarCheckBox.isChecked()) {
            statusBarCheckBox.setChecked(false);
        } else {
            statusBarCheckBox.setChecked(true);
        }
    }

    @Override
    public String getAppTitle() {
        return getString(R.string.record_settings);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settings_status_bar:
                toggleStatusBar();
                break;
            case R.id.settings_language:
                showLanguageDialog();
                break;
            case R.id.settings_rate_record:
                rateApp();
                break;
            case R.id.settings_restore_backup:
                openRestoreBackup();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_settings);
        super.initViews();
        setupViews();
        // The listener is already attached, so setting the stored value here can trigger it when
        // the checked state changes.
        initStatusBarCheckBox();
    }
}
