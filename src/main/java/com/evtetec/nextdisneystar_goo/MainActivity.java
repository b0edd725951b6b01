/*
 * Starts the app. onCreate builds the shared typefaces, the analytics and Kochava trackers, push
 * and the sign-in settings, and styles the launch screen. It then opens ContestActivity, or asks
 * the age gate first if no age is stored. Other screens read its state through static fields and
 * getters (instance, fonts, layout flags, tracker), so those hold their defaults or null until
 * onCreate has run once. Client id, environment and age live in one private preferences file. As
 * OneIDWrapper's listener it refreshes the MainMenu button on login and logout, and on login also
 * advances a detail screen if one is open.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.disneymobile.analytics.DMOAnalytics;
import com.disneymobile.mocha.support.Support;
import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.kochava.android.tracker.Feature;

/**
 * Launcher. It sets the fonts, analytics, Kochava, push and the sign-in listener, asks the age
 * gate on the first start, then opens the contest list.
 */
public class MainActivity extends UGCMenuActivity implements OneIDWrapper.Listener {

    public static final String TAG = "MainActivity";

    /**
     * Name of the private preferences file that holds the age gate, the client id and the
     * environment.
     */
    private static final String PREFS_NAME = "MainActivity";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ENVIRONMENT = "environment";
    private static final String KEY_AGE_GATE = "age_gate";
    private static final String KOCHAVA_APP_GUID = "konextstar-android";

    /** Set by UGCMenuActivity.checkIfTablet on every screen's start. */
    public static boolean isTablet = false;
    /**
     * Only defaults are set here; in this class, isLandscape is read by isLayoutInBetween and
     * WIDTH_RATIO is not used.
     */
    public static float WIDTH_RATIO = 1f;
    public static boolean isLandscape = false;

    public static Typeface mFontRegular = null;
    public static Typeface mFontMedium = null;
    public static Typeface mFontDemi = null;
    public static Typeface mFontBold = null;

    /**
     * Set to this in onCreate, and nothing in this class resets it.
     */
    public static MainActivity instance = null;
    public static boolean refreshContestList = false;

    /**
     * Static so that getKochavaTracker needs no instance; it is null until the first onCreate.
     */
    private static Feature kochavaTracker = null;
    private DMOAnalytics analytics = null;

    public static boolean isTablet() {
        return isTablet;
    }

    public static Feature getKochavaTracker() {
        return kochavaTracker;
    }

    public DMOAnalytics getAnalyticsInstance() {
        return analytics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // Demi is the medium family at bold style. These are shared statics, so every screen uses
        // the same Typeface objects.
        mFontRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        mFontMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        mFontDemi = Typeface.create("sans-serif-medium", Typeface.BOLD);
        mFontBold = Typeface.create("sans-serif", Typeface.BOLD);

        // Both trackers are built on the application context, not on this activity.
        analytics = new DMOAnalytics(getApplicationContext());
        kochavaTracker = new Feature(getApplicationContext(), KOCHAVA_APP_GUID);
        Support.setContext(getApplicationContext());
        AnalyticsManager.logApplicationStart();
        ((ApplicationUGC) getApplication()).initUrbanAirship();
        // Client id and environment fall back to an empty string until Save_ClientID_ENV has
        // stored them.
        OneIDWrapper.getInstance().updateSettings(LoadClientID(), LoadEnv(), this);

        ImageView background = (ImageView) findViewById(R.id.layoutBackgroundImage);
        background.setImageResource(R.drawable.nextdisneystar_launch_background_main);
        styleMenuHeight(UGCMenu.HEIGHT_MENU_HUGE);
        styleMenuColor(UGCMenu.COLOR_TRANSPARENT);
        styleMenuImageMain("");

        // Only the key's presence matters, not its value: any stored age, including 0, skips the
        // gate.
        if (appPreferences().contains(KEY_AGE_GATE)) {
            startListViewActivity();
        } else {
            askAgeGate();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a real finish logs the stop; a destroy for a configuration change such as rotation
        // does not.
        if (isFinishing()) {
            AnalyticsManager.logApplicationStop();
        }
        super.onDestroy();
    }

    /** Asks the user's age until a whole number is given, keeps it, then opens the list. */
    private void askAgeGate() {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(R.string.age_gate_title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank, non-numeric or out-of-range entry throws NumberFormatException
                        // and shows a fresh dialog. The dialog cannot be cancelled, so the list
                        // opens only after an age is stored.
                        try {
                            int age = Integer.parseInt(input.getText().toString().trim());
                            // commit writes synchronously, so the age is saved before the next
                            // screen starts.
                            appPreferences().edit().putInt(KEY_AGE_GATE, age).commit();
                            startListViewActivity();
                        } catch (NumberFormatException e) {
                            askAgeGate();
                        }
                    }
                })
                .show();
    }

    public int getAgeGateValue() {
        // Returns 0 when no age has been stored.
        return appPreferences().getInt(KEY_AGE_GATE, 0);
    }

    public void startListViewActivity() {
        startActivity(new Intent(this, ContestActivity.class));
    }

    private SharedPreferences appPreferences() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    public String LoadClientID() {
        return appPreferences().getString(KEY_CLIENT_ID, "");
    }

    public String LoadEnv() {
        return appPreferences().getString(KEY_ENVIRONMENT, "");
    }

    /**
     * Both values go through one editor and are committed together.
     */
    public void Save_ClientID_ENV(String clientId, String env) {
        appPreferences().edit().putString(KEY_CLIENT_ID, clientId).putString(KEY_ENVIRONMENT, env).commit();
    }

    /** A phone held in landscape: neither the phone nor the tablet layout quite fits. */
    public boolean isLayoutInBetween() {
        return !isTablet() && isLandscape;
    }

    @Override
    public void onLogin() {
        // GetInstance can return null when no menu exists, and the check skips the refresh in that
        // case.
        MainMenu menu = MainMenu.GetInstance();
        if (menu != null) {
            menu.UpdateButton();
        }
        // Acts on whatever detail screen the static instance refers to, passing false.
        if (DetailViewActivity.instance != null) {
            DetailViewActivity.instance.AdvanceToEnterDetails(false);
        }
    }

    @Override
    public void onLogout() {
        MainMenu menu = MainMenu.GetInstance();
        if (menu != null) {
            menu.UpdateButton();
        }
    }
}
