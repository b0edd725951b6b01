/* Stand-in for the push SDK's notification factory, which no registry serves: it keeps its icons. */
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {

    private int smallIconId;
    private int largeIconId;

    public DefaultNotificationFactory(Context context) {
    }

    public void setSmallIconId(int id) {
        smallIconId = id;
    }

    public void setLargeIcon(int id) {
        largeIconId = id;
    }
}
