/*
 * Provides a lazily created singleton bitmap cache built on CacheMemDiskNet. The constructor sets
 * the delayed-read event name, the disk file suffix and the bitmap data type, and getImmediate
 * casts the base class's result to Bitmap.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;

public class CacheBitmap extends CacheMemDiskNet {

    public static final String EVENT_DELAYED_READ = "CacheBitmap.EVENT_DELAYED_READ";

    private static CacheBitmap instance = null;

    public static CacheBitmap getInstance() {
        if (instance == null) {
            instance = new CacheBitmap();
        }
        return instance;
    }

    public CacheBitmap() {
        EVENT_DELAY_NAME=EVENT_DELAYED_READ;
        HDD_SUFFIX=".bitmap.cache.tmp";
        setType(TYPE_DATA_BITMAP);
    }
    public Bitmap getImmediate(String url){
        return (Bitmap) super.getImmediate(url);
    }
}
