/*
 * Shows an about screen with the app version, publisher and support links, and terms and privacy
 * buttons, on top of UGCMenuActivity's menu. onCreate styles the menu, passes the about_page
 * layout to the base class, then finds the page's views to set their text and fonts. Each click
 * handler logs a navigation action under "about/main". If the network is connected, showWebsite
 * asks the user to confirm before a URL is opened in another app; if not, the base class's
 * no-connection popup is shown.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutPage extends UGCMenuActivity {
  	
	@Override
	 protected void onCreate(Bundle inSavedInstanceState) {
        super.onCreate(inSavedInstanceState);
        
        ImageView bgImageView = (ImageView)findViewById(R.id.layoutBackgroundImage);
        bgImageView.setImageResource(R.drawable.nextdisneystar_launch_background_main);

        super.styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
        super.styleMenuColor(UGCMenu.COLOR_TRANSPARENT);
	    
	    super.styleLinkPreviousColor(Color.WHITE);
        super.styleLinkPreviousText("Home");
        
        super.styleLinkNextText(null);
        super.styleTitleText(null);

        // Runs before the findViewById calls below, which look up the views of this page content.
        super.styleSetContentFront(R.layout.about_page);
        
        TextView versionTxt = (TextView)findViewById(R.id.textAboutVersion);
        versionTxt.setText(super.GetVersion());
        
        // Analytics
        AnalyticsManager.logPageView("about/main");
        
        // The fonts are static fields shared from MainActivity: all text views get the regular
        // face and both buttons get the bold one.
        versionTxt.setTypeface(MainActivity.mFontRegular);       
        TextView txtView = (TextView) findViewById(R.id.publishedby);
        txtView.setTypeface(MainActivity.mFontRegular);       
        txtView = (TextView) findViewById(R.id.publishedbylink);
        txtView.setTypeface(MainActivity.mFontRegular);
        txtView = (TextView) findViewById(R.id.customersupport);
        txtView.setTypeface(MainActivity.mFontRegular);        
        txtView = (TextView) findViewById(R.id.customersupportlink);
        txtView.setTypeface(MainActivity.mFontRegular);        
        txtView = (TextView) findViewById(R.id.copyright);
        txtView.setTypeface(MainActivity.mFontRegular);
        Button btnView = (Button) findViewById(R.id.buttontermsofuse);
        btnView.setTypeface(MainActivity.mFontBold);
        btnView = (Button) findViewById(R.id.buttonprivacy);
        btnView.setTypeface(MainActivity.mFontBold);
    }
	@Override
	public void handleLinkPreviousOnClick(View inView) {
	    super.handleLinkPreviousOnClick(inView);
		// Hands the launching intent back unchanged with RESULT_OK and closes, so the caller sees
		// a normal return rather than a cancel.
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		// Reports RESULT_OK to the caller, the same as the Home link. The result is set before
		// super.onBackPressed finishes the activity, or the caller would get it cancelled.
	    Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}

	public void handleClickButtonTermsOfUse(View v) {
        AnalyticsManager.logNavigationAction("about/main", "terms");
		if(super.isConnectedNetwork()) {
			// The terms and privacy addresses come from string resources, unlike the link handlers
			// below, which read the clicked view's text.
			showWebsite(getString(R.string.text_terms_of_use_link));
		}
		else {
			super.DisplayPopupNoConnection();
		}
    }
    
    public void handleClickButtonPrivacy(View v) {
        AnalyticsManager.logNavigationAction("about/main", "privacy");
		if(super.isConnectedNetwork()) {
			showWebsite(getString(R.string.text_privacy_policy_link));
		}
		else {
			super.DisplayPopupNoConnection();
		}
    }
    
    public void handleClickPublishedByLink(View v) {
        AnalyticsManager.logNavigationAction("about/main", "evtetec.com");
	    if(super.isConnectedNetwork()) {
	    	// The URL is the clicked view's own displayed text, so this handler must be bound to a
	    	// TextView whose text is a full address that Uri.parse can open.
	    	TextView tv = (TextView)v;
	    	showWebsite(tv.getText().toString());
	    }
	    else {
	    	super.DisplayPopupNoConnection();
	    }
    }

    public void handleClickCustomerSupportLink(View v) {
        AnalyticsManager.logNavigationAction("about/main", "help.evtetec.com");
	    if(super.isConnectedNetwork()) {
	    	TextView tv = (TextView)v;
	    	showWebsite(tv.getText().toString());
	    }
	    else {
	    	super.DisplayPopupNoConnection();
	    }
    }

    public void handleClickApacheLink(View v) {
        AnalyticsManager.logNavigationAction("about/main", "www.apache.org/licenses/LICENSE-2.0");
	    if(super.isConnectedNetwork()) {
	    	TextView tv = (TextView)v;
	    	showWebsite(tv.getText().toString());
	    }
	    else {
	    	super.DisplayPopupNoConnection();
	    }
    }

    /**
     * url is final so the anonymous OK listener can capture it; nothing is opened until the user
     * confirms.
     */
    private void showWebsite(final String url){

    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	alert.setTitle(R.string.externallink_warning_header);
    	alert.setMessage(R.string.externallink_warning_body).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    		
        	// ACTION_VIEW lets the system pick an app, such as a browser, for the URL; if no app
        	// can handle it, startActivity throws ActivityNotFoundException.
        	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	startActivity(myIntent);
    	}
    	});
    	alert.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
    	    // Cancel has no action of its own; the dialog closes on the button press.
    	    public void onClick(DialogInterface dialogInterface, int i) {
    	    }
    	});
    	alert.create();
    	alert.show();
    }

}
