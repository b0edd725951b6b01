/*
 * Fetches a JSON feed of contests through CacheString, turns the first "stack" entry's "data"
 * array into UGCContest objects, and builds one inflated row per contest in the main content
 * container. Row images are requested through CacheBitmap, and those that arrive later come back
 * to callbackFxn keyed by row id, which is the contest's index in contestList. Tapping a row opens
 * its details: a fragment in the contest_details pane on tablets, or a DetailsActivity on phones.
 * The selected index is written to preferences so checkStackPush can reopen the details when the
 * view comes back, and checkStackPop clears that record. contestList is shared by all of these
 * methods, so row ids, selectContest and startDetailViewActivity all index into the same list.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Implements Callback so the string and bitmap caches can hand their later reads to callbackFxn.
 */
public class ContestListActivity extends UGCMenuFragment implements Callback {

	public static final String TAG = "ContestListActivity";

	public static final String contestsURL = "https://content.example/appdata/home-v5";
	
	private static final String CONTEXT_DATA_CONTEST_LIST 					= TAG + ".BUNDLE_DATA_CONTEST_LIST";
	private static final String CONTEXT_DATA_CONTEST_SELECTED 				= TAG + ".CONTEXT_DATA_CONTEST_SELECTED";
	public static final String CONTEXT_NEXT_ACTIVITY_CONTEST 				= TAG + ".CONTEXT_NEXT_ACTIVITY";
	public static final String EXTRA_INFO 									= TAG + ".EXTRA_INFO";
	/**
	 * Event name used when getListViewData passes a string it got at once to callbackFxn, so
	 * immediate and later reads go through the same parsing code.
	 */
	private static final String EVENT_INTERNAL_CALLBACK_STRING				= TAG + ".EVENT_INTERNAL_CALLBACK_STRING";
	/**
	 * Serves both as the request code for startActivityForResult and as the value stored under
	 * CONTEXT_NEXT_ACTIVITY_CONTEST to mean the details screen was open.
	 */
	private static final int ACTIVITY_DETAILS 								= 1;

	/**
	 * Passed as the trailing argument to the cache get and to callbackFxn; the string branch of
	 * callbackFxn reads only o[0], so this value does not change parsing.
	 */
	private static final int REFERENCE_JSON_IMMEDIATE						= 0;
	private static final int REFERENCE_JSON_DELAYED							= 0;
	
	// Page name for analytics
		private static final String NDSPageNameString						= "list"; 
		/**
		 * Set in onViewAvailable to "gated", "ungated" or "not_logged_in", and reused as the
		 * page-name suffix when a contest is opened.
		 */
		String gated = "";
	
	/**
	 * Position i in this list matches the view id i given to its row, which the bitmap callbacks
	 * and selectContest depend on.
	 */
	ArrayList<UGCContest> contestList = new ArrayList<UGCContest>();

	ListView listView;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
		{ // Restore last state for checked position.
			// A restored list is replaced if the fetch below finishes, because callbackFxn clears
			// and refills contestList.
			this.contestList = savedInstanceState.getParcelableArrayList("contestList");
		}

		ImageView background = (ImageView) mView.findViewById(R.id.layoutBackgroundImage);
		background.setImageResource(R.drawable.nextdisneystar_launch_background_main);
		
		RelativeLayout verticalDivider = (RelativeLayout) mView.findViewById(R.id.verticalListDivider);
		verticalDivider.setVisibility(View.VISIBLE);
		
		// The spinner stays visible until callbackFxn gets a non-empty string, so when offline, or
		// while the fetch is still pending, it keeps spinning.
		ProgressBar progressMaster = (ProgressBar) mView.findViewById(R.id.masterProgressBar);
		progressMaster.setVisibility(View.VISIBLE);
		
		styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
		styleMenuColor(Color.TRANSPARENT);
		styleLinkPreviousText("");
		styleLinkNextText("");
		styleTitleText("");
		styleMenuImageMain("");
		// The next and previous image overrides below ignore the path and place a gear icon by
		// device type.
		styleMenuImageNext("");
		styleMenuImagePrev("");
		
		try {
			getListViewData();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Finishes the host activity and restarts the list from MainActivity, then resets the flag
		// so the next resume does not restart it again.
		if (MainActivity.refreshContestList)
		{
			getActivity().finish();
			MainActivity.instance.startListViewActivity();
			MainActivity.refreshContestList=false;
		}
		
	}

