/*
 * Pauses playback whenever this receiver gets a broadcast and its owning activity is a
 * VideoPlayerActivity; the intent contents are ignored.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LowBattery extends BroadcastReceiver {
	String tag = LowBattery.class.getSimpleName();
	private UGCMenuActivity mActivity = null;
	
	public LowBattery(UGCMenuActivity con)
	{
		mActivity = con;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(mActivity instanceof VideoPlayerActivity)
			((VideoPlayerActivity) mActivity).pauseVideo();
	} 
}
