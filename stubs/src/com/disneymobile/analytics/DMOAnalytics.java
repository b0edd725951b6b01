/*
 * Stand-in for the analytics SDK, which no registry serves. Every event is written with its
 * context to android.util.Log under the tag "DMOAnalytics", so runs and tests can see it.
 */
package com.disneymobile.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class DMOAnalytics {

    public static final String TAG = "DMOAnalytics";

    public DMOAnalytics(Context context) {
    }

    public void logAnalyticsEventWithContext(String event, JSONObject context) {
        Log.i(TAG, event + " " + context);
    }

    public void logEventWithContext(String event, JSONObject context) {
        Log.i(TAG, event + " " + context);
    }

    public void logAppStart() {
        Log.i(TAG, "app_start");
    }

    public void logAppEnd() {
        Log.i(TAG, "app_end");
    }

    public void logAppBackground() {
        Log.i(TAG, "app_background");
    }

    public void logAppForeground() {
        Log.i(TAG, "app_foreground");
    }
}
