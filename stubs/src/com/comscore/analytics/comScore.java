/* Stand-in for the comScore SDK, which no registry serves: it logs each call under "comScore". */
package com.comscore.analytics;

import android.util.Log;

public class comScore {

    public static void onEnterForeground() {
        Log.i("comScore", "enter_foreground");
    }

    public static void onExitForeground() {
        Log.i("comScore", "exit_foreground");
    }
}
