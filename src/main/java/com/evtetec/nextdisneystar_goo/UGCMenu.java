/*
 * Drives a screen built from one layout: a header bar with title, previous and next links and
 * three icons, stacked content containers, and a background image. Every view is found by id under
 * mView on each call rather than being cached. The styling methods set colors, text and fonts from
 * MainActivity, size the icons by MainActivity.WIDTH_RATIO, and set the header height in dp with
 * the content container padded to match. The content methods inflate layouts and append them to
 * the main, front or back container. The class also tracks running WebDataReadTask objects weakly
 * so they can be cancelled together, converts between dp and pixels, reads the display size,
 * version and package name, and shows a no-connection dialog.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UGCMenu {

    public final static String TAG = UGCMenu.class.getSimpleName();
    /**
     * Created in each constructor from the same activity; isConnectedNetwork only forwards to it.
     */
    private NetworkService netService = null;

    public final static String BUNDLE_DATA_INFO = "BUNDLE_DATA_INFO";

    public final static int COLOR_SOLID_BLACK = -16777216;
    public final static int COLOR_SOLID_LIGHT_BLACK = -13421773;
    public final static int COLOR_SOLID_WHITE = -1;
    public final static int COLOR_SOLID_OFF_WHITE = -1118482;
    public final static int COLOR_LIGHT_WHITE = -1711276033;
    public final static int COLOR_SOLID_LIGHT_GRAY = -2236963;
    public final static int COLOR_SOLID_MEDIUM_GRAY = -10790053;
    public final static int COLOR_SOLID_DARK_GRAY = -7763575;
    public final static int COLOR_TRANS_WHITE = 1728053247;

    public final static int COLOR_CLEAR_WHITE = 855638016;
    public final static int COLOR_SOLID_TURQUOISE = -15096913;

    public final static int COLOR_TRANSPARENT = 0;
    public final static int COLOR_OPAQUE_WHITE = -855638017;
    public final static int COLOR_TRANSPARENT_LIGHT_GRAY = -1721342362;
    public final static int COLOR_TEXT_RED = -509097;

    public final static int HEIGHT_MENU_HUGE = 100;
    public final static int HEIGHT_MENU_LARGE = 70;
    public final static int HEIGHT_MENU_MEDIUM = 50;
    public final static int HEIGHT_MENU_SMALL = 35;

    /**
     * Source of the resources, layout inflater, window, display and preferences used by every
     * method here.
     */
    protected Activity mActivity;
    /**
     * Root searched by every findViewById in this class: the activity's content view, or the view
     * given to the second constructor. All header and container ids must therefore exist beneath
     * it.
     */
    protected View mView;
    /**
     * Holds only weak references, so tracking a task never keeps it alive. An entry whose task was
     * collected stays in the list as a cleared reference until cancelAllWebRequests drains it.
     */
    protected ArrayList<WeakReference<WebDataReadTask>> asyncWebRequestList = new ArrayList<WeakReference<WebDataReadTask>>();
    /**
     * Read only by styleMenuHeight. It defaults to true, so content is padded by the header height
     * unless this is turned off.
     */
    private boolean allowPaddingTopMenuBar = true;
    protected boolean exitingActivity = false;

    /**
     * mView becomes the window's android.R.id.content view, so the ids looked up later must belong
     * to the layout placed there by setContentView.
     */
    public UGCMenu(Activity activity) {
        super();
        this.mActivity = activity;
        this.mView = getRootView();
        this.netService = new NetworkService(activity);
    }

    /**
     * Scopes all lookups to menuView instead of the whole activity content.
     */
    public UGCMenu(Activity activity, View menuView) {
        super();
        this.mActivity = activity;
        this.mView = menuView;
        this.netService = new NetworkService(activity);
    }

    public boolean exitingActivity() {
        return exitingActivity;
    }

    /**
     * Clears only this activity's own file from getPreferences, not the TOKENS file used by
     * UGCMenuActivity. commit writes synchronously before returning.
     */
    public void clearSharedPreferences() {
        Log.d(TAG, "CLEARING SHARED PREFERENCES ... +=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=");
        SharedPreferences storage = mActivity.getPreferences(Activity.MODE_PRIVATE);
        storage.edit().clear().commit();
    }

    /**
     * Removes the key named nextActivity from this activity's private preferences; a key that is
     * not there leaves the file unchanged.
     */
    protected void checkStackPop(String nextActivity) {
        SharedPreferences storage = mActivity.getPreferences(Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = storage.edit();
        editor.remove(nextActivity);
        editor.commit();
    }

    protected void checkStackPush(String nextActivity) {

        SharedPreferences storage = mActivity.getPreferences(Activity.MODE_PRIVATE);

        storage.getInt(nextActivity, 0);
    }

    /**
     * Each header click handler here only logs a tag; UGCMenuActivity forwards its handlers of the
     * same names to these.
     */
    public void handleLinkPreviousOnClick(View v) {
        Log.d(TAG, "PREVIOUS");
    }

    public void handleLinkNextOnClick(View v) {
        Log.d(TAG, "NEXT");
    }

    public void handleHeaderTitleOnClick(View v) {
        Log.d(TAG, "TITLE");
    }

    public void handleHeaderIconPrevOnClick(View v) {
        Log.d(TAG, "PREV ICON");

    }

    public void handleHeaderIconNextOnClick(View v) {
        Log.d(TAG, "NEXT ICON");

    }

    public void handleHeaderIconMainOnClick(View v) {
        Log.d(TAG, "MAIN ICON");

    }


    /**
     * Keep track of asynchronous web request threads so that
     * outstanding web requests can later be cancelled.
     *
     * @param task
     */
    public void pushWebRequest(WebDataReadTask task) {
        WeakReference<WebDataReadTask> weakRef = new WeakReference<WebDataReadTask>(task);
        asyncWebRequestList.add(weakRef);
    }

    /**
     * Drains the list from the front, calls cancelRead on each task that is still reachable and
     * skips cleared references. The list is therefore empty afterwards, and tasks pushed later are
     * tracked afresh.
     */
    public void cancelAllWebRequests() {
        while (asyncWebRequestList.size() > 0) {
            WeakReference<WebDataReadTask> weakRef = asyncWebRequestList.remove(0);
            if (weakRef != null) {
                WebDataReadTask task = weakRef.get();
                if (task != null) {
                    task.cancelRead();
                }
            }
        }
    }


    /**
     * Converts pixels to density-independent pixels.
     */
    public float convertPixelsToDP(int pixels) {

        // Example: at density 1.5, 100 px gives 100 / 1.5 + 0.5 = 67.17, which truncates to 67.
        // The float result is always a whole number, and negative input is clamped to 0.
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest dp, as convertDPToPixels does.
        int dpAsPixels = (int) (pixels / scale + 0.5f);
        return Math.max(0, dpAsPixels);
    }

    /**
     * This method will convert dp to pixels.
     *
     * @param dps density-independent pixels
     * @return int pixels
     */
    public int convertDPToPixels(float dps) {

        float scale = mActivity.getResources().getDisplayMetrics().density;
        // Example: 50 dp at density 2.0 gives 100.5, which truncates to 100 px. An input of -10
        // gives -19.5, truncated to -19, which Math.max turns into 0.
        int pixels = (int) (dps * scale + 0.5f);
        return Math.max(0, pixels);
    }

    public void styleMenuColor(int color) {

        // findViewById returns null when the id is absent, so this throws NullPointerException if
        // mView lacks the header container; the same holds for every lookup below.
        View menu = mView.findViewById(R.id.layoutHeaderContainer);
        menu.setBackgroundColor(color);
    }

    /**
     * This method will set if the header menu bar will allow the
     * padding value to be set when calling the height method.
     *
     * @param enabled boolean
     */
    public void styleMenuHeightSetMenuPadding(boolean enabled) {
        allowPaddingTopMenuBar = enabled;
    }

    /**
     * This method will set the menu height and use padding as needed.
     * The allowPaddingTopMenuBar member variable determines whether or not the method will
     * allow the padding behavior.
     *
     * @param height int
     */
    public void styleMenuHeight(int height) {

        // The argument is in dp. For example, 50 at density 2.0 becomes 100 px, which is used both
        // as the header height and as the content container's top padding.
        int heightConverted = this.convertDPToPixels(height);
        View menu = mView.findViewById(R.id.layoutHeaderContainer);

        // The header's parent must be a FrameLayout, otherwise this cast throws
        // ClassCastException.
        FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) menu.getLayoutParams();
        currentParams.height = heightConverted;
        menu.setLayoutParams(currentParams);

        View mainContentContainer = mView.findViewById(R.id.layoutContentContainer);
        // With padding on, the content container's top padding equals the header height. With it
        // off, padding is reset to zero. Either way the left, right and bottom padding are
        // overwritten with zero.
        if (allowPaddingTopMenuBar) {
            mainContentContainer.setPadding(0, heightConverted, 0, 0);
        } else {
            mainContentContainer.setPadding(0, 0, 0, 0);
        }
    }

    public void styleTitleColor(int color) {

        Button title = (Button) mView.findViewById(R.id.layoutHeaderTitle);
        title.setTextColor(color);
    }

    public void styleTitleText(String text) {

        Button title = (Button) mView.findViewById(R.id.layoutHeaderTitle);
        title.setText(text);
        // The bold typeface is read from a static field of MainActivity. The previous link gets
        // the regular typeface and the next link the demi typeface.
        title.setTypeface(MainActivity.mFontBold);
    }

    public void styleLinkPreviousColor(int color) {

        Button link = (Button) mView.findViewById(R.id.layoutHeaderLinkPrevious);
        link.setTextColor(color);
    }

    public void styleLinkPreviousText(String text) {

        Button link = (Button) mView.findViewById(R.id.layoutHeaderLinkPrevious);
        link.setText(text);
        link.setTypeface(MainActivity.mFontRegular);
    }

    public void styleLinkNextColor(int color) {

        Button link = (Button) mView.findViewById(R.id.layoutHeaderLinkNext);
        link.setTextColor(color);
    }

    public void styleLinkNextText(String text) {

        Button link = (Button) mView.findViewById(R.id.layoutHeaderLinkNext);
        link.setText(text);
        link.setTypeface(MainActivity.mFontDemi);
    }


    public void styleMenuClear() {

        // A height of 0 also leaves the content's top padding at 0 in both padding modes.
        styleMenuHeight(0);

        // styleMenuImagePrev does not read its path, so passing null still sets and sizes the back
        // icon.
        styleMenuImagePrev(null);

        styleTitleText("");
        styleLinkPreviousText("");
        styleLinkNextText("");

    }

    /**
     * path is not read. The logo resource is always shown, and adjustViewBounds keeps its aspect
     * ratio within a maximum box scaled by WIDTH_RATIO.
     */
    public void styleMenuImageMain(String path) {

        ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconMain);
        image.setImageResource(R.drawable.nextdisneystar_launch_logo);

        image.setAdjustViewBounds(true);
        // Example: with WIDTH_RATIO 1.5, from a 1080 px wide screen, a phone gets a 477 by 187 px
        // box and a tablet gets 225 by 75.
        if (MainActivity.isTablet()) {
            image.setMaxWidth((int) (150 * MainActivity.WIDTH_RATIO));
            image.setMaxHeight((int) (50 * MainActivity.WIDTH_RATIO));
        } else {
            image.setMaxWidth((int) (318 * MainActivity.WIDTH_RATIO));
            image.setMaxHeight((int) (125 * MainActivity.WIDTH_RATIO));
        }

    }

    public void styleMenuImagePrev(String path) {

        ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconPrev);
        image.setImageResource(R.drawable.nextdisneystar_ios6_back);
        image.setAdjustViewBounds(true);

        // Only the width is capped: 10 times WIDTH_RATIO on a tablet and 40 times it on a phone.
        // path is not read.
        if (MainActivity.isTablet()) {
            image.setMaxWidth((int) (10 * MainActivity.WIDTH_RATIO));
        } else {
            image.setMaxWidth((int) (40 * MainActivity.WIDTH_RATIO));
        }
    }

    public void styleMenuImageNext(String path) {

        ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconNext);
        // path acts only as a switch: any non-null value shows the settings gear, while null
        // leaves whatever image is already set.
        if (path != null) {
            image.setImageResource(R.drawable.nextdisneystar_settings_gear);
        }
    }

    public void styleSetContentMain(int resID) {

        ViewGroup mainContentContainer = (ViewGroup) mView.findViewById(R.id.layoutContentContainer);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        // Inflating with a null root means the layout's own root layout_ attributes are ignored,
        // and addView supplies default parameters. Each call appends another view, so repeated
        // calls stack content.
        View view = inflater.inflate(resID, null);
        mainContentContainer.addView(view);

    }

    public ViewGroup getFront() {
        return (ViewGroup) mView.findViewById(R.id.layoutContentContainerFront);
    }

    public void styleSetContentFront(int resID) {

        // Works like styleSetContentMain but appends to the front container;
        // styleRemoveContentFront empties that container again.
        ViewGroup mainContentContainer = getFront();

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(resID, null);
        mainContentContainer.addView(view);

    }

    public void styleRemoveContentFront() {

        ViewGroup mainContentContainer = getFront();
        // removeAllViewsInLayout skips the layout request that removeAllViews makes, so invalidate
        // is called to redraw the emptied container.
        mainContentContainer.removeAllViewsInLayout();
        mainContentContainer.invalidate();
    }

    public void styleSetContentBack(int resID) {
        ViewGroup mainContentContainer = (ViewGroup) mView.findViewById(R.id.layoutContentContainerBack);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(resID, null);
        mainContentContainer.addView(view);
    }


    private ImageView getBackgroundView() {
        return (ImageView) mView.findViewById(R.id.layoutBackgroundImage);
    }

    public RelativeLayout getFloatContainer() {
        return (RelativeLayout) mView.findViewById(R.id.layoutContentContainerFloat);
    }

    public void styleSetBackgroundColor(int color) {
        ImageView image = getBackgroundView();
        try {
            image.setImageResource(-1);
        } catch (Exception e) {
        }
        // The color goes on the view's background, so it shows wherever the image does not cover
        // it.
        image.setBackgroundColor(color);
    }

    public void styleSetBackgroundFromResourceDrawableId(int resID) {

        ImageView image = getBackgroundView();
        // Sizing uses the window's content view, not the background ImageView or mView.
        View v = getRootView();

        Drawable drawable = mActivity.getResources().getDrawable(resID);

        // The resource must decode to a BitmapDrawable, otherwise this cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        int dstW = v.getWidth();
        int dstH = v.getHeight();

        // Before the first layout pass the root view reports 0 by 0. In that case the method only
        // logs and the background is left unchanged.
        if (dstW != 0 && dstH != 0) {

            Bitmap cropped = Code.getCroppedFitOutsideCenter(bitmap, dstW, dstH);

            image.setImageBitmap(cropped);
        } else {
            Log.d(TAG, "Big problem. Width or height is 0");
        }
    }

    public void styleSetBackgroundFromBitmap(Bitmap bitmap) {
        ImageView image = getBackgroundView();
        image.setImageBitmap(bitmap);
    }

    public View getRootView() {
        // Independent of mView, so the result is the same whichever constructor was used.
        return mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public ViewGroup getMainContentContainer() {
        return (ViewGroup) mView.findViewById(R.id.layoutContentContainer);
    }

    /*  SPECIFIC STYLE FUNCTIONS BELOW - PUT IN BASE CLASS UNLESS SHOWS UP MULTIPLE TIMES */
    public void styleButtonUGCAction(int buttonId, int colorBase, String title) {
        // The button must exist under mView. A null title keeps the current text, and the regular
        // typeface is applied only when MainActivity.mFontRegular is non-null.
        Button btn = (Button) mView.findViewById(buttonId);
        btn.setBackgroundColor(colorBase);
        if (title != null) {
            btn.setText(title);
        }
        if (MainActivity.mFontRegular != null) {
            btn.setTypeface(MainActivity.mFontRegular);
        }
    }

    public void styleButtonUGCAction(int buttonId, int colorBase) {
        styleButtonUGCAction(buttonId, colorBase, null);
    }

    public void styleButtonUGCAction(int buttonId, String title) {
        // Same as the three-argument form except that the background color is left untouched.
        Button btn = (Button) mView.findViewById(buttonId);
        if (title != null) {
            btn.setText(title);
        }
        if (MainActivity.mFontRegular != null) {
            btn.setTypeface(MainActivity.mFontRegular);
        }

    }

    /*  RESOURCE FUNCTIONS BELOW */
    public boolean isConnectedNetwork() {
        return netService.isConnected();
    }


    /*  DISPLAY, DEVICE, EXTERNAL APP FUNCTIONS BELOW   */

    /**
     * This method will get the MAX DIMENSION of the device
     * in pixels.
     */
    public int getMaxDimensionPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mh = metrics.heightPixels;
        int mw = metrics.widthPixels;
        // Example: a 1080 by 1920 display gives 1920 here and 1080 from getMinDimensionPixels, so
        // neither result depends on orientation.
        return Math.max(mw, mh);
    }


    /**
     * This method will get the MIN DIMENSION of the device
     * in pixels.
     */
    public int getMinDimensionPixels() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mh = metrics.heightPixels;
        int mw = metrics.widthPixels;
        return Math.min(mw, mh);
    }


    public Bitmap getActivityScreenshot() {
        return Code.getActivityScreenshotDefault(mActivity);
    }

    /**
     * This method will display the no Internet Connection warning dialog to the user.
     */
    public void DisplayPopupNoConnection() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
        alert.setTitle(R.string.error_message);
        // setCancelable(false) stops the back key and outside touches from dismissing the dialog,
        // so the OK button, which cancels it, is the only way to close it.
        alert.setMessage(R.string.network_error_message).setCancelable(false);
        alert.setIcon(R.drawable.icon_no_internet);
        alert.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.create();
        alert.show();
    }

    /**
     * This method will get the version string from the operating system
     *
     * @return String version
     */
    public String GetVersion() {
        String version = "";

        try {

            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Name not found", e);
        }

        // If the package lookup fails, the error is logged and the result is "Version: " followed
        // by nothing.
        return "Version: " + version;

    }

    /**
     * This method returns the package name of the application
     *
     * @return package name
     */
    public String GetPackageName() {
        return mActivity.getPackageName();
    }

}
