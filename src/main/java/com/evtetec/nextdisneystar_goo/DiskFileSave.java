/*
 * Writes one object to a file off the UI thread as an AsyncTask. A Bitmap, or a Drawable through
 * its BitmapDrawable bitmap, is written as PNG, and a String is written as text. Any other type,
 * or null, is only logged. onPostExecute then calls the weakly held callback with the filename and
 * the object and clears every field.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.ref.WeakReference;

public class DiskFileSave extends AsyncTask<String, Void, String> {
	
	private String TAG = "DiskFileSave";
	
	protected WeakReference<Callback> callback = null;
	protected String filename = null;
	protected Object resource = null;
	
	public DiskFileSave(Object res, String fn, Callback cb) {
		resource = res;
		filename = fn;
		callback = new WeakReference<Callback>(cb);
	}

	@Override
	protected String doInBackground(String... params) {

		File file = new File(filename);
       
       try {
    	   
       	if (resource != null) {
		       if (resource instanceof Drawable || resource instanceof Bitmap) {
		       	Bitmap bitmap = null;
		       	
		    	   if (resource instanceof Drawable) {
		       		Log.d(TAG, "SAVING BITMAP FROM DRAWABLE");
	
		       		// A Drawable that is not a BitmapDrawable throws ClassCastException here,
		       		// which the outer catch only logs.
		       		bitmap = ((BitmapDrawable)resource).getBitmap();
		    	   } else {
		       		Log.d(TAG, "SAVING BITMAP");
		       		
		    		   bitmap = (Bitmap)resource;
		    	   }
	
		       	FileOutputStream outStream = new FileOutputStream(file);
		       	try {
		       		// PNG is lossless, so the quality argument of 100 does not change the output.
		       		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		       		outStream.flush();
		       	} finally {
		       		outStream.close();
		       	}
		       	
		       } else if (resource instanceof String) {
		       	FileWriter fileWriter = new FileWriter(file);
		       	try {
		       		fileWriter.write((String)resource);
		       	} finally {
		       		fileWriter.close();
		       	}
		       	
		       } else {
		       	Log.d(TAG, "RESOURCE IS UNKNOWN TYPE");
		       }
		       
       	} else {
       		Log.d(TAG, "RESOURCE IS NULL");
        }
       } catch (Exception e) {
       	Log.d(TAG, "exception " + e);
       }
		
       return filename;
	}
	
	

	@Override
    protected void onPostExecute(String result) {
		Log.d(TAG, "DATA SAVED TO " + filename);
       	if (callback != null) {
       		Callback cb = callback.get();
			if (cb != null) {
				// Unlike DiskFileLoad, this call passes no event name, and the callback runs
				// whether or not the write succeeded.
				cb.callbackFxn(filename, resource);
			}
       	}
       	callback.clear();
       	callback = null;
       	filename = null;
       	resource = null;
    }
	
}
