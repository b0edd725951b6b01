/*
 * Shows one contest's details inside a menu fragment and leads the user toward entering it.
 * onActivityCreated reads the contest from the fragment arguments, inflates the phone or tablet
 * layout and pins an enter button to the bottom. updateDisplayFromContest then picks one of three
 * presentations (live, open or closed), and createListView fills a sample gallery from the
 * contest's photos or videos. Each CacheBitmap lookup either returns a Bitmap at once or a pending
 * request, and for a pending request callbackFxn later receives the bitmap with the tag and
 * position used to find its view. Entering goes through a login check, then an age check, then
 * EntrantFormActivity, whose pop result closes the host activity as well.
 */
package com.evtetec.nextdisneystar_goo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.evtetec.nextdisneystar_goo.model.MultimediaAsset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Callback so that CacheBitmap can deliver bitmaps that were still loading when get
 * returned; they arrive in callbackFxn.
 */
public class DetailViewActivity extends UGCMenuFragment implements Callback {

	public static final String TAG = "DetailViewActivity";

	private static final String EVENT_INTERNAL_CALLBACK = TAG + ".EVENT_INTERNAL_CALLBACK";

	/**
	 * Shared-preferences key: startEntrantFormActivity stores ACTIVITY_FORM under it before
	 * launching the form, and onViewAvailable and onActivityResult pass it to checkStackPush and
	 * checkStackPop.
	 */
	public static final String CONTEXT_NEXT_ACTIVITY_DETAILS = TAG + ".CONTEXT_NEXT_ACTIVITY";
	private static final String CONTEXT_DATA_CONTEST = TAG + ".BUNDLE_DATA_CONTEST";

	/**
	 * Sent to the entry form as EntrantFormActivity.EXTRA_SOURCE_HOST.
	 */
	private String hostURL = "";
	private String jsonURL = "";

	private Button mEnterButton;

	/**
	 * Request codes for startActivityForResult. onActivityResult acts only on ACTIVITY_FORM;
	 * results for the video and photo codes fall through to the default branch.
	 */
	private static final int ACTIVITY_FORM =1;
	private static final int ACTIVITY_BROWSER =2;
	private static final int ACTIVITY_VIDEO =3;
	private static final int ACTIVITY_PHOTO =4;
	/**
	 * A result code, not a request code, so sharing the value 3 with ACTIVITY_VIDEO causes no
	 * clash. When the form returns it, this screen passes it on and finishes, so the activity
	 * chain unwinds back home.
	 */
	public static final int RESULT_CODE_POP = 3;

	private static final String NDSSectionNameString = "contest";
	private static final String NDSContestPageNameString = "main";
	public static final String EXTRA_SOURCE_CONTEST = "EXTRA_SOURCE_CONTEST";

	/**
	 * Read from the arguments in onActivityCreated. Most methods below dereference it without a
	 * check, so it must be present for the fragment's whole life.
	 */
	private UGCContest contest = null;
	private ArrayList<UGCContest> videoContestList = new ArrayList<UGCContest>();
	private ArrayList<UGCContest> winningVideoList = new ArrayList<UGCContest>();
	private ArrayList<UGCContest> winningPhotosList = new ArrayList<UGCContest>();
	
	/**
	 * Written by pageName. The legal-link listener reads this field directly, so it reports
	 * whatever name the last pageName call produced; onActivityCreated calls pageName last, so the
	 * field is filled before any click.
	 */
	private String currentPage;
	
	/**
	 * Applied by onViewAvailable when it is non-null, and released in onDestroy.
	 */
	private Bitmap backgroundBitmapToSet = null;

	//  Webrequest tags
	public String imageDetailsIconTag = "imageDetailsIcon";
	public String bannerDetailsIconTag = "bannerDetailsIcon";
	public String imageIconVideoTag = "imageIconVideo";

	/**
	 * Set in onActivityCreated. onDestroy clears it only when it still points to this fragment, so
	 * a newer fragment that has already registered is not unset.
	 */
	public static DetailViewActivity instance = null;

	/**
	 * The only shown way to supply the contest. onActivityCreated calls getArguments() without a
	 * null check, so a fragment built with the plain constructor would fail there.
	 */
	public static DetailViewActivity newInstance(UGCContest contest){
		DetailViewActivity fragment = new DetailViewActivity();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_SOURCE_CONTEST, contest);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DetailViewActivity.instance = this;
		
		contest = getArguments().getParcelable(EXTRA_SOURCE_CONTEST);

		styleMenuHeightSetMenuPadding(false);
		styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
		styleMenuColor(Color.TRANSPARENT);
		styleLinkPreviousColor(Color.WHITE);
		styleSetBackgroundColor(0xFFEEEEEE);
		// Tablets show a title and no back text; phones show the back text and no title.
		if(MainActivity.isTablet()){
			styleLinkPreviousText("");
		} else {
			styleLinkPreviousText(getString(R.string.text_back));
		}
		styleMenuImagePrev("");
		styleLinkNextText("");
		if(MainActivity.isTablet()){
			styleTitleText(getString(R.string.text_details));
			styleTitleColor(Color.WHITE);

		} else {
			styleTitleText("");
		}

		if(MainActivity.isTablet()){
			styleSetContentMain(R.layout.activity_contest_details_tablet);
		} else {
			styleSetContentMain(R.layout.activity_contest_details);
		}

