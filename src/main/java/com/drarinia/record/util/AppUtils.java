/*
 * Static helpers used across the app. They decode image files at reduced size and turn them
 * upright from their EXIF orientation, and find the image task attached to an ImageView. They also
 * build paths in a .record folder under the public Pictures directory, format dates, and read and
 * write settings in several SharedPreferences files. Each preference getter supplies its own
 * default, so reads made before any setter runs still return a defined value.
 */
package com.drarinia.record.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.drarinia.record.R;
import com.drarinia.record.task.AsyncDrawable;
import com.drarinia.record.task.BitmapWorkerTask;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * Shared by showToast and cancelToast; it is created on the first showToast call and reused
     * after that.
     */
    private static Toast toast;

    /**
     * Expects options filled by a bounds-only decode. Returns 1 when the image already fits;
     * otherwise it returns the smaller of the rounded height and width ratios. Example: a 1000x500
     * image for 400x400 gives a height ratio of round(1.25)=1 and a width ratio of round(2.5)=3,
     * so 1 is chosen.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;

        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: first only the bounds, to pick a sample size for the target width and
     * height, then the pixels at that size. The result is rotated by the same file's EXIF
     * orientation, and null is returned when the file cannot be decoded.
     */
    public static Bitmap decodeSampledRotated(String path, int width, int height) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels; the flag must be cleared again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        Bitmap rotate;

        if (bitmap == null) {
            rotate = null;
        } else {

            String orientationTag = null;
            // An unreadable EXIF block is only logged; the tag stays null and the image is treated
            // as upright.
            try {
                ExifInterface exif = new ExifInterface(path);
                orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The tag is a decimal string. Only the three rotate constants change the angle; any
            // other value, mirrored orientations included, leaves it at 0.
            int orientation = (orientationTag != null) ?
                    Integer.parseInt(orientationTag) : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);

            // Copies the whole bitmap through the rotation matrix with filtering on. At 90 or 270
            // degrees, width and height swap, so a 400x300 decode becomes 300x400.
            rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }

        return rotate;
    }

    /**
     * Uses the same EXIF-based rotation as decodeSampledRotated, but the caller gives the sample
     * size and no bounds pass is made. For example, a sampledSize of 2 decodes a 2000x1000 file at
     * about 1000x500.
     */
    public static Bitmap decodeFileRotated(File file, int sampledSize) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampledSize;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        Bitmap rotate;

        if (bitmap == null) {
            rotate = null;
        } else {

            String orientationTag = null;
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int orientation = (orientationTag != null) ?
                    Integer.parseInt(orientationTag) : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationAngle = 90;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationAngle = 180;
            }

            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationAngle = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);

            rotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }

        return rotate;
    }

    /**
     * Returns the worker task recorded in the view's AsyncDrawable; a null view, an empty view or
     * any other drawable type yields null.
     */
    public static BitmapWorkerTask getImageTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Creates the .record folder when it is missing; only the path of the file is built, not the
     * file itself.
     */
    public static File getRecordFile(String fileName, String fileExt) {

        final File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        final File directory = new File(file.getAbsolutePath() + "/.record/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // No separator is added between the directory and fileName, so the name joins the
        // directory name unless fileName starts with "/". getTimestampedRecordFile adds the slash.
        return new File(directory.getAbsoluteFile() + fileName + fileExt);
    }

    /**
     * Reads the key that setSortOrder writes in the sort_selected file, and falls back to
     * modify_time when nothing has been saved.
     */
    public static String getSortOrder(Context context) {
        final SharedPreferences shared = context.getSharedPreferences("sort_selected",
                Context.MODE_PRIVATE);
        return shared.getString("selected_sort", "modify_time");
    }

    /**
     * The pattern comes from a string resource, so it can differ by locale. A new SimpleDateFormat
     * is made on each call because instances of that class are not safe to share across threads.
     */
    public static String formatDate(Context context, long time) {

        final String pattern = context.getString(R.string.date_formate);
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        return dateFormat.format(new Date(time));
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String formatDate(String pattern, long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(time));
    }

    /**
     * Stored under backup_interval in the auto_backup file; getBackupInterval returns 7 until this
     * runs. commit writes synchronously and its success flag is ignored.
     */
    public static void setBackupInterval(Context context, int interval) {

        final SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("backup_interval", interval);
        editor.commit();
    }

    /**
     * Written with commit, so getSortOrder sees the new value as soon as this returns.
     */
    public static void setSortOrder(Context context, String order) {

        final SharedPreferences shared = context.getSharedPreferences("sort_selected",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putString("selected_sort", order);
        editor.commit();
    }

    public static void setShowStatusBar(Context context, boolean isShowStatusBar) {
        SharedPreferences shared = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_show_status_bar", isShowStatusBar);
        editor.commit();
    }

    /**
     * Adds FLAG_FULLSCREEN only when the status bar setting is off; when the setting is on, the
     * window's flags are left as they are.
     */
    public static void applyStatusBarFlag(Window window) {
        if (!isShowStatusBar(window.getContext())) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static boolean hasHoneycomb() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Returns false when the view's current task already loads the same url, so no new load is
     * needed. A task for a different url is cancelled with interruption allowed and true is
     * returned; true is also returned when the view has no task.
     */
    public static boolean cancelPotentialDownload(String url, ImageView imageView) {

        final BitmapWorkerTask bitmapWorkerTask = getImageTask(imageView);

        if (bitmapWorkerTask != null) {

            final String bitmapData = bitmapWorkerTask.imageUrl;

            if (!bitmapData.equals(url)) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }

        }

        return true;
    }

    /**
     * Builds the directory, a slash, fileName, the current time and fileExt, so calls made in
     * different seconds get different names; the slash keeps fileName inside the folder.
     */
    public static File getTimestampedRecordFile(String fileName, String fileExt) {

        final File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);

        final File directory = new File(file.getAbsolutePath() + "/.record/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // "HH" is the 24-hour clock, so files taken 12 hours apart get different names.
        String pattern = "yyyy-MM-dd-HH-mm-ss";

        return new File(directory.getAbsoluteFile() + "/" + fileName
                + formatNow(pattern) + fileExt);
    }

    /**
     * Falls back to 1.0 only when the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) {

        String versionName = "1.0";

        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Hides the shared Toast if one was ever created; the Toast is kept for later showToast calls.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Saved under app_locale in the settings file; getAppLocale returns auto when nothing is
     * stored.
     */
    public static void setAppLocale(Context context, String defLocale) {

        final SharedPreferences shared = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putString("app_locale", defLocale);
        editor.commit();
    }

    public static void setAutoBackup(Context context, boolean isAutoBackup) {

        final SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_auto_backup", isAutoBackup);
        editor.commit();
    }

    /**
     * The Toast keeps the context from the first call; later calls only swap its text and show it
     * again.
     */
    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }

        toast.setText(text);
        toast.show();
    }

    public static void setFirstChecked(Context context, boolean isFirstChecked) {
        SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("is_first_checked", isFirstChecked);
        editor.commit();
    }

    public static boolean isShowStatusBar(Context context) {
        SharedPreferences shared = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        return shared.getBoolean("is_show_status_bar", true);
    }

    /**
     * Stores the current time in milliseconds as a string in the restore_backup file, unlike the
     * backup check time, which is stored as a long in auto_backup.
     */
    public static void saveBackupTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences("restore_backup",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("backup_time", String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * When no check has been saved, the current time is returned, so the time since the last check
     * reads as about 0.
     */
    public static long getBackupCheckTime(Context context) {
        SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);
        return shared.getLong("backup_check_time", System.currentTimeMillis());
    }

    public static void saveBackupCheckTime(Context context) {

        SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = shared.edit();
        editor.putLong("backup_check_time", System.currentTimeMillis());
        editor.commit();
    }

    public static int getBackupInterval(Context context) {

        final SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        return shared.getInt("backup_interval", 7);
    }

    public static boolean isAutoBackup(Context context) {

        final SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        return shared.getBoolean("is_auto_backup", true);
    }

    public static boolean isFirstChecked(Context context) {

        final SharedPreferences shared = context.getSharedPreferences("auto_backup",
                Context.MODE_PRIVATE);

        return shared.getBoolean("is_first_checked", false);
    }

    public static String getAppLocale(Context context) {

        final SharedPreferences shared = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        return shared.getString("app_locale", "auto");
    }

}
