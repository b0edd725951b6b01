/*
 * Builds analytics events for page views, navigation taps and game actions, and hands them as JSON
 * contexts to the DMOAnalytics object that MainActivity holds. Each event method returns early
 * with a debug log if that object is null. Each also prefixes its location or context with "nds/"
 * and trims that text so prefix plus text is at most 64 characters; navigation labels and game
 * actions have their own limits. The start, stop, background and foreground calls share the
 * isStopping flag, so backgrounding is not reported between a stop and the next start.
 */
package com.evtetec.nextdisneystar_goo;

import android.util.Log;

import com.disneymobile.analytics.DMOAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

    /**
     * Used to build the "nds/" header that starts every location and context string.
     */
    static final String NDSShortAppNameStringForAnalytics = "nds";

    static final int NDSAnalyticsPageEventCharLimit = 64;
    static final int NDSAnalyticsLinkEventCharLimit = 256;
    static final int NDSAnalyticsLocationEventCharLimit = 64;
    static final int NDSAnalyticsGameActionCharLimit = 64;

    private static String TAG = "AnalyticsManager";

    private AnalyticsManager () {
       // this class is not publicly instantiable
    }

    public static DMOAnalytics getAnalyticsInstance(){
        // Reads MainActivity.instance on every call, so that instance must be set before any
        // logging method runs; the three event methods treat a null result as not initialized.
        return MainActivity.instance.getAnalyticsInstance();
    }

    public static void logPageView(String location) {
        DMOAnalytics analyticsTool = getAnalyticsInstance();
        if (analyticsTool == null) {
            Log.d(TAG, "DMO Analytics not initialized");
            return;
        }

        final String locationSectionHeader = NDSShortAppNameStringForAnalytics + "/";

        int analyticsEventCharCount = 0;

        analyticsEventCharCount+=locationSectionHeader.length();

        //Trim Location Section to maximum allowable length
        int locationCharCount = locationSectionHeader.length();
        // Example: "nds/" is 4 characters, so a 70-character location gives 74 > 64 and is cut to
        // its first 60 characters, making the sent location exactly 64. A 60-character location
        // gives 64 and is kept whole. location must not be null, since length() is called on it.
        if( locationCharCount + location.length()  > NDSAnalyticsPageEventCharLimit) {
            locationCharCount = NDSAnalyticsPageEventCharLimit - locationSectionHeader.length();

            location = location.substring(0,locationCharCount);
            Log.d(TAG, "WARNING: Analytics Event too long (Should be < " +
                    NDSAnalyticsPageEventCharLimit +
                    " chars, actual: " +(locationCharCount+ analyticsEventCharCount) +
                    " chars):" + location + "\n" +
                    "Trimming Location Section");
        }

        String linkLocation = locationSectionHeader +
                location;

        JSONObject context = new JSONObject();
        // A JSONException is only logged, and the event is still sent with whatever was already
        // put.
        try {
            context.put("location", linkLocation);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        analyticsTool.logAnalyticsEventWithContext("page_view", context);

    }


    public static void logNavigationAction(String location, String buttonPressed) {
        DMOAnalytics analyticsTool = getAnalyticsInstance();
        if (analyticsTool == null) {
            Log.d(TAG, "DMO Analytics not initialized");
            return;
        }

        final String locationSectionHeader =  NDSShortAppNameStringForAnalytics + "/";

        int analyticsEventCharCount = 0;

        analyticsEventCharCount+=locationSectionHeader.length();

        //Trim Location Section to maximum allowable length
        int locationCharCount = locationSectionHeader.length();
        // Same 64-character rule as a page view: the "from_location" value is "nds/" plus at most
        // 60 characters of location.
        if( locationCharCount + location.length()  >NDSAnalyticsPageEventCharLimit) {
            locationCharCount = NDSAnalyticsPageEventCharLimit - locationSectionHeader.length();

            Log.d(TAG, "WARNING: Analytics Event too long (Should be < " +
                    NDSAnalyticsPageEventCharLimit +
                    " chars, actual: " +(location.length()+ analyticsEventCharCount) +
                    " chars):" + location + "\n" +
                    "Trimming Location Section");

            location = location.substring(0,locationCharCount);
        }

        //--------------------------------------------------------------------//

        //Standardize String, replacing spaces with underscores

        buttonPressed = buttonPressed.replace(' ', '_');

        // Measured after the space replacement, which keeps the length the same; for example, a
        // 300-character label keeps only its first 256 characters.
        int linkStringLength = buttonPressed.length();

        //Trim Link section to maximum allowable length
        if( linkStringLength > NDSAnalyticsLinkEventCharLimit) {
            linkStringLength = NDSAnalyticsLinkEventCharLimit;

            Log.d(TAG, "WARNING: Analytics Event too long (Should be < " +
                    NDSAnalyticsLinkEventCharLimit +
                    " chars, actual: " +buttonPressed.length() +
                    " chars):" + buttonPressed + " \n" +
                    "Trimming Event");

            buttonPressed = buttonPressed.substring(0,linkStringLength);
        }

        //-------------------------------------------------------------------//

        String linkLocation = locationSectionHeader +
                location;

        JSONObject context = new JSONObject();
        try {
            context.put("from_location", linkLocation);
            context.put("button_pressed", buttonPressed);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        analyticsTool.logAnalyticsEventWithContext("navigation_action", context);

        //Use this to debug to check if there are errors in the Event String

        try {
            // toString(4) pretty-prints with four-space indents for the debug log; its
            // JSONException is ignored because the event has already been sent.
            Log.d(TAG, "navigation_action" + context.toString(4));
        } catch (JSONException e) {
        }

    }

    /**
     * context here is the plain string, so the JSON object below needs another name, jsonContext,
     * because Java forbids a local with the parameter's name.
     */
    public static void logGameAction(String context, String action) {
        DMOAnalytics analyticsTool = getAnalyticsInstance();
        if (analyticsTool == null) {
            Log.d(TAG, "DMO Analytics not initialized");
            return;
        }

        final String locationSectionHeader =  NDSShortAppNameStringForAnalytics + "/";

        int analyticsEventCharCount = 0;

        analyticsEventCharCount+=locationSectionHeader.length();

        //Trim Location Section to maximum allowable length
        int locationCharCount = locationSectionHeader.length();
        // The context string gets the same "nds/" prefix and 64-character cap as a page location.
        if( locationCharCount + context.length()  >NDSAnalyticsPageEventCharLimit) {
            locationCharCount = NDSAnalyticsPageEventCharLimit - locationSectionHeader.length();

            Log.d(TAG, "WARNING: Analytics Event too long (Should be < " +
                    NDSAnalyticsPageEventCharLimit +
                    " chars, actual: " +(context.length()+ analyticsEventCharCount) +
                    " chars):" + context + "\n" +
                    "Trimming Location Section");

            context = context.substring(0,locationCharCount);
        }

        //--------------------------------------------------------------------//

        int linkStringLength = action.length();

        //Trim Link section to maximum allowable length
        if( linkStringLength > NDSAnalyticsGameActionCharLimit) {
            // Game actions are capped at 64 characters, not the 256 used for navigation labels;
            // for example, an 80-character action keeps its first 64.
            linkStringLength = NDSAnalyticsGameActionCharLimit;

            Log.d(TAG, "WARNING: Analytics Event too long (Should be < " +
                    NDSAnalyticsGameActionCharLimit +
                    " chars, actual: " +action.length() +
                    " chars):" + action + "\n" +
                    "Trimming Event");

            action = action.substring(0,linkStringLength);
        }

        //-------------------------------------------------------------------//

        String linkLocation = locationSectionHeader +
                context;

        JSONObject jsonContext = new JSONObject();

        try {
            jsonContext.put("context", linkLocation);
            jsonContext.put("action", action);
        } catch (JSONException e) {
            Log.d(TAG, e.toString());
        }
        analyticsTool.logAnalyticsEventWithContext("game_action", jsonContext);
    }

    /**
     * Shared by the lifecycle calls; only logApplicationStart clears it, so a background after a
     * stop is dropped until the next start.
     */
    private static boolean isStopping = false;
    /**
     * The lifecycle calls use the analytics object without a null check, so it must exist before
     * they run.
     */
    public static void logApplicationStart() {
        isStopping = false;
        getAnalyticsInstance().logAppStart();
    }
    public static void logApplicationStop() {
        // Once stopping, background events are no longer logged.
        isStopping = true;
        getAnalyticsInstance().logAppEnd();
    }
    public static void logApplicationBackground() {
        if (!isStopping) {
            getAnalyticsInstance().logAppBackground();
        }
    }
    public static void logApplicationForeground() {
        // Foreground is reported whatever isStopping holds.
        getAnalyticsInstance().logAppForeground();
    }

}
