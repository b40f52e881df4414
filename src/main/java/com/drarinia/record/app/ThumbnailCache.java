/*
 * An LRU thumbnail cache keyed by string, whose limit and entry weights are both counted in
 * kilobytes using RecordApplication.getBitmapSizeKb.
 */
package com.drarinia.record.app;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class ThumbnailCache extends LruCache {
	final RecordApplication application;
	
	ThumbnailCache(RecordApplication application, int cacheSize) {
		super(cacheSize);
		this.application = application;
	}

	protected int sizeOfBitmap(String image, Bitmap bitmap) {
		int size = RecordApplication.getBitmapSizeKb(bitmap);
		// Integer division turns bitmaps under 1 KB into 0, so such entries are counted as 1 KB.
		if (size == 0){
			return 1;
		}
		return size;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String)key, (Bitmap)value);
	}
}
