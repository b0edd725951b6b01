/* Stand-in for the Kochava tracker, which no registry serves: it logs each session under "Kochava". */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

public class Feature {

    public Feature(Context context, String appGuid) {
        Log.i("Kochava", "tracker " + appGuid);
    }

    public void startSession() {
        Log.i("Kochava", "start_session");
    }

    public void endSession() {
        Log.i("Kochava", "end_session");
    }
}
