/*
 * Hosts a DetailViewActivity fragment on phones: it adds the fragment over the whole content area
 * with the intent's extras as arguments, keeps a reference to it, and forwards its click handlers
 * to that fragment.
 */
package com.evtetec.nextdisneystar_goo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class DetailsActivity extends UGCMenuActivity {
	
	public static final String TAG = "DetailsActivity";
	
	private DetailViewActivity details = null;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// close immediately on tablets
		if (MainActivity.isTablet()) {
			finish();
		} else if (savedInstanceState == null) {
			details = new DetailViewActivity();
			details.setArguments(getIntent().getExtras());
			
			// The fragment is tied to android.R.id.content, the same id used to look it up again
			// after re-creation.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commit();	
		} else {
			// re-created: the fragment manager has restored the details fragment
			details = (DetailViewActivity) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}
	
	// click handlers forwarded to the details fragment
    public void handleClickButtonDetailsEnter(View v) { 
    	Log.d(TAG, "handleClickButtonDetailsEnter"); 
    	
    	// details stays null when the activity finished on a tablet, so each handler then only
    	// logs.
    	if (details != null)
    		details.handleClickButtonDetailsEnter(v);
    } 
    
    public void handleClickButtonMore(View v) {
    	Log.d(TAG, "handleClickButtonMore"); 
    	
    	if (details != null)
    		details.handleClickButtonMore(v);
    }
    
	/**
	 * Overrides the base activity's handler without calling it, so only the fragment reacts.
	 */
	@Override
	public void handleLinkPreviousOnClick(View v) {
    	Log.d(TAG, "handleLinkPreviousOnClick");
    	if (details != null)
    		details.handleLinkPreviousOnClick(v);
	}
    
	@Override
	public void handleHeaderIconPrevOnClick(View v) {
	    Log.d(TAG, "handleHeaderIconPrevOnClick");
    	if (details != null)
    		details.handleHeaderIconPrevOnClick(v);
	}
}
