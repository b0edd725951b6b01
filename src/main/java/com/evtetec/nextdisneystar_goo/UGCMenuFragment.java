package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Fragment wrapper that inflates the default UGC menu layout and hands every call to a UGCMenu
 * built on that view. Every delegating method needs mUGCMenu, which is only set in onCreateView,
 * so calling any of them before the view is created throws a NullPointerException.
 */
public class UGCMenuFragment extends Fragment {

    /**
     * This uses UGCMenu's simple name, not this fragment's, so the fragment's log lines appear
     * under the same tag as the menu's.
     */
    public static final String TAG = UGCMenu.class.getSimpleName();

    protected View mView;
    protected Activity mActivity;
    private UGCMenu mUGCMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The activity is captured here because getActivity() is non-null while the view is being
        // created. The UGCMenu and the transition call below both depend on it.
        mActivity = getActivity();
        // The layout is fixed to the default menu layout. Subclasses change content through the
        // styleSetContent methods instead.
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing container still lets the root's layout params resolve against
        // it.
        mView = inflater.inflate(R.layout.activity_ugc_menu_default, container, false);

        //UGCMenu container
        mUGCMenu = new UGCMenu(mActivity, mView);
        // This changes the transition of the hosting activity, and it runs again each time the
        // fragment's view is recreated.
        mActivity.overridePendingTransition(R.anim.anim_in_right_to_left, R.anim.anim_stay_fade_out);

