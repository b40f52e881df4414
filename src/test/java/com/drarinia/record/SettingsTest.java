/*
 * Drives the settings, tips and about screens by building each activity with Robolectric and
 * clicking its rows the way a user would. The status bar and language tests read the stored value
 * back through AppUtils and then check what it does to screens opened afterwards: the fullscreen
 * window flag on a freshly built activity, and the restart intent into the record list. Dialogs
 * are fetched as the latest one shown, so the click that opens a dialog has to come before it is
 * read.
 */
package com.drarinia.record;

import static com.drarinia.record.ScreenHelper.confirm;
import static com.drarinia.record.ScreenHelper.latestDialog;
import static com.drarinia.record.ScreenHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.drarinia.record.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings, tips and about.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each call builds a new activity through create, start and resume, so the status bar test can
     * call it again to see how a screen opened after the change sets up its window.
     */
    private RecordSettings settings() {
        return Robolectric.buildActivity(RecordSettings.class).setup().get();
    }

    /**
     * Opens the language dialog from its row, checks the radio button with the given id and
     * presses the positive button; confirm idles the looper 20 ms so work posted by the button has
     * run before the caller asserts.
     */
    private void chooseLanguage(RecordSettings settings, int radioId) {
        settings.findViewById(R.id.settings_language).performClick();
        Dialog dialog = latestDialog();
        ((RadioButton) dialog.findViewById(radioId)).setChecked(true);
        confirm(dialog);
    }

    @Test
    public void statusBarRowFlipsTheSettingAndLaterScreensFollowIt() {
        RecordSettings settings = settings();
        CheckBox checkBox = settings.findViewById(R.id.settings_set_status_bar);
        // A fresh setup starts with the status bar shown.
        assertTrue(checkBox.isChecked());

        // The row is clicked, not the checkbox, and that one click has to flip both the box and
        // the stored preference.
        settings.findViewById(R.id.settings_status_bar).performClick();
        assertFalse(checkBox.isChecked());
        assertFalse(AppUtils.isShowStatusBar(settings));
        // Only a newly built activity is checked, since the flag comes from the stored value when
        // a screen sets up; FLAG_FULLSCREEN set means the bar is hidden.
        int flags = settings().getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // A second click turns it back, and the flag is cleared again on the next new screen.
        settings.findViewById(R.id.settings_status_bar).performClick();
        assertTrue(AppUtils.isShowStatusBar(settings));
        flags = settings().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void chineseIsStoredAppliedAndTheListRestartsInIt() {
        RecordSettings settings = settings();
        chooseLanguage(settings, R.id.chinese);

        // The locale is stored in language_country form.
        assertEquals("zh_CN", AppUtils.getAppLocale(settings));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP is expected so the restarted list clears the screens above it in
        // the task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Building the list from that exact intent shows the new locale is applied: the favourite
        // navigation label must show its Chinese text.
        RecordActivity list = Robolectric.buildActivity(RecordActivity.class, restart).setup().get();
        assertEquals("收藏", text(list.getWindow().getDecorView(), R.id.navi_favourite));
    }

    @Test
    public void choosingTheStoredLanguageChangesNothing() {
        RecordSettings settings = settings();
        // Storing English first makes the choice match the stored value, so no restart is started
        // and the value stays "en".
        AppUtils.setAppLocale(settings, "en");
        chooseLanguage(settings, R.id.english);

        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("en", AppUtils.getAppLocale(settings));
    }

    @Test
    public void rateOpensTheMarketPageOfThisPackage() {
        RecordSettings settings = settings();
        settings.findViewById(R.id.settings_rate_record).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.drarinia.record"), market.getData());
    }

    @Test
    public void tipsShowThreePagesWhoseDotFollowsThePage() {
        RecordTipsActivity tips = Robolectric.buildActivity(RecordTipsActivity.class).setup().get();
        ViewGroup tipPages = tips.findViewById(R.id.tip_pages);
        ViewPager pager = (ViewPager) tipPages.getChildAt(0);
        ViewGroup dots = (ViewGroup) tipPages.getChildAt(1);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        pager.setCurrentItem(2);
        assertEquals(2, selectedDot(dots));
    }

    /**
     * Returns the index of the one dot drawn from indicator_icon_selected, or -1 if none; a second
     * selected dot fails inside the loop, e.g. selected, normal, normal gives 0.
     */
    private static int selectedDot(ViewGroup dots) {
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            int drawable = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (drawable == R.drawable.indicator_icon_selected) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    @Test
    public void aboutShowsTheManifestVersion() {
        RecordAboutActivity about = Robolectric.buildActivity(RecordAboutActivity.class).setup().get();
        // The expected text is the dialog_about_version format filled with "1.0".
        assertEquals(String.format(about.getString(R.string.dialog_about_version), "1.0"),
                text(about.getWindow().getDecorView(), R.id.version));
    }
}
