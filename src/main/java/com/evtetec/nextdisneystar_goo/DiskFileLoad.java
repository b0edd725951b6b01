/*
 * Loads one file off the UI thread as an AsyncTask. doInBackground reads the constructor's
 * filename as a Bitmap or a String, depending on type, and stores it in resource. onPostExecute
 * then runs on the UI thread, hands EVENT_FILE_LOADED, the resource and the filename to the
 * callback, and clears every field. The callback is held weakly, so a listener that has been
 * collected is simply not told.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

public class DiskFileLoad extends AsyncTask<String, Void, String> {
	
	private String TAG = "DiskFileLoad";
	
	public static final String EVENT_FILE_LOADED = "EVENT_FILE_LOADED";
	
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_BITMAP = 1;
	public static final int TYPE_STRING = 2;
	
	protected WeakReference<Callback> callback = null;
	protected String filename = null;
	protected int type = TYPE_BITMAP;
	protected Object resource = null;
	
	public DiskFileLoad(String fn, Callback cb, int tp) {
		Log.d(TAG, "NEW DISK FILE LOAD: " + fn);
		filename = fn;
		callback = new WeakReference<Callback>(cb);
		type = tp;
	}

	@Override
	protected String doInBackground(String... params) {

		// The execute arguments are not read; the path always comes from the constructor.
		File file = new File(filename);
       
       	Log.d(TAG, "LOADING ... " + filename);
    	
       
       try {
    	   
       	FileInputStream inStream = new FileInputStream(file);
       	if (type == TYPE_BITMAP) {
       		Log.d(TAG, "... BITMAP");
          	try {
	        	Drawable drawable = Drawable.createFromStream(inStream, "");
	        	// A stream that doesn't decode to a BitmapDrawable throws here and is caught
	        	// below, leaving resource null.
	        	Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
	        	resource = bitmap;
       		} catch (Exception e) {
       			// file not readable as bitmap
       			Log.d(TAG, "internal exception " + e);
       		}
	        inStream.close();
       	} else if (type == TYPE_STRING) {
       		resource = Code.readInputAsString(inStream);
       	} else {
       		Log.d(TAG, "unknown type to load... " + type);
       	}
       	
       } catch (Exception e) {
       		// Any failure, such as a missing file, also leaves resource null, and the callback
       		// still fires with null.
       		Log.d(TAG, "external exception " + e);
       }
		
       return filename;
	}
	
	

	@Override
    protected void onPostExecute(String result) {
		Log.d(TAG, "DATA LOADED FROM " + filename);
       	if (callback != null) {
       		Callback cb = callback.get();
			if (cb != null) {
				cb.callbackFxn(EVENT_FILE_LOADED, resource, filename);
			}
       	}
       	// Clearing afterwards releases the listener and the loaded data once the single callback
       	// has run.
       	callback.clear();
       	callback = null;
       	filename = null;
       	resource = null;
    }
	
}
