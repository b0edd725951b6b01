package com.evtetec.nextdisneystar_goo;

import android.os.Environment;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/** ApplicationUGC on a device whose external storage is mounted, with its Android/data folder, as a phone's is. */
public class DeviceApplication extends ApplicationUGC {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
        super.onCreate();
    }
}
