package com.drarinia.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start: the launcher intent opens the record list with the seeded record and categories.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSeededRecordAndCategories() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.drarinia.record");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.record_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String title = ((TextView) row.findViewById(R.id.record_title)).getText().toString();
        String count = ((TextView) row.findViewById(R.id.record_count)).getText().toString();
        assertEquals(activity.getString(R.string.default_record_name), title);
        assertEquals("5", count);

        ViewGroup operationView = activity.findViewById(R.id.operation_view);
        operationView.findViewById(1000).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        operationView.getChildAt(1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout entries = popup.getContentView().findViewById(R.id.popup_window_category);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            names.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        List<String> expected = new ArrayList<>();
        for (int id : new int[]{R.string.category_plants, R.string.category_animal, R.string.category_book,
                R.string.category_food, R.string.category_drama}) {
            expected.add(activity.getString(id));
        }
        assertEquals(activity.getString(R.string.category_all), names.remove(0));
        Collections.sort(names);
        Collections.sort(expected);
        assertEquals(expected, names);
        System.out.println("Started " + launcher.getSimpleName() + ": record \"" + title + "\" with " + count
                + " items; categories " + names);
    }
}
