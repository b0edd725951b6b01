/*
 * Sets up process-wide state when the app starts. It points the bitmap and string caches at a
 * folder on external storage, purges them, and keeps the application as a static context.
 * initUrbanAirship configures and starts push; its ready callback sets up notifications and marks
 * push as initialized, and disablePush acts only once that flag is set. onTerminate shuts down the
 * OneIDWrapper singleton before calling the base class.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.io.File;

public class ApplicationUGC extends MultiDexApplication {
	private static String TAG = ApplicationUGC.class.getSimpleName();	
	private static Context ctx = null;
	public void onCreate() {
	    super.onCreate();
	    
	    // initStatics runs before ctx is assigned, so only code called after this point, such as
	    // initUrbanAirship, can rely on ctx.
	    initStatics();
	    ctx = this;
	    
	    Log.d(TAG, "REFERRAL STORE: 01.02.03");
  	}

	public void initUrbanAirship()
	{
		// ctx is set in onCreate, so this must be called after the application has been created.
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(ctx);

		options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
		options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
		options.productionAppKey = "YOUR_PRODUCTION_APP_KEY";
		options.productionAppSecret = "YOUR_PRODUCTION_APP_SECRET";
		options.inProduction = true;
		options.gcmSender = "YOUR_GCM_SENDER_ID";
		options.analyticsEnabled = false;


		// takeOff returns before the callback runs; the notification settings and the initialized
		// flag take effect only once the callback fires.
		UAirship.takeOff(this,options,new UAirship.OnReadyCallback(){

			@Override
			public void onAirshipReady(UAirship airship) 
			{
				DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(ctx);
				notificationFactory.setSmallIconId(R.mipmap.icon_notification);
				
				notificationFactory.setLargeIcon(R.drawable.ic_launcher);
				
				// Enable airship in the airship manager
				PushManager pushManager = airship.getPushManager();
				pushManager.setPushEnabled(true);
				pushManager.setUserNotificationsEnabled(true);
				
				// Set notification factory
				pushManager.setNotificationFactory(notificationFactory);
				initialized = true;
			}
		});
		
	}

	private void initStatics() {
		// getExternalStoragePath returns null when storage is not mounted, and that null is passed to
		// both caches.
		CacheBitmap.getInstance().setDiskDirectoryPath(getExternalStoragePath());
	    CacheBitmap.getInstance().purgeDiskCacheSize(-1);
	    CacheBitmap.getInstance().purgeDiskCacheTime();
	    CacheString.getInstance().setDiskDirectoryPath(getExternalStoragePath());
	    CacheString.getInstance().purgeDiskCacheSize(-1);
	    CacheString.getInstance().purgeDiskCacheTime();
	}

	/**
	 * Returns <external storage root>/Android/data/<package name>, creating the folder if it is
	 * missing, or null when external storage is not mounted.
	 */
	private String getExternalStoragePath()
    {
		String result = null;
 	
    	String packageName = "com.evtetec.nextdisneystar_goo";
    	
    	final String EXP_PATH = "/Android/data/";
    	
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	File root = android.os.Environment.getExternalStorageDirectory();  
            File expPath = new File(root.toString() + EXP_PATH + packageName );

            Log.e(TAG,"Expansion Path: " +expPath.toString()); 

            // create on sdcard /Android/data/<Package Name>/ if not exists
            if (!expPath.exists()) {
                expPath.mkdir();
            }
            
            result = expPath.toString();
        } 
        // ERROR if external storage devices are unavailable
        else
        {
            Log.e(TAG,"OBB ERROR: External storage device is not mounted.");
        }
  
        return result;
	}


    public void onTerminate(){

		OneIDWrapper.getInstance().onDestroy();

		super.onTerminate();
    }


	/**
	 * Static and set only by the ready callback, so disablePush does nothing until push has
	 * finished starting.
	 */
	private static boolean initialized = false;

	public void disablePush()
	{
		// Any exception from the push manager is logged and swallowed, so callers never see a
		// failure.
		try
		{
			if(initialized)
			{
				UAirship.shared().getPushManager().setPushEnabled(false);
			}
		}
		catch(Exception e)
		{
			Log.d("UAirship DisablePush", e.toString());
		}
	}
}
