/*
 * Runs the main menu screen. It styles the inherited menu frame, sizes the sign-in/out, about and
 * more-games buttons, and shows the sign-out button and user label only when OneID has user data.
 * That login state is read again in onResume and in UpdateButton, so a login or logout made
 * elsewhere shows up when the screen returns. Each button handler logs a navigation action, then
 * logs out, opens the login, opens the referral store or starts the about page. The menu finishes
 * when the about page returns or a back control is used.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.disneymobile.analytics.DMOAnalytics;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenu extends UGCMenuActivity
{
	/* This Activity is to main menu.  It has sections to set up how the menu will display
	 * then set up custom functions to respond for button clicks.
	 */

	private static MainMenu instance = null;

	/**
	 * Returns the menu most recently created, or null before any onCreate has run.
	 */
	public static MainMenu GetInstance()
	{
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

	    ImageView background = (ImageView) findViewById(R.id.layoutBackgroundImage);
        background.setImageResource(R.drawable.nextdisneystar_launch_background_main);

        styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
    	styleMenuColor(Color.TRANSPARENT);
    	styleLinkPreviousColor(Color.WHITE);
    	styleLinkPreviousText(getString(R.string.text_back));
    	styleMenuImagePrev("");
    	styleLinkNextText("");
    	styleTitleText(getString(R.string.text_menu));
    	styleTitleColor(Color.WHITE);
    	styleSetContentFront(R.layout.menu);

    	Button b = (Button) findViewById(R.id.buttonSignOutIn);

    	// Widths are WIDTH_RATIO times 240 on tablets or 560 otherwise, so a ratio of 0.5 gives
    	// 120 or 280; the about and more-games buttons repeat the same rule.
    	if (MainActivity.isTablet())
    	{
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 240));
    	} else {
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 560));
    	}
    	b.setTypeface(MainActivity.mFontBold);

    	// When logged in, the button reads sign-out and is shown; when logged out it is GONE, so
    	// its sign-in label is not visible on this screen.
    	if (OneIDWrapper.getInstance().isUserDataAvailable())
    	{
    		b.setText(R.string.text_button_sing_out);
	    	b.setVisibility(View.VISIBLE);
    	}else{
    		b.setText(R.string.text_button_sing_in);
	    	b.setVisibility(View.GONE);
    	}

    	b = (Button) findViewById(R.id.buttonAbout);
    	b.setTypeface(MainActivity.mFontBold);
    	if (MainActivity.isTablet())
    	{
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 240));
    	} else {
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 560));
    	}

    	b = (Button) findViewById(R.id.buttonMoreGames);
    	b.setTypeface(MainActivity.mFontBold);
    	if (MainActivity.isTablet())
    	{
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 240));
    	} else {
    		b.setWidth((int) (MainActivity.WIDTH_RATIO * 560));
    	}
	}

	@Override
	protected void onResume()
	{
    	super.onResume();

    	Button b = (Button) findViewById(R.id.buttonSignOutIn);
    	TextView tw = (TextView) findViewById(R.id.dineyiduser);
    	// Repeats the onCreate check because a login or logout may have happened while another
    	// activity was in front.
    	if (!MainMenu.isUserLoggedIn())
    	{
    		b.setText(R.string.text_button_sing_in);
    		b.setVisibility(View.GONE);
    		tw.setVisibility(View.GONE);
        }else{
        	b.setText(R.string.text_button_sing_out);
        	b.setVisibility(View.VISIBLE);
        	tw.setText("logged in as:" + OneIDWrapper.getInstance().getUserName());
        	// The next call builds an italic style from the medium font set here, so these two
        	// calls must stay in this order.
        	tw.setTypeface(MainActivity.mFontMedium);
        	tw.setTypeface(tw.getTypeface(), Typeface.ITALIC);
        	tw.setVisibility(View.VISIBLE);
        	tw.setTextColor(Color.WHITE);
        }

    	//log DMO Analytics
    	logDMOAnalyticsImpression();
	}

	public static boolean isUserLoggedIn()
	{
    	return OneIDWrapper.getInstance().isUserDataAvailable();
	}

	@Override
	public void handleHeaderIconPrevOnClick(View v)
	{
		// Returns RESULT_OK with the intent that launched the menu, so the caller gets its own
		// extras back; handleLinkPreviousOnClick does the same.
		Intent intent = this.getIntent();
    	this.setResult(Activity.RESULT_OK, intent);
    	this.finish();
	}

	@Override
	public void handleLinkPreviousOnClick(View v)
	{
		Intent intent = this.getIntent();
    	this.setResult(Activity.RESULT_OK, intent);
    	this.finish();
	}

	public void handleClickButtonSignInOut(View view)
	{
		// Only logs the action and starts it; the button label is refreshed later by onResume or
		// UpdateButton, not here.
		if (MainMenu.isUserLoggedIn())
		{
		    AnalyticsManager.logNavigationAction(NDS.NDSMenuPageName, "sign_out");
			OneIDWrapper.getInstance().logout();
		}else{
		    AnalyticsManager.logNavigationAction(NDS.NDSMenuPageName, "sign_in");
			OneIDWrapper.getInstance().openLogin();
		}
	}

	public void handleClickButtonMoreGames(View view)
	{
		Intent intent = new Intent(this, DMNReferralStoreActivity.class);
		Bundle extras = new Bundle();
		extras.putString("app_id", getApplicationContext().getPackageName());
		intent.putExtras(extras);
		startActivity(intent);
        AnalyticsManager.logNavigationAction(NDS.NDSMenuPageName, "more_disney");
	}

	public void handleClickButtonAbout(View view)
	{
		this.showAboutPageActivity();
        AnalyticsManager.logNavigationAction(NDS.NDSMenuPageName, "about");
	}

	private void logDMOAnalyticsImpression()
	{
    	// DMO Analytics fetch the instance.
    	final DMOAnalytics dmoAnalytics = MainActivity.instance.getAnalyticsInstance();
    	// With no analytics instance on MainActivity, the impression is skipped and only a debug
    	// line is written.
    	if(dmoAnalytics == null)
    	{
    		Log.d(TAG, "DMO Analytics not initialized");
    		return;
    	}
    	JSONObject jsonContext = new JSONObject();
    	try
    	{
        	jsonContext.put("data/placement", "More_Disney");
        	jsonContext.put("data/creative", "Main_Button");
        	jsonContext.put("data/type", "Impression");
    	}
    	catch(JSONException e)
    	{
    		Log.d(TAG,e.toString());
    	}
		// The event is still sent if a put above threw, carrying whichever keys were added before
		// the failure.
		dmoAnalytics.logEventWithContext("ad_action", jsonContext);
	}

    // Show about page.
    public void showAboutPageActivity()
	{
		// Start about page
		Intent intent = new Intent(this, AboutPage.class);
		// Request code 0 is the value onActivityResult matches to recognise the about page.
		startActivityForResult(intent, 0);
	}

    // Handle the subactivity response.  This method is only called when the sub activity result returns.
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// requestCode tells activity what called us
		switch (requestCode)
		{
			// Any result code from the about page also closes the menu, so leaving the about page
			// goes back past the menu.
			case 0: // Called from the about page.
			{
				// The about page has returned, so close the menu.
				finish();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public void UpdateButton()
	{
    	// Tests the static instance rather than this. When logged out, it hides the button and
    	// makes the user label INVISIBLE, which keeps its space unlike the GONE used in onResume;
    	// when logged in, the menu finishes.
    	if (MainMenu.instance != null)
    	{
	    	final Button b = (Button) findViewById(R.id.buttonSignOutIn);
        	if (!MainMenu.isUserLoggedIn())
        	{
        		b.setText(R.string.text_button_sing_in);
        		b.setVisibility(View.GONE);
        		findViewById(R.id.dineyiduser).setVisibility(View.INVISIBLE);
        		b.invalidate();
            }else{
            	finish();
            }
    	}
	}
}
