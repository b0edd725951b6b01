/*
 * Stand-in for the push SDK, which no registry serves: takeOff is ready at once and hands the
 * callback an instance whose PushManager only keeps its settings; nothing is sent anywhere.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship shared = null;

    private final PushManager pushManager = new PushManager();

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        shared = new UAirship();
        if (callback != null) {
            callback.onAirshipReady(shared);
        }
    }

    /** Throws IllegalStateException before takeOff. */
    public static UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("takeOff was not called");
        }
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
