/*
 * Stand-in for the sign-in service wrapper, which no registry serves. openLogin signs a stand-in
 * user in at once and tells the listener handed to updateSettings; logout signs out and tells it
 * too. Nothing leaves this process.
 */
package com.evtetec.dient.wrappers.oneid;

public class OneIDWrapper {

    /** Hears of sign-in and sign-out. */
    public interface Listener {
        void onLogin();
        void onLogout();
    }

    private static OneIDWrapper instance = null;

    private String clientId = "";
    private String environment = "";
    private String userName = null;
    private String accessToken = null;
    private String ageBand = null;
    private Listener listener = null;

    public static OneIDWrapper getInstance() {
        if (instance == null) {
            instance = new OneIDWrapper();
        }
        return instance;
    }

    public boolean isUserDataAvailable() {
        return accessToken != null;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAccessToken() {
        return accessToken;
    }

    public String getUserAgeBand() {
        return ageBand;
    }

    /** A null listener keeps the one already set. */
    public void updateSettings(String clientId, String environment, Listener listener) {
        this.clientId = clientId;
        this.environment = environment;
        if (listener != null) {
            this.listener = listener;
        }
    }

    public void openLogin() {
        userName = "guest@" + environment;
        accessToken = "stand-in-token-" + clientId;
        ageBand = "ADULT";
        if (listener != null) {
            listener.onLogin();
        }
    }

    public void logout() {
        userName = null;
        accessToken = null;
        ageBand = null;
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onDestroy() {
        listener = null;
    }
}
