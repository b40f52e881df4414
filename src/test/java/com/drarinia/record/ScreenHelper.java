package com.drarinia.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives screens the way a user does: runs the main looper, taps dialog buttons, reads texts.
 */
final class ScreenHelper {

    private ScreenHelper() {
    }

    /** AsyncTask work runs on the caller's thread, so a test knows when it has ended. */
    static void runTasksInline() {
        // Each task's work runs at once on the calling thread, instead of on a background
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets the main looper's clock move on, so posted work, layouts and animations run. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Touches the operation view's main button, then, once the leaves have fanned out, the leaf at
     * index 1 (blue) to 4 (yellow), each where it is drawn.
     */
    static void tapLeaf(Activity activity, int index) {
        ViewGroup operationView = activity.findViewById(R.id.operation_view);
        touch(activity, operationView.findViewById(1000));
        // The second touch aims at where the leaf is drawn, so this wait must cover the whole
        // fan-out.
        idle(1000);
        touch(activity, operationView.getChildAt(index));
        idle(20);
    }

    /** A finger down and up on the window, at the centre of the view as it is drawn. */
    private static void touch(Activity activity, View view) {
        // The view's matrix holds its translation, scale and rotation, but not its layout
        // position. For example, a 100 by 100 view moved 50 right maps its centre from (50, 50) to
        // (100, 50).
        float[] centre = {view.getWidth() / 2f, view.getHeight() / 2f};
        view.getMatrix().mapPoints(centre);
        int[] parent = new int[2];
        ((View) view.getParent()).getLocationInWindow(parent);
        float x = centre[0] + view.getLeft() + parent[0];
        float y = centre[1] + view.getTop() + parent[1];
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The events are sent through the decor view, so whichever view is drawn at that point
        // receives them, as with a real finger.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view a RecordDialog holds as its content. */
    static View dialogContent(Dialog dialog) {
        // The first child of dialog_content is the form the dialog was given.
        return ((ViewGroup) dialog.findViewById(R.id.dialog_content)).getChildAt(0);
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.dialog_positive).performClick();
        idle(20);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text that each row of a list or grid shows in its view with that id, in order. */
    static List<String> rowTexts(ViewGroup list, int id) {
        // Only laid-out rows are read, so rows scrolled out of view are missing.
        idle(20);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** The texts of the group's TextView children, in order. */
    static List<String> childTexts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // This fails with a ClassCastException if any child is not a TextView.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