		// Hidden at first; updateDisplayFromContest decides whether it is shown again.
		Button button = (Button)mView.findViewById(R.id.textInfoMore);
		button.setVisibility(View.GONE);

		RelativeLayout floater = getFloatContainer();

		// Inflated with a null parent, so the root's layout attributes from the XML are not
		// applied; floaterParams below provides the layout instead.
		View listButtonLayout = getActivity().getLayoutInflater().inflate(R.layout.button_fragment_layout,null);
		listButtonLayout.setPadding(0,0,0,0);

		mEnterButton = (Button)listButtonLayout.findViewById(R.id.button);
		// Stays hidden unless updateDisplayFromContest finds an open, non-live contest.
		mEnterButton.setVisibility(View.GONE);
		if (MainActivity.isTablet()){
			// Width scales with the screen ratio; for example, a WIDTH_RATIO of 1.5 gives 300
			// pixels.
			mEnterButton.setWidth((int)(200*MainActivity.WIDTH_RATIO));
		}
		// updateDisplayFromContest overwrites this with the contest's submit-button title.
		mEnterButton.setText("Test");
		mEnterButton.setTypeface(MainActivity.mFontBold);
		mEnterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
		mEnterButton.setBackgroundResource(R.drawable.button_fragment_red_square);

		mEnterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Not signed in leads to login. Signed in but with a stored client id different
				// from the contest's leads to login again, so the session matches this contest.
				// Otherwise the form opens. This check compares the client id only, while
				// handleClickButtonDetailsEnter also compares the environment. Analytics are
				// logged only on the signed-in path.
				if (!OneIDWrapper.getInstance().isUserDataAvailable()){

					launchDisneyIDLogin(contest);
				} else {
					if (contest.getDidClientID().compareTo(MainActivity.instance.LoadClientID()) != 0){
						launchDisneyIDLogin(contest);
					} else {
						startEntrantFormActivity();
					}

					if (contest != null){
						String currentPage = pageName();

						if (contest.isExpired()){
							AnalyticsManager.logNavigationAction(currentPage, "expired_contest");
						} else {
							AnalyticsManager.logNavigationAction(currentPage, "enter_now");
						}
					}
				}
			}
		});

		// Full width and pinned to the bottom of the float container, so the button stays above
		// the scrolling content.
		RelativeLayout.LayoutParams floaterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		floaterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		floater.addView(listButtonLayout, floaterParams);


		updateDisplayFromContest();

		createListView();

		String currentPage = pageName();
		AnalyticsManager.logPageView(currentPage);

	}

	/**
	 * Applies any pending background bitmap once the view exists, then checks the stored
	 * next-activity marker.
	 */
	@Override
	protected void onViewAvailable(){

		super.onViewAvailable();

		if (backgroundBitmapToSet != null){
			setFeatureBackgroundImage(backgroundBitmapToSet, false);
		}

		checkStackPush(CONTEXT_NEXT_ACTIVITY_DETAILS);  
	}

	@Override
	public void onPause(){
		super.onPause();
	}


	/**
	 * Drops the bitmap reference and unregisters the static instance before the parent's teardown.
	 */
	@Override
	public void onDestroy(){

		backgroundBitmapToSet = null;
		if (DetailViewActivity.instance == this) {
			DetailViewActivity.instance = null;
		}

		super.onDestroy();

	}

	/**
	 * Both back handlers end the host activity with RESULT_OK and hand back its own starting
	 * intent.
	 */
	@Override
	public void handleLinkPreviousOnClick(View view){

		Intent intent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();

	}

	@Override
	public void handleHeaderIconPrevOnClick(View view){
		Intent intent = mActivity.getIntent();
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}

	/**
	 * The url argument is ignored. Only phones get the fixed back arrow, capped at 40 pixels times
	 * WIDTH_RATIO; tablets get no image.
	 */
	@Override
	public void styleMenuImagePrev(String url){

		if (MainActivity.isTablet() == false)
		{
			ImageView image = (ImageView) mView.findViewById(R.id.layoutHeaderIconPrev);
			image.setImageResource(R.drawable.nextdisneystar_ios6_back);

			image.setAdjustViewBounds(true);
			image.setMaxWidth((int)(40 * MainActivity.WIDTH_RATIO));
		}

	}

	@Override
	public void styleMenuImageNext(String url){
	}

	//----------------------------------------------------- 
	//
	// User Interface Live Update
	//
	//----------------------------------------------------- 

	public void updateDisplayFromContest(){

		// The visibility rules are: the enter button shows only for an open, non-live contest, and
		// textInfoMore is hidden only for an expired, non-live contest. Live contests therefore
		// always keep textInfoMore, restyled below.
		ImageView image = (ImageView) mView.findViewById(R.id.layoutBackgroundImage);
		image.setImageResource(R.drawable.nextdisneystar_launch_background_main);
		getFeatureBackgroundImageView().setBackgroundColor(Color.TRANSPARENT);
		getFeatureBackgroundImageContainer().setBackgroundColor(Color.TRANSPARENT);

		mEnterButton.setText(contest.getSubmitButtonTitle());
		if (!contest.isExpired() && contest.isTypeLive() == false)
		{
			mEnterButton.setVisibility(View.VISIBLE);
		} else {
			mEnterButton.setPadding(0, 0, 0, 0);
			mEnterButton.setVisibility(View.GONE);
			
		}

		Button button = (Button)mView.findViewById(R.id.textInfoMore);
		button.setTypeface(MainActivity.mFontBold);

		if (contest.isExpired() && contest.isTypeLive() == false ){
			button.setVisibility(View.GONE);
		} else {
			button.setTextColor(Color.WHITE);
			button.setVisibility(View.VISIBLE);
		}

		TextView txtView = (TextView)mView.findViewById(R.id.textContestTitle);
		String upperCaseContestTitle = contest.getName();

		// Only non-live titles are uppercased. Locale.US keeps the result independent of the
		// device language, for example the Turkish dotted and dotless i.
		if (contest.isTypeLive() == false ){
			upperCaseContestTitle = upperCaseContestTitle.toUpperCase(Locale.US);
		}
		txtView.setText(upperCaseContestTitle);
		txtView.setTypeface(MainActivity.mFontBold);
		((TextView)mView.findViewById(R.id.textContestDescription)).setText(contest.getDescription());
		((TextView)mView.findViewById(R.id.textContestDescription)).setTypeface(MainActivity.mFontRegular);


		ImageView imageDetailsIcon = (ImageView) mView.findViewById(R.id.imageDetailsIcon);
		imageDetailsIcon.setImageResource(R.drawable.nextdisneystar_contest_default_thumbnail);

		// Live branch. The logo lookup has three outcomes: a pending request shows a spinner and
		// callbackFxn fills the image later; a Bitmap is set at once; anything else leaves the
		// default thumbnail.
		if (contest.isTypeLive())
		{
			String logoUrl = contest.getLogoUrl();
			if (logoUrl != null && logoUrl.length() > 0)
			{
				// Position 0 is passed for the logo; callbackFxn tells it apart from gallery items
				// by tag, not by position.
				Object result = CacheBitmap.getInstance().get(logoUrl, this, 0, imageDetailsIconTag);
				if (result instanceof CacheMemDiskNet.Request)
				{
					// Already requested & loading...
					Code.addLoadingIcon(imageDetailsIcon, mActivity);
				}
				else if (result instanceof Bitmap)
				{
					imageDetailsIcon.setImageBitmap((Bitmap) result);
				}
			}
			imageDetailsIcon.setVisibility(View.VISIBLE);

			TextView textTitle = (TextView)mView.findViewById(R.id.textTitle);
			TextView textDescription = (TextView)mView.findViewById(R.id.textDescription);

			ViewGroup itemContainer = (ViewGroup) mView.findViewById(R.id.itemContainer);

			int textColor = Color.WHITE;
			textTitle.setTextColor(textColor);
			textTitle.setText(contest.getLiveTitle().toUpperCase());
			textTitle.setTypeface(MainActivity.mFontRegular);
			textDescription.setText(contest.getLiveDetails());
			textDescription.setTextSize(20);
			textDescription.setTextColor(textColor);
			textDescription.setTypeface(MainActivity.mFontBold);
			button = (Button)mView.findViewById(R.id.textInfoMore);
			button.setTextColor(Color.WHITE);
			
			View buttonPadTop = mView.findViewById(R.id.liveButtonPadTop);
			View buttonPadBottom = mView.findViewById(R.id.liveButtonPadBottom);
			buttonPadTop.setVisibility(View.VISIBLE);
			buttonPadBottom.setVisibility(View.VISIBLE);
				
			// An expired live contest shows the pre-event title on a non-clickable login-style
			// button; an active one shows the live-event title on a clickable red button.
			if (contest.isExpired())
			{
				button.setBackgroundResource(R.drawable.button_fragment_login);
				button.setText(contest.getPreEventTitle());
				button.setClickable(false);
			}
			else
			{
				button.setBackgroundResource(R.drawable.button_fragment_red);
			
				button.setText(contest.getLiveEventTitle());
				button.setClickable(true);

			}

			// In the live layout the legal text view holds the video caption instead of legal
			// terms.
			TextView legalText = (TextView)mView.findViewById(R.id.textlegal);
			legalText.setText(contest.getVideoCaption());

			legalText.setTextColor(0xFF333333);
			legalText.setTypeface(MainActivity.mFontRegular);

			String bottomBannerURLString = contest.getBottomBannerUrl();
			ImageView bannerDetailsIcon = (ImageView) mView.findViewById(R.id.bannerDetailsIcon);

			// The banner appears only when its URL is non-empty, and a tap opens the link only
			// after showWebsite's confirmation dialog.
			if (bottomBannerURLString != null && bottomBannerURLString.length() > 0)
			{
				Object result = CacheBitmap.getInstance().get(bottomBannerURLString, this, 0, bannerDetailsIconTag);
				if (result instanceof CacheMemDiskNet.Request)
				{
					// Already requested & loading...
					Code.addLoadingIcon(bannerDetailsIcon, mActivity);
				}
				else if (result instanceof Bitmap)
				{
					bannerDetailsIcon.setImageBitmap((Bitmap) result);
				}

				bannerDetailsIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showWebsite(contest.getBottomBannerLink());
					}
				});

				bannerDetailsIcon.setVisibility(View.VISIBLE);
			}


		} else {
			((TextView)mView.findViewById(R.id.textDescriptionAgeTitle)).setText(R.string.contest_ages);
			((TextView)mView.findViewById(R.id.textDescriptionAgeTitle)).setTypeface(MainActivity.mFontMedium);
			
			((TextView)mView.findViewById(R.id.textDescriptionAgeValue)).setText(contest.getAgesDescription().toUpperCase(Locale.US));
			((TextView)mView.findViewById(R.id.textDescriptionAgeValue)).setTypeface(MainActivity.mFontDemi);
			
			// Non-live branch. The date row is hidden here and shown again only by the closed
			// branch further down. The media row is reused to show the end date.
			mView.findViewById(R.id.textDescriptionDateValue).setVisibility(View.GONE);
			mView.findViewById(R.id.textDescriptionDate).setVisibility(View.GONE);
			TextView mediaTitle = (TextView)mView.findViewById(R.id.textDescriptionMediaTitle);
			mediaTitle.setText(R.string.contest_end);
			mediaTitle.setTypeface(MainActivity.mFontMedium);
			TextView endDateValue = (TextView)mView.findViewById(R.id.textDescriptionMediaValue);
			// The pattern has no zero padding and, with no locale or time zone given, uses the
			// device defaults for both.
			SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
			endDateValue.setText(sdf.format(contest.getEndDate()).toUpperCase(Locale.US));
			endDateValue.setTypeface(MainActivity.mFontDemi);
			endDateValue.setVisibility(View.VISIBLE);
			((TextView)mView.findViewById(R.id.textlegal)).setText(contest.getLegal());
			((TextView)mView.findViewById(R.id.textlegal)).setTypeface(MainActivity.mFontRegular);

			((TextView)mView.findViewById(R.id.textlegal)).setOnClickListener( new View.OnClickListener() {  
				// Logs with the cached currentPage field rather than calling pageName again.
				public void onClick(View v) {                          
					Intent i = new Intent(mActivity, WebViewActivity.class);
                    // The legal document's URL is encoded into the viewer's url parameter so it
                    // opens inside WebViewActivity, its own query parameters included.
                    String url = "https://docs.google.com/gview?embedded=true&url=";
                    i.putExtra(WebViewActivity.EXTRA_URL, url + Uri.encode(contest.getLegalUrl()));
					
					startActivity(i);
					AnalyticsManager.logNavigationAction(currentPage, "legal_more_info");
				}

			});

		}


		// A second pass that sets section visibility for three cases: live, open and closed.
		if (contest.isTypeLive()){

			if (MainActivity.isTablet() == false){
				// The top padding is 40 scaled pixels on phones and 20 on tablets.
				mView.findViewById(R.id.contestEnterLayout).setPadding(0, (int) (40 * MainActivity.WIDTH_RATIO), 0, 0);
			} else {
				mView.findViewById(R.id.contestEnterLayout).setPadding(0, (int) (20 * MainActivity.WIDTH_RATIO), 0, 0);

			}

			mView.findViewById(R.id.contest_info_bar).setVisibility(View.GONE);
			mView.findViewById(R.id.textInfoDoDont).setVisibility(View.GONE);
			mView.findViewById(R.id.bar).setVisibility(View.GONE);
			mView.findViewById(R.id.bar1).setVisibility(View.GONE);
			mView.findViewById(R.id.live_info_bar).setVisibility(View.VISIBLE);
		}
		else if (!contest.isExpired()){
			
			// Open, non-live contest: fills the do and don't lists as bullet text and shows the
			// gallery, legal, age and media sections. The right padding on the don't list is wider
			// (45 against 22).
			mView.findViewById(R.id.live_info_bar).setVisibility(View.GONE);
			
			((TextView)mView.findViewById(R.id.textInfoDoTitle)).setText("Do");
			((TextView)mView.findViewById(R.id.textInfoDoTitle)).setTypeface(MainActivity.mFontDemi);
			((TextView)mView.findViewById(R.id.textInfoDoTitle)).setPadding((int)(22 * MainActivity.WIDTH_RATIO), (int)(20 * MainActivity.WIDTH_RATIO), 0, 0);
			
			((TextView)mView.findViewById(R.id.textInfoDontTitle)).setText("Don't");
			((TextView)mView.findViewById(R.id.textInfoDontTitle)).setTypeface(MainActivity.mFontDemi);
			((TextView)mView.findViewById(R.id.textInfoDontTitle)).setPadding((int)(22 * MainActivity.WIDTH_RATIO), (int)(20 * MainActivity.WIDTH_RATIO), 0, 0);
			
			((TextView)mView.findViewById(R.id.textInfoDoList)).setText(generateBulletList(contest.getDos()));
			((TextView)mView.findViewById(R.id.textInfoDoList)).setTypeface(MainActivity.mFontRegular);
			((TextView)mView.findViewById(R.id.textInfoDoList)).setPadding((int)(22 * MainActivity.WIDTH_RATIO), 0, (int)(22 * MainActivity.WIDTH_RATIO), 0);
			
			((TextView)mView.findViewById(R.id.textInfoDontList)).setText(generateBulletList(contest.getDonots()));
			((TextView)mView.findViewById(R.id.textInfoDontList)).setTypeface(MainActivity.mFontRegular);
			((TextView)mView.findViewById(R.id.textInfoDontList)).setPadding((int)(22 * MainActivity.WIDTH_RATIO), 0, (int)(45 * MainActivity.WIDTH_RATIO), 0);
			
			mView.findViewById(R.id.textDescriptionDate).setVisibility(View.GONE); 
			mView.findViewById(R.id.textInfoDoDont).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.textlegal).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.bar).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.bar1).setVisibility(View.VISIBLE);
			
			// enable sample gallery for submission collection 
			mView.findViewById(R.id.sampleVideosLayout).setVisibility(View.VISIBLE);
			
			mView.findViewById(R.id.legalLayout).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.textDescriptionAge).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.textDescriptionMedia).setVisibility(View.VISIBLE);
			
		} else {

			// Closed, non-live contest: hides the age, media, do/don't and legal sections and
			// shows only the closed notice in the date row.
			mView.findViewById(R.id.live_info_bar).setVisibility(View.GONE);
			mView.findViewById(R.id.textDescriptionAge).setVisibility(View.GONE);
			mView.findViewById(R.id.textDescriptionMedia).setVisibility(View.GONE);
			mView.findViewById(R.id.textInfoDoDont).setVisibility(View.GONE);
			mView.findViewById(R.id.textDescriptionDate).setVisibility(View.VISIBLE);
			TextView closedTitle = (TextView)mView.findViewById(R.id.textDescriptionDateTitle);
			closedTitle.setText(R.string.contest_contest_closed);
			closedTitle.setTypeface(MainActivity.mFontBold);
			closedTitle.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.bar).setVisibility(View.GONE);
			mView.findViewById(R.id.legalLayout).setVisibility(View.GONE);

		}

	}

	//----------------------------------------------------- 
	//
	// ListView Implementation
	//
	//----------------------------------------------------- 

	private void createListView() {

		// The photo gallery is used first; the video gallery is used only when there are no
		// photos; with neither, the section is hidden and nothing is built. Any earlier children
		// are removed first, so the method can run again without duplicating items.
		ViewGroup sampleVideos = (ViewGroup) mView.findViewById(R.id.sampleVideosLayout);

		sampleVideos.removeAllViews();
		sampleVideos.setPadding(0, 0, 0, 0);
		ArrayList<MultimediaAsset> directory = contest.getPhotoGallery();

		if (directory == null || directory.size() == 0){
			directory = contest.getVideoGallery();
			if (directory == null || directory.size() == 0){
				sampleVideos.setVisibility(View.GONE);
				return;
			}
		}

		// Makes sure the title view is added once, before the first item.
		boolean once = false;          
		int currentPosition = 0;
		
		View backupView = null;
		for (MultimediaAsset asset :  directory) 
		{     	               
			View listItem = generateListItem(asset, currentPosition);

			if (!once)
			{
				// The title text is chosen this way: a live contest uses its gallery title, an
				// open video contest uses sample_video, any other open contest uses sample_photo.
				// An expired non-live contest gets no text, but the empty title view is still
				// added.
				TextView galleryTitle = new TextView(mActivity);
				if (contest.isTypeLive()){
					galleryTitle.setText(contest.getGalleryTitle());
				} else
				if (contest.isTypeVideo()  && !contest.isExpired()){
					galleryTitle.setText(R.string.sample_video);
				} else if (!contest.isExpired()){
					galleryTitle.setText(R.string.sample_photo);
				}

				galleryTitle.setTextColor(Color.BLACK);
				galleryTitle.setGravity(Gravity.LEFT);
				galleryTitle.setTextSize(22);
				galleryTitle.setTypeface(MainActivity.mFontMedium);
				galleryTitle.setPadding((int)(20 * MainActivity.WIDTH_RATIO), 0, 0, (int)(20 * MainActivity.WIDTH_RATIO)); 
				sampleVideos.addView(galleryTitle);

				once = true;

			}
			// Phones stack items vertically in the order they arrive.
			if (!MainActivity.isTablet()){
			
				sampleVideos.addView(listItem);
			
			}  else {
				LinearLayout globalLayout;
				LinearLayout.LayoutParams params;
				
				// On tablets the first item is laid out alone at full size. Later items are
				// buffered in backupView and added in pairs; an unpaired last one after the loop.
				if (currentPosition == 0) {
					// The first tablet item is wrapped in a RelativeLayout centred in its parent.
					RelativeLayout winner = new RelativeLayout(sampleVideos.getContext());
					RelativeLayout.LayoutParams winnerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					winnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					winner.setLayoutParams(winnerParams);
					LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					listItem.setLayoutParams(paramsview);
					winner.addView(listItem);
					sampleVideos.addView(winner);
					
				} else {
				
					// remaining items are laid out in pairs side by side
					if (!MainActivity.isTablet() || backupView == null){
						// Worked trace for a tablet with five assets: item 0 alone, then rows 1+2
						// and 3+4. With four assets: item 0 alone, row 1+2, and item 3 added alone
						// after the loop.
						backupView = listItem;
					} else {
	
						globalLayout = new LinearLayout(sampleVideos.getContext());
						params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						// Each child gets width 0 and weight 1, so the row's width is split evenly
						// between the two items. Both share one params object.
						params.weight = 2;
						globalLayout.setLayoutParams(params);
	
						LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						paramsview.weight = 1;
						backupView.setLayoutParams(paramsview);
						listItem.setLayoutParams(paramsview);
	
						globalLayout.addView(backupView);
						globalLayout.addView(listItem);
	
						sampleVideos.addView(globalLayout);
	
						// Clearing the buffer makes the next item start a new pair.
						backupView = null;
					}
				}
			}
			// Also serves as the view id given by generateListItem, which callbackFxn uses to find
			// the item again.
			currentPosition++;

		}

		// An unpaired last item is added on its own.
		if (backupView != null) {
			sampleVideos.addView(backupView);
		}

	}

	/**
	 * Compares the current display's pixel size; a square screen counts as landscape.
	 */
	public boolean isLandscape (){
		DisplayMetrics m = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(m);

		int screenWidth=m.widthPixels;
		int screenHeight=m.heightPixels;

		return screenWidth >= screenHeight;
	}

	/**
	 * The view's id is set to its position so callbackFxn can find it among the gallery's
	 * children. A non-empty thumbnail URL is used in place of the asset's own source URL.
	 */
	private View generateListItem(final MultimediaAsset asset, int position) {

		View convertView = mActivity.getLayoutInflater().inflate(R.layout.contest_list_video, null);

		convertView.setId(position);
		convertView.setPadding((int)(20 * MainActivity.WIDTH_RATIO), 0, (int)(20 * MainActivity.WIDTH_RATIO), 0); //(leading, top, trailing, bottom)

		TextView textTitle = (TextView)convertView.findViewById(R.id.textTitle);
		textTitle.setText(asset.getTitle());
		textTitle.setTypeface(MainActivity.mFontMedium);
		
		TextView textDescription = (TextView)convertView.findViewById(R.id.textSubTitle);
		textDescription.setText(asset.getSubtitle());
		textDescription.setTypeface(MainActivity.mFontRegular);

		String imageUrlString = asset.getSourceURL();
		MultimediaAsset thumbnail = asset.getThumbnailAsset();
		if (thumbnail != null){
			if (thumbnail.getSourceURL() != null && thumbnail.getSourceURL().length() > 0){
				imageUrlString = thumbnail.getSourceURL();
			}
		}

		if (imageUrlString != null && imageUrlString.length() > 0)
		{
			ImageView imageIcon = (ImageView)convertView.findViewById(R.id.imageIconVideo);
			
			// The position travels with the request, so a delayed bitmap reaches the right item.
			Object result = CacheBitmap.getInstance().get(imageUrlString, this, position, imageIconVideoTag);
			if (result instanceof CacheMemDiskNet.Request)
			{
				// Already requested & loading...
				Code.addLoadingIcon( imageIcon, mActivity);
			}
			else  if (result instanceof Bitmap )
			{
				Code.removeLoadingIcon(imageIcon);
				imageIcon.setImageBitmap((Bitmap) result);
			}
		}

		ImageButton coverButton = (ImageButton)convertView.findViewById(R.id.coverButton);
		
		// The first tablet item's overlay is scaled to 1.2. The in-between layout check runs
		// afterwards and sets 1.86, so it wins when both apply.
		if (MainActivity.isTablet() && position == 0){
			coverButton.setScaleY(1.2f);
			coverButton.setScaleX(1.2f);
		}
		
		if (MainActivity.instance.isLayoutInBetween()){
			coverButton.setScaleY(1.86f);
			coverButton.setScaleX(1.86f);
		}
		// Photo assets get the zoom overlay and open the image viewer; every other type gets the
		// play overlay and opens the video player.
		boolean isImage = asset.getType() == MultimediaAsset.MultimediaType.MultimediaTypePhoto;
		if (isImage){
			coverButton.setImageResource(R.drawable.zoom_button_overlay);
		} else {
			coverButton.setImageResource(R.drawable.play_button_overlay);
		}
		
		coverButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isImage){
					onPhotoListItemClicked(asset);
				} else {
					onVideoListItemClicked(asset);
				}
			}});

		return convertView;
	}



	/**
	 * Logs "vid/<title>/<subtitle>" before the connectivity check, so the tap is recorded even
	 * when offline. The photo path logs nothing.
	 */
	private void onVideoListItemClicked(final MultimediaAsset asset) {
		
		
		if (asset != null)
		{
			String itemPressedString = "vid/" + asset.getTitle() + "/" + asset.getSubtitle();
			AnalyticsManager.logNavigationAction(pageName(), itemPressedString);
		}
		
		if (super.isConnectedNetwork()) {
			startVideoViewActivity(asset);
		} else {
			super.DisplayPopupNoConnection();
		}
	}

	private void onPhotoListItemClicked(final MultimediaAsset asset) {

		if (super.isConnectedNetwork()) {
			startPhotoViewActivity(asset);
		} else {
			super.DisplayPopupNoConnection();
		}
	}


	/**
	 * The result returns to onActivityResult with ACTIVITY_VIDEO, where only checkStackPop runs.
	 */
	private void startVideoViewActivity(MultimediaAsset asset) {
		cancelAllWebRequests();

		// Launch the video player with the asset's source, title and subtitle
		Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
		intent.putExtra(VideoPlayerActivity.VIDEO_SOURCE_HOST, asset.getSourceURL());
		intent.putExtra(VideoPlayerActivity.VIDEO_TITLE, asset.getTitle());
		intent.putExtra(VideoPlayerActivity.VIDEO_SUBTITLE, asset.getSubtitle());

		startActivityForResult(intent, ACTIVITY_VIDEO);
	}

	private void startPhotoViewActivity(MultimediaAsset asset) {
		cancelAllWebRequests();

		// Launch the image viewer with the asset's source
		Intent intent = new Intent(mActivity, ImageDisplayActivity.class);
		intent.putExtra(ImageDisplayActivity.IMAGE_SOURCE_HOST, asset.getSourceURL());

		startActivityForResult(intent, ACTIVITY_PHOTO);
	}

	/**
	 * The crop uses the gallery layout's size, not the background view's. Width and height read 0
	 * until a layout pass has run.
	 */
	private void setFeatureBackgroundImage(Bitmap bitmap, boolean showAnim) {

		ImageView bg = getFeatureBackgroundImageView();
		Code.removeLoadingIcon(bg);
		View sampleVideos = mView.findViewById(R.id.sampleVideosLayout);
		
		if (showAnim)
		{
			Animation fadeInAnimation =
					AnimationUtils.loadAnimation(mActivity, R.anim.fade_in_default);

			bg.startAnimation(fadeInAnimation);
		}

		Log.d(TAG, "SETTING setFeatureBackgroundImage");

				bg.setImageBitmap(Code.getCroppedFitOutsideCenter(bitmap, sampleVideos.getWidth(), sampleVideos.getHeight()));
	}

	//----------------------------------------------------- 
	//
	// Data Operations
	//
	//-----------------------------------------------------

	private void startEntrantFormActivity() {

		// Missing age limits default to 0 and Integer.MAX_VALUE, and both ends are inclusive. For
		// example, with a minimum of 8 and a maximum of 12, an age of 12 opens the form, while 13
		// shows the error dialog, which finishes the host activity when dismissed.
		if (contest != null)
		{

			int ageGateValue = MainActivity.instance.getAgeGateValue();

			int contestMinAge = 0;
			if (contest.hasMinimumAge())
			{
				contestMinAge = contest.getMinimumAge();
			}
			int contestMaxAge = Integer.MAX_VALUE;
			if (contest.hasMaximumAge())
			{
				contestMaxAge = contest.getMaximumAge();
			}

			String invalidErrorMessage = contest.getInvalidAgeErrorMessage();

			if (ageGateValue >= contestMinAge && ageGateValue <= contestMaxAge)
			{

				Intent intent = new Intent(mActivity, EntrantFormActivity.class);
				intent.putExtra(EntrantFormActivity.EXTRA_SOURCE_HOST, hostURL);
				intent.putExtra(EntrantFormActivity.EXTRA_CONTEST_DATA, contest);

				SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();

				ed.putInt(CONTEXT_NEXT_ACTIVITY_DETAILS, ACTIVITY_FORM);
				// commit writes synchronously, so the marker is stored before the form starts.
				ed.commit();

				startActivityForResult(intent, ACTIVITY_FORM); 

			}
			else
			{
				showAgeErrorMessage(mActivity, invalidErrorMessage);
			}
		}
	}

	/**
	 * Stricter than the enter button's listener: both the client id and the environment must match
	 * the stored values to skip login.
	 */
	public void handleClickButtonDetailsEnter(View sender) { 

		if (OneIDWrapper.getInstance().isUserDataAvailable())
		{
			if (contest.getDidClientID().compareTo(MainActivity.instance.LoadClientID()) == 0
					&& contest.getDidEnvironment().compareTo(MainActivity.instance.LoadEnv()) == 0 )
			{
				startEntrantFormActivity();
			}
			else
			{
					launchDisneyIDLogin(contest);
			}


			if (contest != null)
			{
				String currentPage = pageName();

				if (contest.isExpired())
				{
					AnalyticsManager.logNavigationAction(currentPage, "expired_contest");
				}
				else
				{
					AnalyticsManager.logNavigationAction(currentPage, "enter_now");
				}
			}
		} else
		{
			launchDisneyIDLogin(contest);
		}
	}

	/**
	 * Stores the contest's client id and environment through MainActivity, which is what the enter
	 * handlers later compare against, then reconfigures OneIDWrapper and opens its login.
	 */
	private void launchDisneyIDLogin(UGCContest contest)
	{
		MainActivity.instance.Save_ClientID_ENV(contest.getDidClientID(), contest.getDidEnvironment());
		OneIDWrapper.getInstance().updateSettings(contest.getDidClientID(), contest.getDidEnvironment(), null);
		OneIDWrapper.getInstance().openLogin();
	}

	/**
	 * Live contests only log the tap. For others, the details URL opens only when some activity
	 * can handle ACTION_VIEW for it, so no unhandled launch is attempted.
	 */
	public void handleClickButtonMore(View sender) {
		if (contest != null)
		{
			AnalyticsManager.logNavigationAction(pageName(), "learn_more");

			if (contest.isTypeLive() == false)
			{
				String urlString = contest.getDetailsUrl();
				if (urlString != null) {
					Uri uri = Uri.parse(urlString);
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(uri);

						List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);

						if (list != null && list.size() > 0) {
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * Goes through the same age check as a direct entry, and does nothing while no detail fragment
	 * is registered.
	 */
	public void AdvanceToEnterDetails(boolean forAgeGate){

		if (DetailViewActivity.instance != null){
			startEntrantFormActivity();
		}

	}


	//----------------------------------------------------- 
	//
	// Activity Operations
	//
	//-----------------------------------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only a pop result from the form is acted on: it is passed up and the host activity is
		// finished. checkStackPop runs for every request code.
		switch (requestCode)
		{
		case ACTIVITY_FORM:
			if (resultCode == RESULT_CODE_POP){

				mActivity.setResult(RESULT_CODE_POP); //return home
				mActivity.finish();
			}
			break;
		default: break;
		}
		checkStackPop(CONTEXT_NEXT_ACTIVITY_DETAILS);  
	}

	@Override
	protected void checkStackPush(String nextActivity) { 

		SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
		sp.getInt(nextActivity, 0);
	}

	private void killContest() {
		// The null check makes a second call do nothing.
		if (contest != null) {
			contest.kill(); 
			contest = null;
		}
	}

	//----------------------------------------------------- 
	//
	// Helper Functions
	//
	//-----------------------------------------------------

	private View getFeatureBackgroundImageContainer() {
		return mView.findViewById(R.id.imageBackgroundContainer);
	}

	private ImageView getFeatureBackgroundImageView() {
		return (ImageView) mView.findViewById(R.id.imageBackgroundMain);
	}

	/**
	 * Each entry becomes "- entry" followed by a newline; for example, ["A", "B"] gives "- A\n-
	 * B\n" with the final newline kept. An empty list gives an empty string, and a null list
	 * throws NullPointerException at size().
	 */
	private String generateBulletList(ArrayList<String> array)
	{    
		final String BULLET = "- ";
		final String END_LINE = "\n";

		String displayList = "";
		int count =  array.size();
		for (int index = 0; index < count; index ++)  
		{ 
			displayList += BULLET + array.get(index) + END_LINE;                      
		}

		return displayList;
	}

	/**
	 * For example, a contest named "Star Search" gives "contest/star_search/main". Only spaces are
	 * replaced, and lowercasing uses Locale.ENGLISH. The result is also stored in currentPage.
	 */
	private String pageName() {

		if (contest != null)
		{
			currentPage = "contest/" + contest.getName().toLowerCase(Locale.ENGLISH).replace(' ', '_') + "/main";
		}
		else
		{
			Log.d(TAG, "contest is null");
			currentPage = "";
		}
		return currentPage;
	}

	/**
	 * True when the marker appears anywhere in the URL, not only at its end; a null argument
	 * throws.
	 */
	public boolean isEncodedJson(String urlJson){ 

		String searchHQ = "_1.1.json";

		return (urlJson.contains(searchHQ));
	}

	/**
	 * Static, so it can be used with any activity. The dialog cannot be cancelled, so OK is the
	 * only way out: it sets MainActivity's refresh flag and finishes the given activity.
	 */
	public static void showAgeErrorMessage(final Activity activity, String invalidErrorMessage)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setTitle(R.string.not_eligible_title);
		alert.setMessage(invalidErrorMessage)
		.setCancelable(false)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				MainActivity.refreshContestList = true;
				activity.finish();
			}
		});

		alert.create();
		alert.show();
	}

	@Override
	public void callbackFxn(String event, Object... info)
	{
		// The info array is read as bitmap, position and tag. A bitmap tagged for the banner goes
		// to the banner, one tagged for the gallery goes to the item found by position, and any
		// other tag goes to the contest logo.
		if (event.equals(CacheBitmap.EVENT_DELAYED_READ))
		{
			if (info.length > 1)
			{   
				 int position = (Integer)info[1];
				 String tag = (String)info[2];
				 
					Log.d(getClass().getSimpleName(), "callback tag is " + tag);
				 
				 ViewGroup sampleVideos = (ViewGroup) mView.findViewById(R.id.sampleVideosLayout);

				 // Only a gallery thumbnail needs its item; the logo and banner come with position 0
				 // even when the gallery is empty.
				 View convertView = sampleVideos.findViewById(position);
				 // When a gallery item is missing, for example after createListView rebuilt the
				 // list, its late bitmap is dropped instead of failing on a null view.
				 if (convertView == null && tag == imageIconVideoTag) return;
				 
				 if (tag == bannerDetailsIconTag){
					
					 ImageView image = (ImageView) mView.findViewById(R.id.bannerDetailsIcon);
		             Code.removeLoadingIcon(image);
		             image.setImageBitmap((Bitmap)info[0]);
		             
		             // Asks the parent to lay out again, because the new bitmap can change the
		             // image's measured size.
		             image.getParent().requestLayout();

				 }
				 else  if (tag == imageIconVideoTag){
					 
					 ImageView imageIcon = (ImageView)convertView.findViewById(R.id.imageIconVideo);
					 Code.removeLoadingIcon(imageIcon);
					 imageIcon.setImageBitmap((Bitmap)info[0]);
					 
					 imageIcon.getParent().requestLayout();
					
				 }
				 else {
					 // This catch-all branch covers imageDetailsIconTag and any tag not handled
					 // above.
					 ImageView image = (ImageView) mView.findViewById(R.id.imageDetailsIcon);
				   	 Code.removeLoadingIcon(image);
				   	 image.setImageBitmap((Bitmap)info[0]);
				   	 
				   	 image.getParent().requestLayout();
				 }

				Log.d(TAG, "BITMAP");
			}
		}
		Log.d("contest","CALLEE " + info.length);
	}

	/**
	 * Asks for confirmation before leaving the app. OK opens the URL with ACTION_VIEW; Cancel only
	 * closes the dialog.
	 */
	private void showWebsite(final String url) {

		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

		alert.setTitle(R.string.externallink_warning_header);
		alert.setMessage(R.string.externallink_warning_body)

		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
				{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);   
			}
				})


				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() 
						{
					@Override
					public void onClick(DialogInterface dialogInterface, int i) 
					{
					}
						}); 


		alert.create();
		alert.show();

	}

}
