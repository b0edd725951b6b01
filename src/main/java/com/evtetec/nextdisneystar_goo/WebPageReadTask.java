/*
 * Reads the whole response body as one string and uses it as both the callback result and the
 * task's return value.
 */
package com.evtetec.nextdisneystar_goo;

import java.io.InputStream;

public class WebPageReadTask extends WebDataReadTask {


    public WebPageReadTask(Callback toCall, int opID) {
        super(toCall, opID);
    }

    // Reads the whole stream as text
    @Override
    protected String handleInStream(InputStream istr) {
        String inString = Code.readInputAsString(istr);
        webReturnResult = inString;
        return inString;
    }

}
