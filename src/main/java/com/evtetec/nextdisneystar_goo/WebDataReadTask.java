/*
 * Base AsyncTask that fetches one URL over HttpURLConnection in the background and hands the
 * parsed result to a weakly held callback on the UI thread. mainTask opens, configures and
 * connects, then passes the body stream to handleInStream, which subclasses override to put their
 * result in webReturnResult. Between steps checkCanceled turns a prior cancelRead into an
 * exception, so a canceled read takes the same error path as a failed one. That path calls
 * handleInStream(null) and returns an empty string, and the finally block always closes and
 * disconnects.
 */
package com.evtetec.nextdisneystar_goo;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebDataReadTask extends AsyncTask<String, Void, String> {


    /**
     * Event name passed to the callback with each delivered result.
     */
    public static final String EVENT_DELAYED_READ          = "WebDataReadTask.EVENT_DELAYED_READ";

    String TAG = "WEB";
    protected String            webURL = "";
    protected int               responseCode = -1;
    protected int               operationID = -1;
    /**
     * Weak, so the task does not keep the callback alive; if it has been collected, the result is
     * dropped.
     */
    protected WeakReference<Callback>      callbackObject = null;

    /**
     * Timeouts in milliseconds: 10 seconds per read and 15 seconds to connect.
     */
    protected int               webReadTimeout      = 10000;
    protected int               webConnectTimeout   = 15000;
    protected String            webRequestMethod    = "GET";

    /**
     * Set by handleInStream in subclasses; the base version leaves it null, so a plain
     * WebDataReadTask delivers null.
     */
    protected Object            webReturnResult = null;

    protected HttpURLConnection webConnection = null;
    protected InputStream       webInStream = null;
    protected boolean           connectionCanceled;

    public WebDataReadTask(Callback toCall, int opID) {
        connectionCanceled = false;
        this.callbackObject = new WeakReference<>(toCall);
        this.operationID = opID;
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is used, as the URL.
        webURL = params[0];
        return mainTask();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d(TAG, " POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST POST");

        if ( this.callbackObject != null ) {

            Callback target = this.callbackObject.get();

            if ( target != null ) {
                // The callback receives the result object, the id given to the constructor, the
                // URL, and the task itself.
                target.callbackFxn(WebDataReadTask.EVENT_DELAYED_READ, webReturnResult, operationID, getURL(), this);
            }
        }
        // Dropped after delivery so the task holds neither the result nor the callback.
        webReturnResult = null;
        this.callbackObject = null;

    }


    public String getURL( ) {
        return webURL;
    }

    // Override this for more specific data handling
    protected String handleInStream(InputStream istr) {
        return "";
    }

    /**
     * The thrown exception is caught in mainTask, which then takes its error path.
     */
    protected void checkCanceled() {
        if ( connectionCanceled ) {
            cancelRead();
            throw new IllegalStateException();
        }
    }

    public void cancelRead() {

        // Set first so the next checkCanceled in mainTask stops the read even when nothing is open
        // yet.
        connectionCanceled = true;

        if ( webConnection != null ) {
            webConnection.disconnect();
            Log.d(TAG,"connection = canceled");
        } else {
            Log.d(TAG,"connection = null");
        }

        if ( webInStream != null ) {

            try {
                webInStream.reset();
                webInStream.close();
            } catch (Exception e) {
                Log.d(TAG, "CLOSE INPUTSTREAM EXCEPTION: " + e.getMessage());
                Log.d(TAG, " " + e.getCause());
                Log.d(TAG, " " + e.getStackTrace());
                Log.d(TAG, " " + e.toString());
            }

        } else {
            Log.d(TAG,"stream = null");
        }

    }


    protected String mainTask() {

        // copy the fields into local variables

        String webURL = this.webURL;
        int webReadTimeout = this.webReadTimeout;
        int webConnectTimeout = this.webConnectTimeout;
        String webRequestMethod = this.webRequestMethod;


        try {
            URL url = new URL(webURL);

            Log.d(TAG,"DATA A");

            webConnection = (HttpURLConnection)url.openConnection();


            webConnection.setReadTimeout(webReadTimeout);
            webConnection.setConnectTimeout(webConnectTimeout);
            webConnection.setRequestMethod(webRequestMethod);
            webConnection.setDoInput(true);
            checkCanceled();

            webConnection.connect();
            checkCanceled();

            // responseCode stays -1 if no response arrives. getInputStream throws for error
            // statuses such as 404, so the catch can still see the code.
            responseCode = webConnection.getResponseCode();

            checkCanceled();

            webInStream = new BufferedInputStream(webConnection.getInputStream());
            checkCanceled();

            String result = handleInStream(webInStream);
            checkCanceled();

            return result;
        }
        catch (Exception e ) {
            Log.d(TAG, "EXCEPTION: " + e.getMessage());
            Log.d(TAG, " " + e.getCause());
            Log.d(TAG, " " + e.getStackTrace());
            Log.d(TAG, " " + e.toString());

            // A cancel or timeout before any response leaves responseCode at -1 and falls to the
            // last branch, as does any other status.
            if (responseCode == 404) {
                Log.d(TAG, " 404 - no page / json / image ...");
            } else if (responseCode == 500) {
                Log.d(TAG, " 500 - server error ...");
            } else {
                Log.d(TAG, " READ TIMEOUT - MAKE SURE RECEIVER KNOWS THIS ");
            }

            // Subclasses get null so they can clear or set their result on failure.
            handleInStream(null);
            return "";
        }
        finally {
            // Closed and disconnected, then cleared so a later cancelRead finds nothing to close.
            try {
                if ( webInStream != null ) {
                    webInStream.close();
                }
            } catch (Exception e) {
                Log.d(TAG, "CLOSE INPUTSTREAM EXCEPTION: " + e.getMessage());
            }
            if ( webConnection != null ) {
                webConnection.disconnect();
            }
            webConnection = null;
            webInStream = null;
        }
    }

}
