/*
 * Serves as a base activity that opens a full-screen window with no title bar, shows the default
 * menu layout, and hands header, content, background and device work to a UGCMenu it owns, mostly
 * as one-line forwards. onCreate also measures the screen to set MainActivity's tablet, landscape
 * and width-ratio statics, and posts a runnable so subclasses get onViewAvailable once the root
 * view runs posted work. onStart and onStop compare the static lastActivity name to send
 * foreground and background analytics only when the same activity returns or leaves. onResume and
 * onPause register and unregister headset and low-battery receivers in pairs. Tokens are stored in
 * a TOKENS preferences file shared by all activities, and the age check reads OneIDWrapper.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.comscore.analytics.comScore;
import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.kochava.android.tracker.Feature;

public class UGCMenuActivity extends FragmentActivity {

    public final static String TAG = UGCMenuActivity.class.getSimpleName();
    protected Activity mActivity;
    protected View mView;
    /**
     * Kept so that onDestroy can remove it if the activity is destroyed before it runs.
     */
    private Runnable postedRunnable;
    /**
     * Created in onCreate; every forwarding method below throws NullPointerException if it is
     * called before then.
     */
    private UGCMenu mUGCMenu;

    /**
     * Static, so one value is shared by every activity built on this class. It holds the class
     * name recorded by the latest onStart that found a different name, and MainActivity's onCreate
     * resets it.
     */
    public static String lastActivity = null;

    public HeadSet headSetReceiver = null;
    public LowBattery lowBatteryReceiver = null;

    /**
     * Reassigned to the TOKENS preferences on each token read or write.
     */
    SharedPreferences storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting here means MainActivity's next onStart records its name instead of logging a
        // foreground event.
        if (this instanceof MainActivity) {
            lastActivity = null;
        }

        // Runs before setContentView and before the menu is built, so MainActivity's isTablet,
        // isLandscape and WIDTH_RATIO are already set for any styling that follows.
        MainActivity.isTablet = checkIfTablet();
        // Android requires window features to be requested before setContentView adds content, and
        // throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set full screen without status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d(TAG, "istablet " + MainActivity.isTablet());

        setContentView(R.layout.activity_ugc_menu_default);
        // The menu wraps this activity's content view, so its lookups find the ids of
        // activity_ugc_menu_default.
        mUGCMenu = new UGCMenu(this);

        overridePendingTransition(R.anim.anim_in_right_to_left, R.anim.anim_stay_fade_out);


        postedRunnable = new Runnable() {
            /**
             * Fires once the root view is available and ready for manipulation.
             */
            @Override
            public void run() {
                onViewAvailable();
            }
        };
        // Posting defers onViewAvailable until the root view's queue runs it, after onCreate has
        // returned.
        getRootView().post(postedRunnable);

    }

    /**
     * Physical size in inches is pixels divided by dots per inch on each axis. For example, 1200
     * by 1920 px at 224 dpi gives 5.36 by 8.57 inches, a diagonal of about 10.1, so the device is
     * a tablet. 1080 by 1920 at 440 dpi gives about 5.0, so that device is not.
     */
    public boolean checkIfTablet() {
        boolean bRet = false;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;
        float dx = metrics.xdpi;
        float dy = metrics.ydpi;

        // Width in pixels divided by 720: a 1080 px wide screen gives 1.5, which scales the header
        // icon sizes in UGCMenu.
        MainActivity.WIDTH_RATIO = sw / 720f;
        float rx = sw / dx;
        float ry = sh / dy;
        double diagonal = Math.sqrt(rx * rx + ry * ry);

        // A square screen, with width equal to height, counts as landscape.
        if (sw < sh) {
            MainActivity.isLandscape = false;
        } else {
            MainActivity.isLandscape = true;
        }

        // A diagonal of exactly 8.0 inches does not count as a tablet.
        if (diagonal > 8.0) {
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // New receivers are created on every resume and unregistered in onPause, so each
        // registration is undone before the next one is made.
        headSetReceiver = new HeadSet(this);
        if (headSetReceiver != null) {
            registerReceiver(headSetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }

        lowBatteryReceiver = new LowBattery(this);
        if (lowBatteryReceiver != null) {
            registerReceiver(lowBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_LOW));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        applicationWillEnterForeground();
    }

    /**
     * Called each time the activity starts. Logs a foreground event when
     * the same activity that was last started comes back to the foreground.
     */
    private void applicationWillEnterForeground() {
        String thisActivity = this.getClass().getName();

        // Example: activity A starts and records its name. When the app goes to the background,
        // A's onStop finds the match and logs a background event, and when A returns, this branch
        // logs a foreground event. If A opens B, B's onStart runs before A's onStop and records B,
        // so no foreground event is logged for B.
        if (thisActivity == lastActivity) {
            //Activity reentered focus
            //** ANALYTICS
            AnalyticsManager.logApplicationForeground();
            //implement comScore
            comScore.onEnterForeground();

            Feature kochavaTracker = MainActivity.getKochavaTracker();
            if (kochavaTracker != null) {
                kochavaTracker.startSession();
            }
        } else {
            lastActivity = thisActivity;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver);
        }

        if (lowBatteryReceiver != null) {
            unregisterReceiver(lowBatteryReceiver);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        applicationDidEnterBackground();
    }

    /**
     * Called each time the activity stops. Logs a background event when
     * this is the activity that was last started.
     */
    private void applicationDidEnterBackground() {

        String thisActivity = this.getClass().getName();

        // Only the activity whose name is current logs the background event, so moving from one
        // activity to another produces none.
        if (thisActivity == lastActivity) {
            //** ANALYTICS
            AnalyticsManager.logApplicationBackground();
            //implement comScore
            comScore.onExitForeground();

            // The tracker may be null, in which case no session is ended.
            Feature kochavaTracker = MainActivity.getKochavaTracker();
            if (kochavaTracker != null) {
                kochavaTracker.endSession();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops onViewAvailable from running on a destroyed
        // activity.
        if (postedRunnable != null) {
            View v = getRootView();
            if (v != null) {
                //cancel pending runnable
                v.removeCallbacks(postedRunnable);
            }
        }
    }


    /**
     * Hook for subclasses, called once from the runnable posted in onCreate; the base version only
     * logs.
     */
    protected void onViewAvailable() {
        Log.d(TAG, " VIEW IS NOW AVAILABLE ");
    }


    /**
     * From here on, each method forwards unchanged to the UGCMenu created in onCreate, which holds
     * the behavior.
     */
    public boolean exitingActivity() {
        return mUGCMenu.exitingActivity();
    }


    public void clearSharedPreferences() {
        mUGCMenu.clearSharedPreferences();
    }

    protected void checkStackPop(String nextActivity) {
        mUGCMenu.checkStackPop(nextActivity);
    }

    protected void checkStackPush(String nextActivity) {
        mUGCMenu.checkStackPush(nextActivity);
    }


    public void handleLinkPreviousOnClick(View v) {
        mUGCMenu.handleLinkPreviousOnClick(v);
    }

    public void handleLinkNextOnClick(View v) {
        mUGCMenu.handleLinkNextOnClick(v);
    }

    public void handleHeaderTitleOnClick(View v) {
        mUGCMenu.handleHeaderTitleOnClick(v);
    }

    public void handleHeaderIconPrevOnClick(View v) {
        mUGCMenu.handleHeaderIconPrevOnClick(v);
    }

    public void handleHeaderIconNextOnClick(View v) {
        mUGCMenu.handleHeaderIconNextOnClick(v);
    }

    public void handleHeaderIconMainOnClick(View v) {
        mUGCMenu.handleHeaderIconMainOnClick(v);
    }


    public void pushWebRequest(WebDataReadTask task) {
        mUGCMenu.pushWebRequest(task);
    }

    public void cancelAllWebRequests() {
        mUGCMenu.cancelAllWebRequests();
    }


    public float convertPixelsToDP(int pixels) {
        return mUGCMenu.convertPixelsToDP(pixels);
    }

    public int convertDPToPixels(float dps) {
        return mUGCMenu.convertDPToPixels(dps);
    }

    public void styleMenuColor(int color) {
        mUGCMenu.styleMenuColor(color);
    }

    public void styleMenuHeightSetMenuPadding(boolean enabled) {
        mUGCMenu.styleMenuHeightSetMenuPadding(enabled);
    }

    public void styleMenuHeight(int height) {
        mUGCMenu.styleMenuHeight(height);
    }

    public void styleTitleColor(int color) {
        mUGCMenu.styleTitleColor(color);
    }

    public void styleTitleText(String text) {
        mUGCMenu.styleTitleText(text);
    }

    public void styleLinkPreviousColor(int color) {
        mUGCMenu.styleLinkPreviousColor(color);
    }

    public void styleLinkPreviousText(String text) {
        mUGCMenu.styleLinkPreviousText(text);
    }

    public void styleLinkNextColor(int color) {
        mUGCMenu.styleLinkNextColor(color);
    }

    public void styleLinkNextText(String text) {
        mUGCMenu.styleLinkNextText(text);
    }


    public void styleMenuClear() {
        mUGCMenu.styleMenuClear();
    }

    public void styleMenuImageMain(String path) {
        mUGCMenu.styleMenuImageMain(path);
    }

    public void styleMenuImagePrev(String path) {
        mUGCMenu.styleMenuImagePrev(path);
    }

    public void styleMenuImageNext(String path) {
        mUGCMenu.styleMenuImageNext(path);
    }

    public void styleSetContentMain(int resID) {
        mUGCMenu.styleSetContentMain(resID);
    }

    public ViewGroup getFront() {
        return mUGCMenu.getFront();
    }

    public void styleSetContentFront(int resID) {
        mUGCMenu.styleSetContentFront(resID);
    }

    public void styleRemoveContentFront() {
        mUGCMenu.styleRemoveContentFront();
    }

    public void styleSetContentBack(int resID) {
        mUGCMenu.styleSetContentBack(resID);

    }

    public void styleSetBackgroundColor(int color) {
        mUGCMenu.styleSetBackgroundColor(color);
    }

    public void styleSetBackgroundFromResourceDrawableId(int resID) {
        mUGCMenu.styleSetBackgroundFromResourceDrawableId(resID);
    }

    public void styleSetBackgroundFromBitmap(Bitmap bitmap) {
        mUGCMenu.styleSetBackgroundFromBitmap(bitmap);
    }

    public View getRootView() {
        return mUGCMenu.getRootView();
    }

    public ViewGroup getMainContentContainer() {
        return mUGCMenu.getMainContentContainer();
    }

    /*  SPECIFIC STYLE FUNCTIONS BELOW - PUT IN BASE CLASS UNLESS SHOWS UP MULTIPLE TIMES */
    public void styleButtonUGCAction(int buttonId, int colorBase, String title) {
        mUGCMenu.styleButtonUGCAction(buttonId, colorBase, title);
    }

    public void styleButtonUGCAction(int buttonId, int colorBase) {
        mUGCMenu.styleButtonUGCAction(buttonId, colorBase);
    }

    public void styleButtonUGCAction(int buttonId, String title) {
        mUGCMenu.styleButtonUGCAction(buttonId, title);
    }

    /*  RESOURCE FUNCTIONS BELOW */
    public boolean isConnectedNetwork() {
        return mUGCMenu.isConnectedNetwork();
    }


    /*  DISPLAY, DEVICE, EXTERNAL APP FUNCTIONS BELOW   */
    public int getMaxDimensionPixels() {

        return mUGCMenu.getMaxDimensionPixels();

    }

    public int getMinDimensionPixels() {

        return mUGCMenu.getMinDimensionPixels();

    }

    public Bitmap getActivityScreenshot() {
        return mUGCMenu.getActivityScreenshot();
    }

    /**
     * This method will display the no Internet Connection warning dialog
     * to the user.
     */
    public void DisplayPopupNoConnection() {
        mUGCMenu.DisplayPopupNoConnection();
    }

    /**
     * This method will get the version string from the operating system
     *
     * @return String version
     */
    public String GetVersion() {

        return mUGCMenu.GetVersion();

    }

    public String getTokenPrefs() {

        String token = "";
        // The "TOKENS" file is shared by every activity of the app, unlike getPreferences. The result is "" when no token is stored.
        storage = getSharedPreferences("TOKENS", MODE_PRIVATE);
        if (storage != null) {
            token = storage.getString("token", "");
        }
        return token;
    }

    public void SetTokenPrefs(String token) {

        // Overwrites any earlier token under the same key, and commit writes synchronously.
        storage = getSharedPreferences("TOKENS", MODE_PRIVATE);
        if (storage != null) {
            SharedPreferences.Editor editor = storage.edit();
            editor.putString("token", token);
            editor.commit();
        }
    }

    /**
     * Returns true only when the age band is exactly "CHILD", compared case-sensitively. A null
     * band is logged and gives false, as does any other value.
     */
    public boolean isGuestUnder13() {
        boolean bRet = false;
        String ageBand = OneIDWrapper.getInstance().getUserAgeBand();
        if (ageBand == null) {
            Log.d(TAG, "ageBand value is null");
        } else {
            if (ageBand.compareTo("CHILD") == 0) {
                bRet = true;
            }
        }
        return bRet;
    }
}