	@Override
	public void onDestroy() {
		// Each contest is killed before the fragment is torn down.
		clearContestList();
		super.onDestroy();

	}

	@Override
	protected void onViewAvailable()
	{
		super.onViewAvailable();

		// Runs on every view availability: if the details screen was the last one open, it is
		// reopened at the saved index.
		checkStackPush(CONTEXT_NEXT_ACTIVITY_CONTEST);
		
		boolean isLoggedIn = MainMenu.isUserLoggedIn();
		
		// The page name becomes "list/gated" for a logged-in child, "list/ungated" for other
		// logged-in users, and "list/not_logged_in" otherwise.
		if (isLoggedIn)
		{
			if (isGuestUnder13())
				gated = "gated";
			else
				gated = "ungated";
			String gatedPageName = NDSPageNameString + "/" + gated;
			AnalyticsManager.logPageView(gatedPageName);				
		}
		else
		{
			gated = "not_logged_in";
			String gatedPageName = NDSPageNameString + "/" + gated;
			AnalyticsManager.logPageView(gatedPageName);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so onActivityCreated can restore the list after recreation.
		outState.putParcelableArrayList("contestList", contestList);
		super.onSaveInstanceState(outState);
	}

	private void getListViewData() throws IOException
	{

		// When offline nothing is requested, and the list stays empty.
		if ( isConnectedNetwork() ) {
			// get data	
			Object result = CacheString.getInstance().get(contestsURL, this, REFERENCE_JSON_IMMEDIATE);
			// Only a String result is parsed right away; any other result leaves the work to a
			// later callbackFxn call with CacheMemDiskNet.EVENT_DELAYED_READ.
			if (result instanceof String)
			{
				callbackFxn(EVENT_INTERNAL_CALLBACK_STRING, result, REFERENCE_JSON_DELAYED);
			}
		} else {
			Log.d(TAG, "not connected ... display 'NOT CONNECTED' ");
		}
	}

	@Override
	public void callbackFxn(String event, Object... o)
	{
		if ( event.equals(CacheMemDiskNet.EVENT_DELAYED_READ) || event.equals(EVENT_INTERNAL_CALLBACK_STRING))
		{
			// An empty argument array or a non-string first argument is ignored.
			if (o.length > 0 && o[0] instanceof String)
			{	
				String jsonString = (String) o[0];
				// An empty string leaves the current list, rows and spinner as they are.
				if (jsonString.length()>0)
				{
					// The previous contests are killed and removed before the new text is parsed.
					clearContestList();
					JSONObject jsonObject = null;
					try {
						JSONParser parser=new JSONParser();
						// On a parse failure jsonObject stays null, so the list is rebuilt empty
						// and the spinner is still hidden.
						jsonObject = (JSONObject) parser.parse(jsonString);
					} catch(Exception e)
					{
						Log.d(TAG, "parsing error: "+e);
					}
					if (jsonObject!=null)
					{
						// get stack data
						JSONArray stackJSONArray = (JSONArray) jsonObject.get("stack");
						// Only the first stack entry is read: for {"stack":[{"data":[...]},{...}]}
						// only the first "data" array becomes contests.
						if (stackJSONArray != null && stackJSONArray.size() > 0)
						{
							// get stack item
							JSONObject stackJSONObject = (JSONObject) stackJSONArray.get(0);
							JSONArray dataJSONArray = (JSONArray) stackJSONObject.get("data");
							contestList = UGCContest.getUGCContestArrayFromJSONArray(dataJSONArray);

						}
					}

					ProgressBar progressMaster = (ProgressBar) mView.findViewById(R.id.masterProgressBar);
					progressMaster.setVisibility(View.GONE);
					createListView(contestList);

				} else {
						Log.d(TAG, "no length, retrying source - OR NOT ...");
				}
			}
		} else if ( event.equals(CacheBitmap.EVENT_DELAYED_READ) )
		{
			// incoming individual list thumbnail
			if (o.length == 2)
			{	
				Log.d(this.getClass().getSimpleName(), "args length is 2 "+o.toString());
				int rowId = (Integer) o[1];
				
				// get ViewGroup data
				ViewGroup container = this.getMainContentContainer();
				// The row may be missing, for example when the list was rebuilt or the contest was
				// hidden by the age gate, so a null row is skipped.
				View item = container.findViewById(rowId);
				if (item != null)
				{
					// set particular child position of ViewGroup
					ImageView imageIcon = (ImageView) item.findViewById(R.id.imageIcon);
					imageIcon.setImageBitmap((Bitmap) o[0]);
					Code.removeLoadingIcon(imageIcon);
				}
				 
				Log.d(TAG, "BITMAP");
			} else {
				// incoming live event thumbnails for the Background or center logos of the container
				if (o.length == 3)
				{
					Log.d(this.getClass().getSimpleName(), "args length is 3 "+o.toString());
					
					int rowId = (Integer) o[1];
					// The target "container" sets the row background, "liveLogo" sets the live
					// logo, and anything else sets the icon.
					String saveType = (String) o[2];
					
					ViewGroup container = this.getMainContentContainer();
					View item = container.findViewById(rowId);
					if (item != null)
					{
						// set particular child position of ViewGroup
						ImageView imageIcon = (ImageView) item.findViewById(R.id.imageIcon);
						// set types, if any
						if (saveType == "container") {
							ViewGroup viewContainer = (ViewGroup) item.findViewById(R.id.itemContainer);
							viewContainer.setBackgroundDrawable(new BitmapDrawable((Bitmap) o[0]));
						} else if (saveType == "liveLogo") {
							ImageView liveLogo = (ImageView) item.findViewById(R.id.liveLogo);
							liveLogo.setImageBitmap((Bitmap) o[0]);
						} else { // default, no type is specified
							// set image 
							imageIcon.setImageBitmap((Bitmap) o[0]);							
						}

						// The loading icon is removed from imageIcon in every case, because
						// addLoadingIcon always places it there.
						Code.removeLoadingIcon(imageIcon);
					}
					Log.d(TAG, "BITMAP");
				}
			}
		}

	}

	private void createListView(ArrayList<UGCContest> cList)
	{
		ViewGroup container = this.getMainContentContainer();
		// Rows are rebuilt from scratch each time, so the row ids always match the current list
		// positions.
		container.removeAllViews();

		int len = cList.size();

		View item;
		UGCContest contest;
		// Ensures a single "completed" heading, placed before the first shown contest that is
		// expired. For example, if rows 0 and 1 are open and 2 and 3 are expired, the heading goes
		// between rows 1 and 2.
		boolean completedTitle = false;
		// Index of the first contest actually added, or -1 if the age gate hid every contest.
		int firstShown = -1;
		
		for (int i = 0; i < len; i++)
		{
			contest = cList.get(i);
			
			// only display if no specified age or above specificed
			if (!contest.hasMinimumAge() || MainActivity.instance.getAgeGateValue() >= contest.getMinimumAge())
			{
				item = generateListItem(cList.get(i), i);
				
				if (cList.get(i).isExpired() && !completedTitle) // section title before the first expired contest
				{
					TextView heading = new TextView(mActivity);
					heading.setText(R.string.contest_completed);
					heading.setTextColor(Color.WHITE);
					heading.setTypeface(MainActivity.mFontBold);
					heading.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					heading.setTextSize(19);
					heading.setPadding(0, (int) (30*MainActivity.WIDTH_RATIO), 0, (int) (30*MainActivity.WIDTH_RATIO));
					container.addView(heading);
					completedTitle = true;
				}
				container.addView(item);
				if (firstShown < 0)
					firstShown = i;
			}
		}
		// On tablets the first contest shown opens in the detail pane without a tap.
		if (MainActivity.isTablet() && firstShown >= 0)
			onListItemClicked(firstShown);		
	}

	/**
	 * Builds a single row: type label and icon, title and description text, the colours for live,
	 * expired or open contests, and cache requests for the images.
	 */
	private View generateListItem(UGCContest contest, int index)
	{
		View item = mActivity.getLayoutInflater().inflate(R.layout.contest_list_item, null);

		// The id equal to the list index lets callbackFxn and selectContest find this row again.
		item.setId(index);
		if (MainActivity.isTablet())
			item.setPadding((int)(20*MainActivity.WIDTH_RATIO),0,(int)(20*MainActivity.WIDTH_RATIO),(int)(10*MainActivity.WIDTH_RATIO));

		TextView textTitle = (TextView) item.findViewById(R.id.textTitle);
		TextView textDescription = (TextView) item.findViewById(R.id.textDescription);
		TextView contestType = (TextView) item.findViewById(R.id.textContestType);
		ViewGroup container = (ViewGroup) item.findViewById(R.id.itemContainer);
		
		textTitle.setTypeface(MainActivity.mFontRegular);
		contestType.setTypeface(MainActivity.mFontRegular);
			
		textDescription.setText(contest.getName().toUpperCase(Locale.US));
		textDescription.setTypeface(MainActivity.mFontBold);

		// icon photo is default image for now
		ImageView imageIcon = (ImageView) item.findViewById(R.id.imageIcon);
		imageIcon.setImageResource(R.drawable.nextdisneystar_contest_default_thumbnail);
		
		ImageView contestTypeImage = (ImageView) item.findViewById(R.id.imageContestType);
		
		// This label is overwritten with the live-event label for featured live contests.
		boolean isCastingCall = contest.isTypeCastingCall();
		if (isCastingCall)
			contestType.setText(R.string.TITLE_CONTEST_LIST_CASTING_CALL);
		else
			contestType.setText(R.string.TITLE_CONTEST_LIST_CONTEST);

		// Featured live contests get a live logo, an optional background image and white text.
		// When they have no background URL they get a solid purple colour instead.
		if (contest.isTypeLive() && contest.isFeatured())
		{
				// live logo
				ImageView liveLogo = (ImageView) item.findViewById(R.id.liveLogo);
				String centerUrl = contest.getCenterUrl();
				if (centerUrl != null && centerUrl.length() > 0) {
					// The extra row index and "liveLogo" tag come back in the three-argument
					// bitmap callback if the image is not ready yet.
					Object result = CacheBitmap.getInstance().get(centerUrl, this, index, "liveLogo");
					if (result instanceof CacheMemDiskNet.Request)
					{
						Code.addLoadingIcon(imageIcon, mActivity);
					} else if (result instanceof Bitmap) {
						liveLogo.setImageBitmap((Bitmap) result);
					}	
				}
				liveLogo.setVisibility(View.VISIBLE);

				Button liveButton = (Button) item.findViewById(R.id.liveButton);
				if (contest.isTypeLive()) {
					// set bold typeface
					if (!MainActivity.isTablet()) // If the app is not a tablet, then show a live button.
					{
						liveButton.setText("ENTER");
						liveButton.setTypeface(MainActivity.mFontBold,Typeface.BOLD);
						liveButton.setVisibility(View.VISIBLE);
					}
				
					textTitle.setTextColor(Color.WHITE);
					textTitle.setText(contest.getLiveTitle().toUpperCase());
					if (!MainActivity.isTablet()) 
						textTitle.setPadding(0, (int)(40*MainActivity.WIDTH_RATIO), 0, 0);
					else
						textTitle.setPadding(0, (int)(20*MainActivity.WIDTH_RATIO), 0, 0);
					textDescription.setText(contest.getLiveDetails());
					textDescription.setTextSize(20);
					
					textDescription.setTextColor(Color.WHITE);
				}
					
				String backgroundUrl = contest.getBackgroundUrl();
				if (backgroundUrl != null && backgroundUrl.length() > 0)
				{
					Object result = CacheBitmap.getInstance().get(backgroundUrl, this, index, "container");
					if (result instanceof CacheMemDiskNet.Request)
					{
						Code.addLoadingIcon(imageIcon, mActivity);
					} else if (result instanceof Bitmap) {
						container.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
					}
				} else {
					container.setBackgroundColor(Color.rgb(93, 58, 106));
				}

				contestType.setText(R.string.TITLE_CONTEST_LIST_LIVE_EVENT);
				contestTypeImage.setImageResource(R.drawable.icn_live_event_past);
				contestType.setTextColor(Color.WHITE);
		} else {
			// Expired contests get the clear background and "past" icons; open ones get the solid
			// background and their end date.
			if (contest.isExpired())
			{
					// Expired contest
					textTitle.setTextColor(Color.WHITE);
					textTitle.setText(R.string.contest_closed);
					if (MainActivity.isTablet()) 
						textTitle.setPadding(0, (int)(20*MainActivity.WIDTH_RATIO), 0, 0);
					textDescription.setTextColor(Color.WHITE);
					contestType.setTextColor(Color.WHITE);					
					container.setBackgroundResource(R.drawable.contest_item_rounded_clearwhite);
				if (isCastingCall)
					contestTypeImage.setImageResource(R.drawable.icn_casting_call_past);
				else
					contestTypeImage.setImageResource(R.drawable.icn_contest_past);
			} else {
				textTitle.setTextColor(0xff5b5b5b);
				// The pattern drops leading zeros from the month and day.
				SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
				textTitle.setText("END DATE " + sdf.format(contest.getEndDate()));
				if (MainActivity.isTablet()) 
					textTitle.setPadding(0, (int)(20*MainActivity.WIDTH_RATIO), 0, 0);
				
				// for enterable contests
				textDescription.setTextColor(0xfff83b57);
				container.setBackgroundResource(R.drawable.contest_item_rounded_solidwhite);
				if (isCastingCall)
					contestTypeImage.setImageResource(R.drawable.icn_casting_call);
				else
					contestTypeImage.setImageResource(R.drawable.icn_contest);
			}
		}
		
		// Every row requests its logo; a late result comes back through the two-argument bitmap
		// callback.
		String logoUrl = contest.getLogoUrl();
		Log.d(this.getClass().getSimpleName(), contest.getName()+" + "+logoUrl);
		if (logoUrl != null && logoUrl.length() > 0) {
			Object result = CacheBitmap.getInstance().get(logoUrl, this, index);
			if (result instanceof CacheMemDiskNet.Request)
			{
				Code.addLoadingIcon(imageIcon, mActivity);
			} else if (result instanceof Bitmap) {
				imageIcon.setImageBitmap((Bitmap) result);
			}	
		}
		
		Button coverButton = (Button) item.findViewById(R.id.coverButton);
		
		// The cover button spans the row, so a tap anywhere on it opens the contest at this index.
		coverButton.setOnClickListener(new View.OnClickListener() {
	 
			@Override
			public void onClick(View arg0) {
				onListItemClicked(index);
			}
		});

		return item;
	}

	/**
	 * Gives row pos the selected background and every other shown row its plain one, live rows
	 * aside. The background depends on whether the contest has expired.
	 */
	private void selectContest(int pos)
	{
		if (contestList.size() > 0)
		{
			ViewGroup allViews = this.getMainContentContainer();
			View item;

			// Row i is found through view id i, the id set in generateListItem.
			for (int i=0; i < contestList.size();i++)
			{
				item = allViews.findViewById(i);
				UGCContest contest = contestList.get(i);
				
				// a contest hidden by the age gate has no row
				if (item == null) {
					continue;
				}
				
				ViewGroup container = (ViewGroup) item.findViewById(R.id.itemContainer);
				
				// a 'live' item keeps its own background
				if (contest.isTypeLive()) {
					continue;
				}
				
				if (i == pos)
				{
					if (contest.isExpired())
					{
						container.setBackgroundResource(R.drawable.contest_item_rounded_clearwhite_selected);
					} else {
						container.setBackgroundResource(R.drawable.contest_item_rounded_solidwhite_selected);
					}
				} else {
					if (contest.isExpired())
					{
						container.setBackgroundResource(R.drawable.contest_item_rounded_clearwhite);
					} else {
						container.setBackgroundResource(R.drawable.contest_item_rounded_solidwhite);
					}
				}
			}
		}
	}
	
	
	@Override 
	public void styleMenuImagePrev(String path)
	{
		// On tablets the gear goes in the previous-icon slot; on phones it goes in the next-icon
		// slot instead.
		if (MainActivity.isTablet())
		{
			ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconPrev);
			image.setImageResource(R.drawable.nextdisneystar_settings_gear);
			image.setAdjustViewBounds(true);
			image.setMaxWidth((int)(25*MainActivity.WIDTH_RATIO));
		}
	}

