/*
 * Creates a WebView as the whole content view and loads the address from the EXTRA_URL intent
 * extra; no other settings are applied.
 */
package com.evtetec.nextdisneystar_goo;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "url" extra.
 */
public class WebViewActivity extends UGCMenuActivity {

    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
