/* Stand-in for the push SDK's settings, which no registry serves. */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public String developmentAppKey;
    public String developmentAppSecret;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean inProduction;
    public String gcmSender;
    public boolean analyticsEnabled = true;

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