	@Override 
	public void styleMenuImageNext(String path)
	{
		if (!MainActivity.isTablet())
		{
			ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconNext);
			image.setImageResource(R.drawable.nextdisneystar_settings_gear);
			image.setAdjustViewBounds(true);
			image.setMaxWidth((int)(40*MainActivity.WIDTH_RATIO));
		}
	}
	
	
	private void clearContestList()
	{
		// kill each object
		if (contestList != null)
		{
			// Each contest is killed and then the list is emptied; the list object itself is kept
			// for reuse.
			int len = contestList.size();
			UGCContest c;
			for (int i = 0; i < len; i++)
			{
				c = contestList.get(i);
				c.kill();
			}
			contestList.clear();
		}	
	}

	public void onListItemClicked(int position) {
		
		// When offline a popup is shown and nothing opens.
		if (super.isConnectedNetwork())
		{
			if (MainActivity.isTablet())
				selectContest(position); // highlight the selected item
			this.startDetailViewActivity(position);
		} else{
			super.DisplayPopupNoConnection();
		}
	}

    @Override
    public void handleHeaderIconNextOnClick(View v)
    {
    	// Runs the parent's main-icon handling, then opens MainMenu as a new activity.
    	super.handleHeaderIconMainOnClick(v);
		Log.d(TAG, "handleHeaderIconMainOnClick");
	    	showMenuActivity();
    }
    
    public void showMenuActivity()
    {
	    Intent intent = new Intent(mActivity, MainMenu.class);
	    startActivity(intent);
    }
    
    private void startDetailViewActivity(int pos)
    {
    	// An empty list, such as one not loaded yet when checkStackPush runs, only logs.
    	if (contestList.size() > 0)
    	{

    		UGCContest contest = contestList.get(pos);
    	    startDetailViewActivity(contest, pos);

    	    // Analytics logging
    		String gatedPageName = NDSPageNameString + "/" + gated;
    		// A contest named "Summer Song Contest" is logged as the action "summer_song_contest".
    		String actionName = contest.getName().toLowerCase(Locale.US).replace(' ', '_')	; 
    		AnalyticsManager.logNavigationAction(gatedPageName, actionName);
    	} else {
    		Log.d(TAG, "list of contests null");
    	}
    }




    private void startDetailViewActivity(UGCContest contest, int index)
	{
		// save 'where you were'
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		// The marker and index are written before navigating, so checkStackPush can reopen the
		// same contest on the next onViewAvailable.
		ed.putInt(CONTEXT_NEXT_ACTIVITY_CONTEST, ACTIVITY_DETAILS);
		ed.putInt(CONTEXT_DATA_CONTEST_SELECTED, index);
		ed.commit();

		// Pending web requests are cancelled before the details screen opens.
		this.cancelAllWebRequests();
			

    	// conditional logic for Activity transition
		if (MainActivity.isTablet()) { 		
			// fragment

			// get fragment
			FragmentManager mFragmentManager = getFragmentManager();
			// If there is no fragment manager, no detail pane is shown, although the preferences
			// have already been written.
			if (mFragmentManager != null) {

				DetailViewActivity details = DetailViewActivity.newInstance(contest);

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                
                ft.replace(R.id.contest_details, details);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.commit();
	    		
         }

    	} else {
    		// activity
    	    Intent intent = new Intent(mActivity, DetailsActivity.class);
    	    // On phones the contest travels in the intent extras; the result returns to
    	    // onActivityResult.
    	    intent.putExtra(DetailViewActivity.EXTRA_SOURCE_CONTEST, contest); 
    	    startActivityForResult(intent, ACTIVITY_DETAILS);
    	}	    
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result clears the marker, so returning from the details activity does not reopen it.
		// Tablets never get here, so their marker stays, and the detail pane is restored on the
		// next onViewAvailable.
		this.checkStackPop(CONTEXT_NEXT_ACTIVITY_CONTEST);
	}
	
    @Override
    protected void checkStackPush(String nextActivityKey)
    {
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		// A missing key reads as 0, which means no saved screen.
		int nextActivity = prefs.getInt(nextActivityKey, 0);
		if (nextActivity == ACTIVITY_DETAILS)
		{
			// A missing index falls back to the first contest.
			int contestIndex = prefs.getInt(CONTEXT_DATA_CONTEST_SELECTED,0);
			startDetailViewActivity(contestIndex); 
		}
    }

    @Override
    protected void checkStackPop(String nextActivityKey)
    {
		SharedPreferences prefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.remove(nextActivityKey);
		ed.commit();
    }
    
    
    
	private boolean isGuestUnder13()
	{
		boolean isChild = false; // ungated by default
		// An age band of "CHILD" counts as a child and any other value does not; a null band is
		// logged and also treated as not a child.
		String ageBand = OneIDWrapper.getInstance().getUserAgeBand();
		if (ageBand == null)
			Log.d(TAG, "ageBand value is null");
		else
		{
			if (ageBand.compareTo("CHILD") == 0)
			{
				isChild = true;
			} else { // adult

				isChild = false;
			}
		}
		return isChild;
	}

}
