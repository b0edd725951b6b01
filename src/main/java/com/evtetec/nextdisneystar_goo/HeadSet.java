/*
 * Tracks headset plug state from broadcasts carrying a "state" extra. It pauses video in the
 * owning activity when a connected headset is unplugged.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeadSet extends BroadcastReceiver{
	String tag = "HeadSet";
	public boolean headSetConnected = false;
	private UGCMenuActivity mActivity = null;
	public HeadSet(UGCMenuActivity con)
	{
		mActivity = con;
	}
 
    @Override
	public void onReceive(Context context, Intent intent) {
        boolean wasConnected = headSetConnected;

        if (intent.hasExtra("state")){
            if (intent.getIntExtra("state", 0) == 0){
                headSetConnected = false;
            }
            else {
            	headSetConnected = true;
            }
            // Pauses only on a connected-to-disconnected change, e.g. state 1 then 0. Plugging in,
            // or a repeated state, does nothing.
            if( wasConnected && wasConnected != headSetConnected)
            	if(mActivity instanceof VideoPlayerActivity)
            		((VideoPlayerActivity) mActivity).pauseVideo();         
            Log.v(tag, "headSetConnected" + headSetConnected);
        }
    }
}
