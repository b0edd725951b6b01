/* Stand-in for the push SDK's manager, which no registry serves: it keeps the settings it is given. */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {

    private boolean pushEnabled = false;
    private boolean userNotificationsEnabled = false;
    private DefaultNotificationFactory factory = null;

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        this.factory = factory;
    }
}
