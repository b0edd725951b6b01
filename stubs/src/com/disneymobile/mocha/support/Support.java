/* Stand-in for the support library's context holder, which no registry serves. */
package com.disneymobile.mocha.support;

import android.content.Context;

public class Support {

    private static Context context = null;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