        // Posting defers the hook until after onCreateView returns and the view is attached. That
        // way onViewAvailable sees a view that sits in the hierarchy rather than one that was only
        // just inflated.
        mView.post(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread, so overrides may touch views directly.
                onViewAvailable();
            }
        });

        return mView;
    }

    /*=====================================================================================================
    =
    = AFTER VIEW IS INITIALIZED FOR UI ACCESS
    =
    =====================================================================================================*/

    /** CALLED AFTER UI IS AVAILABLE FOR INITIAL ACCESS */
    protected void onViewAvailable(){
        // The base implementation only logs. Subclasses override it to do their first UI work.
        Log.d(TAG, " VIEW IS NOW AVAILABLE ");
    }

    /**
     * Returns whatever UGCMenu decides about leaving the activity. This class adds no logic of its
     * own.
     */
    public boolean exitingActivity(){
        return mUGCMenu.exitingActivity();
    }

    public void clearSharedPreferences(){
        mUGCMenu.clearSharedPreferences();
    }

    /**
     * Confirm if the menu should be pop from the stack, will look at the name of nextActivity
     * and not pop it off the stack if it is the activity.
     */
    protected void checkStackPop(String nextActivity){
        mUGCMenu.checkStackPop(nextActivity);
    }

    /**
     * Confirm if the menu should be pushed onto the stack, based on the name of nextActivity.
     */
    protected void checkStackPush(String nextActivity){
        mUGCMenu.checkStackPush(nextActivity);
    }

    /*=====================================================================================================
    =
    = DEFAULT ACTIONS
    =
    =====================================================================================================*/

    /** {@link UGCMenu#handleLinkPreviousOnClick} */
    public void handleLinkPreviousOnClick(View view){
        mUGCMenu.handleLinkPreviousOnClick(view);
    }

    /** {@link UGCMenu#handleLinkNextOnClick} */
    public void handleLinkNextOnClick(View view){
        mUGCMenu.handleLinkNextOnClick(view);
    }

    /** {@link UGCMenu#handleHeaderTitleOnClick} */
    public void handleHeaderTitleOnClick(View view){
        mUGCMenu.handleHeaderTitleOnClick(view);
    }

    /** {@link UGCMenu#handleHeaderIconPrevOnClick} */
    public void handleHeaderIconPrevOnClick(View view){
        mUGCMenu.handleHeaderIconPrevOnClick(view);
    }

    /** {@link UGCMenu#handleHeaderIconNextOnClick} */
    public void handleHeaderIconNextOnClick(View view){
        mUGCMenu.handleHeaderIconNextOnClick(view);
    }

    /** {@link UGCMenu#handleHeaderIconMainOnClick} */
    public void handleHeaderIconMainOnClick(View view){
        mUGCMenu.handleHeaderIconMainOnClick(view);
    }

    /**
     * The request is handed to UGCMenu, so cancelAllWebRequests can later reach it.
     */
    public void pushWebRequest(WebDataReadTask newWebRequest){
        mUGCMenu.pushWebRequest(newWebRequest);
    }

    /**
     * Cancels only requests registered through pushWebRequest on this menu.
     */
    public void cancelAllWebRequests(){
        mUGCMenu.cancelAllWebRequests();
    }

    /*=====================================================================================================
    =
    = HELPERS HELPERS HELPERS HELPERS HELPERS
    =
    =====================================================================================================*/

    /**
     * Convert px into dp for this device
     */
    public float convertPixelsToDP(int sizeInPixels) {
        return mUGCMenu.convertPixelsToDP(sizeInPixels);
    }

    /**
     * convert the pixels based off the dpi for the device.
     */
    public int convertDPToPixels(float sizeInDP) {
        return mUGCMenu.convertDPToPixels(sizeInDP);
    }

    /*=====================================================================================================
    =
    = SIMPLE OVERRIDE METHODS METHODS
    =
    =====================================================================================================*/

    /** SET MENU BACKGROUND COLOR */
    public void styleMenuColor(int color){
        mUGCMenu.styleMenuColor(color);
    }

    /** {@link UGCMenu#styleMenuHeightSetMenuPadding} */
    public void styleMenuHeightSetMenuPadding(boolean on){
        mUGCMenu.styleMenuHeightSetMenuPadding(on);
    }

    /** SET THE MENU HEIGHT */
    public void styleMenuHeight(int height){
        mUGCMenu.styleMenuHeight(height);
    }

    /** SET TITLE TEXT COLOR */
    public void styleTitleColor(int color){
        mUGCMenu.styleTitleColor(color);
    }

    /** SET THE TITLE TEXT */
    public void styleTitleText(String text){
        mUGCMenu.styleTitleText(text);
    }

    /** SET PREVIOUS LINK TEXT COLOR */
    public void styleLinkPreviousColor(int color){
        mUGCMenu.styleLinkPreviousColor(color);
    }

    /** SET PREVIOUS LINK TEXT */
    public void styleLinkPreviousText(String text){
        mUGCMenu.styleLinkPreviousText(text);
    }

    /** SET NEXT LINK TEXT COLOR */
    public void styleLinkNextColor(int color){
        mUGCMenu.styleLinkNextColor(color);
    }

    /** SET NEXT LINK TEXT */
    public void styleLinkNextText(String text){
        mUGCMenu.styleLinkNextText(text);
    }

    /** {@link UGCMenu#styleMenuClear} */
    public void styleMenuClear(){
        mUGCMenu.styleMenuClear();
    }

    /** {@link UGCMenu#styleMenuImageMain} */
    public void styleMenuImageMain(String url){
        mUGCMenu.styleMenuImageMain(url);
    }

    /** Does nothing. */
    public void styleMenuImagePrev(String url){
    }

    /** Does nothing. */
    public void styleMenuImageNext(String url){
    }

    /** {@link UGCMenu#styleSetContentMain} */
    public void styleSetContentMain(int layoutID){
        mUGCMenu.styleSetContentMain(layoutID);
    }

    /** {@link UGCMenu#getFront} */
    public ViewGroup getFront(){
        return mUGCMenu.getFront();
    }

    /** {@link UGCMenu#styleSetContentFront} */
    public void styleSetContentFront(int layoutID){
        mUGCMenu.styleSetContentFront(layoutID);
    }

    /** {@link UGCMenu#styleSetContentBack} */
    public void styleSetContentBack(int layoutID){
        mUGCMenu.styleSetContentBack(layoutID);
    }

    /** {@link UGCMenu#styleSetBackgroundColor} */
    public void styleSetBackgroundColor(int colorID){
        mUGCMenu.styleSetBackgroundColor(colorID);
    }

    /** {@link UGCMenu#styleSetBackgroundFromResourceDrawableId } */
    public void styleSetBackgroundFromResourceDrawableId(int resDrawID){
        mUGCMenu.styleSetBackgroundFromResourceDrawableId(resDrawID);
    }

    /** {@link UGCMenu#styleSetBackgroundFromBitmap} */
    public void styleSetBackgroundFromBitmap(Bitmap inBitmap){
        mUGCMenu.styleSetBackgroundFromBitmap(inBitmap);
    }

    /**
     * get view object of UGC to allow developers more freedom to control the menu
     * @return rootView of UGC menu
     */
    public View getRootView(){
        return mUGCMenu.getRootView();
    }

    /**
     * get float_button_container
     * @return the float button container
     */
    public RelativeLayout getFloatContainer(){
        return mUGCMenu.getFloatContainer();
    }

    /**
     * get main_content container of UGC
     * @return the main content container
     */
    public ViewGroup getMainContentContainer(){
        return mUGCMenu.getMainContentContainer();
    }

    /**
     * style the menu button in this menu
     *  {@link UGCMenu#styleButtonUGCAction(int, int, String)}
     */
    public void styleButtonUGCAction(int btn_ID, int colorBase, String btn_text) {
        mUGCMenu.styleButtonUGCAction(btn_ID, colorBase, btn_text);
    }

    /**
     * style the menu button in this menu
     *  {@link UGCMenu#styleButtonUGCAction(int, int)}
     */
    public void styleButtonUGCAction(int btn_ID, int colorBase) {
        mUGCMenu.styleButtonUGCAction(btn_ID, colorBase);
    }

    public boolean isConnectedNetwork(){
        return mUGCMenu.isConnectedNetwork();
    }

    /**
     * Delegates to the menu for the larger screen dimension in pixels.
     */
    public int getMaxDimensionPixels(){
        return mUGCMenu.getMaxDimensionPixels();
    }

    /**
     * Delegates to the menu for the smaller screen dimension in pixels.
     */
    public int getMinDimensionPixels(){
        return mUGCMenu.getMinDimensionPixels();
    }

    public Bitmap getActivityScreenshot() {
        return mUGCMenu.getActivityScreenshot();
    }

    /*=====================================================================================================
    =
    = MODAL FRAGMENTS
    =
    =====================================================================================================*/

    public void DisplayPopupNoConnection() {
        mUGCMenu.DisplayPopupNoConnection();
    }

    public String GetVersion() {
        return mUGCMenu.GetVersion();
    }

}
