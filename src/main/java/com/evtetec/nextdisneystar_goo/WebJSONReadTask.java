/*
 * Extends the text read so the delivered result is a parsed JSON object rather than the raw
 * string. If parsing fails, or the top level is not an object, the result becomes null while the
 * returned string stays the raw text.
 */
package com.evtetec.nextdisneystar_goo;

import android.util.Log;

import java.io.InputStream;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class WebJSONReadTask extends WebPageReadTask {

    public WebJSONReadTask(Callback toCall, int opID) {
        super(toCall, opID);
    }

    @Override
    protected String handleInStream(InputStream istr) {
        String ret = super.handleInStream(istr);

        // Null here means the text read produced nothing, so parsing is skipped.
        if ( webReturnResult != null ) {
            try {
                JSONParser parser = new JSONParser();
                // The cast fails for a top-level array as well as for bad text; both cases fall
                // into the catch.
                JSONObject inJSON = (JSONObject) parser.parse((String) webReturnResult);
                webReturnResult = inJSON;
                ret = inJSON.toString();

            } catch ( Exception ex ) {
                Log.d(TAG,"COULD NOT CREATE JSON OBJECT - NO RESULT " + webReturnResult);
                webReturnResult = null;
            }
        }

        return ret;
    }

}
