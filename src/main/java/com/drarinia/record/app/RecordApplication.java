/*
 * The application singleton, started before other components. It applies the saved language, and
 * on the first run only it schedules a repeating backup broadcast. It copies five bundled images
 * to record files until one start succeeds with all of them. It then builds two bitmap caches,
 * each a quarter of the maximum heap in KB, and loads the saved sort order. setSortOrder keeps the
 * order in memory and also writes it through AppUtils.
 */
package com.drarinia.record.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.drarinia.record.R;
import com.drarinia.record.util.AppUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class RecordApplication extends Application{
	
	/**
	 * Set by the constructor, and getInstance throws IllegalStateException while it is still null.
	 */
	private static RecordApplication instance;
	private String sortOrder;
	private AlarmManager alarmManager;
	
	private LruCache thumbnailCache;
	private LruCache bitmapCache;
	
	public static RecordApplication getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Application has not been created");
		}
		return instance;
	}
	
	public RecordApplication () {
		instance = this;
	}
	
	/**
	 * Returns whether the file was written. Both streams are closed, also when a read or write
	 * fails.
	 */
	private boolean copyStreamToFile(InputStream imgStream, String name, String ext) {
		byte[] bytes = null;
		// The stream is closed on every path through try-with-resources. available() gives the
		// buffer size and one read fills it.
		try (imgStream) {
			bytes = new byte[imgStream.available()];
			imgStream.read(bytes);
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// A write failure returns false, and initRawResources keeps the first-load flag set
		// because of it.
		try (FileOutputStream fos = new FileOutputStream(AppUtils.getRecordFile(name, ext))) {
			fos.write(bytes);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void setLocale(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, null);
	}
	
	/**
	 * Row bytes times height is the pixel buffer size in bytes. For example, a 100x100 ARGB_8888
	 * bitmap has 400 row bytes, and 400*100/1024 truncates to 39 KB.
	 */
	static int getBitmapSizeKb(Bitmap bitmap){
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
	
	private void initRawResources() {
		SharedPreferences settings = getSharedPreferences("record_load",
				MODE_PRIVATE);
		// A missing key reads as true, so a fresh install takes this branch.
		if (settings.getBoolean("is_first_load", true)) {
			// 首次启动
			InputStream imgStream = getResources().openRawResource( R.raw.phase_one);
			boolean copied = copyStreamToFile(imgStream, "/phase_one", ".png");
			
			InputStream imgStream2 = getResources().openRawResource( R.raw.phase_two);
			// &= on booleans does not short-circuit, so every image is still copied after an
			// earlier copy fails.
			copied &= copyStreamToFile(imgStream2, "/phase_two", ".png");
			
			InputStream imgStream3 = getResources().openRawResource( R.raw.phase_three);
			copied &= copyStreamToFile(imgStream3, "/phase_three", ".png");
			
			InputStream imgStream4 = getResources().openRawResource( R.raw.phase_four);
			copied &= copyStreamToFile(imgStream4, "/phase_four", ".png");
			
			InputStream imgStream5 = getResources().openRawResource( R.raw.phase_five);
			copied &= copyStreamToFile(imgStream5, "/phase_five", ".png");
			
			// The flag is cleared only once every image is written, so a failed copy is tried
			// again on the next start.
			if (copied) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("is_first_load", false);
				editor.commit();
			}
		}
	}
	
	private void applySavedLocale() {
		String localLanguage = AppUtils.getAppLocale(getApplicationContext());
		// The saved value is compared with "en" and "zh_CN", ignoring case. Any other value leaves
		// the system locale in place.
		if (localLanguage.equalsIgnoreCase(Locale.ENGLISH.toString())) {
			setLocale(Locale.ENGLISH);	
		} else if (localLanguage.equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.toString())) {
			setLocale(Locale.SIMPLIFIED_CHINESE);
		}
	}
	
    public void setSortOrder(String order){
        this.sortOrder = order;
        AppUtils.setSortOrder(this, order);
    }
    
    public LruCache getThumbnailCache(){
    	return thumbnailCache;
    }
    
    public LruCache getBitmapCache(){
    	return bitmapCache;
    }
    
    public String getSortOrder(){
        return sortOrder;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		applySavedLocale();
		
		// The flag is set before the alarm is scheduled, so later starts skip this block.
		if (!AppUtils.isFirstChecked(this)) {
			AppUtils.setFirstChecked(this, true);
			AppUtils.saveBackupCheckTime(this);
			
			Intent intent = new Intent();
			intent.setAction("com.drarinia.record.action.BACKUP");
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
			// The interval is in days and is converted to milliseconds. For example, 7 days gives
			// 604,800,000 ms to the first trigger and the same repeat period.
			long firstime = System.currentTimeMillis() + AppUtils.getBackupInterval(this) * 24 * 3600 * 1000;
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			// Cancels any alarm registered under an equal PendingIntent before the new repeating
			// one is set.
			alarmManager.cancel(sender);
			alarmManager.setRepeating(AlarmManager.RTC, firstime, AppUtils.getBackupInterval(this) * 24 * 3600 * 1000, sender);
		}
		
		initRawResources();
		
		// maxMemory is in bytes, and dividing by 1024 gives KB to match sizeOf. For example, a 256
		// MB heap gives 262,144 KB, so each cache gets 65,536 KB and the two together get half the
		// heap.
		final int memClass = ((int) Runtime.getRuntime().maxMemory()) / 1024;
		// 1/4 of the available memory for the memory cache
		final int cacheSize = memClass / 4;
		thumbnailCache = new ThumbnailCache(this, cacheSize);
		bitmapCache = new BitmapCache(this, cacheSize);
		
		
		sortOrder = AppUtils.getSortOrder(this);
		
	}

}
