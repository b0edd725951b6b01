/*
 * Shows an uploading view whose image fills from the bottom in a repeating loop. Each onResume
 * builds a Ticker with this fragment as its callback. Every tick calls callbackFxn, which posts
 * loadingTimeout to the UI thread; there the fill fraction grows by 0.02 and wraps to zero after
 * passing 1.0. loadPercent then redraws the image and copies UploadInterface.uploadPercentage into
 * the text. onPause stops and kills the ticker, and the static helpers attach a new instance to an
 * activity's or a fragment's manager.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

// NDS Loading fragment
public class NDSLoadingFragment extends Fragment implements Callback
{
	private Ticker loadingTimer;
	private static int TIMER_SPEED = 50;
	private static float PERCENT_INCREMENT = 0.02f; 
	/**
	 * Kept across pause and resume, so the loop carries on from where it stopped.
	 */
	private float loadingPct = 0.0f;
	
	public static NDSLoadingFragment addToActivity(FragmentActivity activity, int containerViewId, String tag)
	{
		return addToFragmentManager(activity.getSupportFragmentManager(), containerViewId, tag);
	}
	
	public static NDSLoadingFragment addToFragment(Fragment fragment, int containerViewId, String tag)
	{
		return addToFragmentManager(fragment.getChildFragmentManager(), containerViewId, tag);
	}
	
	private static NDSLoadingFragment addToFragmentManager(FragmentManager fm, int containerViewId, String tag)
	{
		NDSLoadingFragment loading = new NDSLoadingFragment();
		FragmentTransaction ft = fm.beginTransaction();
		if (tag != null)
			ft.add(containerViewId, loading, tag);
		else
			ft.add(containerViewId, loading);
		
		ft.commit();
		// Running pending transactions attaches the fragment before the instance is returned,
		// instead of on a later pass of the main thread.
		fm.executePendingTransactions();
		return loading;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		Log.d("TAG", " ---------------------------------------------------------- onCreateView");
		View v = inflater.inflate(R.layout.fragment_loading_nds, container, false);
		TextView textUploading = (TextView) v.findViewById(R.id.textUploading);
		textUploading.setTypeface(MainActivity.mFontRegular);
		return v;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Start the loading animation
		this.loadingTimer = new Ticker(TIMER_SPEED);
		this.loadingTimer.setCallback(this);
		this.loadingTimer.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// A killed ticker is not reused, because onResume always builds a new one.
		this.loadingTimer.stop();
		this.loadingTimer.kill();
	}

	// Load percentage
	// fraction:  value between 0.0 and 1.0.
	private void loadPercent(float fraction)
	{
		View view = this.getView();
		// Ticks that arrive while the fragment has no view do nothing.
		if (view == null)
			return;

		ImageView img = (ImageView) view.findViewById(R.id.loadingImage);
	
		// Generate loading bitmap with vertical fill level determined by input value
		Drawable draw = getResources().getDrawable(R.drawable.nds_loading_mask);
		// The mask resource must be a bitmap drawable for this cast. A new ARGB bitmap is drawn on
		// each tick, so the resource's own bitmap is left as it is.
		Bitmap bitmap = ((BitmapDrawable) draw).getBitmap();
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Row where the fill starts: with a mask 200 pixels high and a fraction of 0.25, mid is
		// 150, so rows 150 to 200 are tinted and rows 0 to 150 are cleared.
		int mid = (int) (bitmap.getHeight() * (1.0f-fraction));
		RectF rect = new RectF();
		Paint paint = new Paint();
		// MULTIPLY multiplies both colour and alpha. The opaque colour tints the mask below mid,
		// and the fully transparent colour drawn next makes everything above mid transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		paint.setColor(0xFFF83A56);
		rect.set(0, mid, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRect(rect, paint);

		paint.setColor(0x00000000);
		rect.set(0, 0, bitmap.getWidth(), mid);
		canvas.drawRect(rect, paint);
		paint.setXfermode(null);
		
		img.setImageBitmap(newBitmap);
		
		//Update upload percentage
		TextView textUploading = (TextView) view.findViewById(R.id.textUploading);
		textUploading.setText(UploadInterface.uploadPercentage);
		

	}

	// Loading timeout.
	private void loadingTimeout()
	{
		// At 0.02 per tick, the fill takes about 50 ticks to reach the top before it restarts
		// empty.
		loadingPct += PERCENT_INCREMENT;
		
		if (loadingPct > 1.0)
		{
			loadingPct = 0.0f;
		}
		
		loadPercent(loadingPct);
	}
	
	// Callback function from timeout.  Need to run on the UI thread to update the UI.
	public void callbackFxn(String eventName, Object ...args)
	{
		Runnable action = new Runnable() {
	        @Override
	        public void run()
	        {
	        	loadingTimeout();
	        }
	    };

	    getActivity().runOnUiThread(action);
	}

}
