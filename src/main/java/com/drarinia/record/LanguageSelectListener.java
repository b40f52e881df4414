package com.drarinia.record;

import android.view.View;
import android.widget.RadioGroup;

import java.util.Locale;

// The View.OnClickListener that responds to Language change
class LanguageSelectListener implements View.OnClickListener {
    /**
     * Settings whose locale is applied and saved when the checked language changes.
     */
    final RecordSettings settings;
    final RadioGroup group;

    LanguageSelectListener(RecordSettings settings, RadioGroup group) {
        this.settings = settings;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        Locale locale = settings.getLocaleForId(group.getCheckedRadioButtonId());

        // A null locale means the checked id matches no language, so nothing is applied or saved.
        if (locale != null) {
            // apply the new locale
            settings.applyLocale(locale);

            // save the selected language
            settings.saveLanguage(locale.toString());
        }
    }

}
