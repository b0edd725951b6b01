/*
 * Reports whether the device has a data connection, using the Context given to the constructor.
 * isConnected returns false when there is no Context or no connected active network. Otherwise it
 * returns true only when the mobile or wifi network reports connected.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * This object is used to determine if we are connected over wifi or cell
 */
public class NetworkService{

	final String TAG = NetworkService.class.getSimpleName();
	Context ctx = null;

	public NetworkService(Context ctx){
		this.ctx = ctx;
	}

	public boolean isConnected(){
		if (this.ctx != null){
			ConnectivityManager connectManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active_network = connectManager.getActiveNetworkInfo();
			if (active_network == null || !active_network.isConnected()) {
				Log.d(TAG,"isconnected FALSE");
				return false;
			}
	    	NetworkInfo mobile_network= connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    	NetworkInfo wifi_network = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	// An active connection of any other type, such as ethernet, therefore counts as not
	    	// connected.
	    	boolean has_connection = (mobile_network != null && mobile_network.isConnected())
	    			|| (wifi_network != null && wifi_network.isConnected());
	       	Log.d(TAG,"isconnected "+has_connection);
	    	return has_connection;
		}
		else {
			Log.d(TAG,"isconnected FALSE");
			return false;
		}
	}

}
