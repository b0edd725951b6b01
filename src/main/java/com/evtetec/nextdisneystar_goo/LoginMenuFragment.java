/*
 * Shows a modal menu whose buttons, title and subtitle depend on the menuType set before
 * onActivityCreated runs. The host activity must implement LoginMenuFragmentListener. Each button
 * reports an ACTION code and then removes the fragment, and onDestroy then calls CallUpload. The
 * instance is retained across configuration changes, so menuType and isVideo persist while the
 * view is rebuilt.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginMenuFragment extends Fragment implements View.OnClickListener
{
	private static String TAG = "LoginMenuFragment";
	/**
	 * Action codes passed to onMenuButtonClicked.
	 */
	public static int ACTION_CLOSE = 0;
	public static int ACTION_OK = 1;
	public static int ACTION_BROWSE = 2;
	public static int ACTION_CAMERA = 3;
	public static int ACTION_UPLOAD=4;
	
	/**
	 * Button view tags that onClick maps to action codes; they differ from them, e.g. tag 0 gives
	 * ACTION_OK (1) and tag 1 gives ACTION_CLOSE (0).
	 */
	private static final int BUTTON_TAG_OK = 0;
	private static final int BUTTON_TAG_CLOSE = 1;
	private static final int BUTTON_TAG_CHOOSE_EXISTING = 2;
	private static final int BUTTON_TAG_TAKE_CAMERA_INPUT = 3;
	private final int BUTTON_TAG_UPLOAD=4;

	/**
	 * Values for setMenuType; any other value gets no buttons or texts, only the blurred
	 * background.
	 */
	private final int MENU_FORM_INCOMPLETE = 0;
	private final int MENU_END_ENTRY = 1;
	private final int MENU_FORM_COMPLETE = 2;
	private final int MENU_UPLOAD_WARNING = 3;	
	
	private LoginMenuFragmentListener mListener;
	
	private int menuType;
	private boolean isVideo;
	
	public interface LoginMenuFragmentListener { 
		public void onMenuButtonClicked(int action);
		public void CallUpload();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, " ---------------------------------------------------------- onConfigurationChanged");
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.d(TAG, " ---------------------------------------------------------- onViewStateRestored");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, " ---------------------------------------------------------- onSaveInstanceState");
	}
	
   @Override  
   public void onAttach(Activity activity) {  
       super.onAttach(activity);
       Log.d(TAG, " ---------------------------------------------------------- onAttach");
       // Throws ClassCastException if the activity does not implement the listener.
       mListener = (LoginMenuFragmentListener) activity;  
   }  		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, " ---------------------------------------------------------- onCreate");
		setRetainInstance(true);
	}
	
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	 {
		super.onCreateView(inflater, container, savedInstanceState);
		 Log.d(TAG, " ---------------------------------------------------------- onCreateView");
		View v = inflater.inflate(R.layout.fragment_login_menu, container, false);
		return v;
	}
	
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, " ---------------------------------------------------------- onActivityCreated");
		
		// getView is available here because onCreateView has already run; buttons are appended in
		// call order.
		switch(getMenuType())
		{
			case MENU_FORM_INCOMPLETE:
				addButton (getString(R.string.TITLE_CONTEST_LIST_LOGIN_BUTTON_CLOSE), BUTTON_TAG_CLOSE, -1);
				setTitle(getString(R.string.text_form_incomplete));
				setSubtitle(getString(R.string.text_form_incomplete_subtitle));
			break;
			
			case MENU_END_ENTRY:
				this.addButton (getString(R.string.menu_end_entry_button_ok), BUTTON_TAG_OK, R.drawable.button_fragment_red);
				this.addButton (getString(R.string.menu_end_entry_button_cancel), BUTTON_TAG_CLOSE, -1);
				setTitle(getString(R.string.menu_end_entry_title));
				setSubtitle(getString(R.string.menu_end_entry_subtitle));
			break;
	
			case MENU_FORM_COMPLETE:
				this.addButton (getString(R.string.menu_upload_existing), BUTTON_TAG_CHOOSE_EXISTING, R.drawable.button_fragment_red);
				// The camera button label, like the title suffix below, follows isVideo.
				this.addButton (getString(getIsVideoType() ? R.string.menu_upload_takevideo : R.string.menu_upload_takephoto), BUTTON_TAG_TAKE_CAMERA_INPUT, R.drawable.button_fragment_red);
				this.addButton (getString(R.string.cancel_button_label), BUTTON_TAG_CLOSE, -1);
				
				setTitle(getString(R.string.menu_upload_title) + (getIsVideoType() ? " Video" : " Photo"));
			break;
			
			case MENU_UPLOAD_WARNING:
				setTitle(getString(R.string.upload_warning_title));
				setSubtitle(getString(R.string.upload_warning_text));
		
				this.addButton(getString(R.string.upload_button_ok), BUTTON_TAG_UPLOAD, R.drawable.button_fragment_red);
				this.addButton(getString(R.string.upload_button_cancel), BUTTON_TAG_CLOSE, -1);		
			break;
		}
		
		setBlurredBackground();
	}
	
	public void onStart()
	{
		super.onStart();
		Log.d(TAG, " ---------------------------------------------------------- onStart");
		Log.d(TAG, "text: " );
	}
	
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, " ---------------------------------------------------------- onResume");
	}
	
	public void onStop()
	{
		super.onStop();
		Log.d(TAG, " ---------------------------------------------------------- onStop");
	
	}
	
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.d(TAG, " ---------------------------------------------------------- onDestroyView");
	}
	
	public void onDestroy()
	{
		Log.d(TAG, " ---------------------------------------------------------- onDestroy");
		// Runs on every destroy, whichever button was pressed; the listener is cleared afterwards.
		mListener.CallUpload();
		mListener = null;
		super.onDestroy();
	}
	
	public void onDetach()
	{
		super.onDetach();
		Log.d(TAG, " ---------------------------------------------------------- onDetach");
		
	}
	
	public void setBlurredBackground()
	{
		Activity activity = getActivity();
		Log.d(TAG, "activity: " + activity);
		
		if(activity == null)
		{
			return;
		}

		// Uses a screenshot of the activity as the frame background; with no activity or no
		// bitmap, the layout's own background stays.
		Bitmap bitmap = Code.getActivityScreenshotDefault(activity);
	
		if(bitmap == null)
		{
			return;
		}
		
		View frame = getView().findViewById(R.id.layoutFrameContainer);
		Log.d(TAG, "frame: " + frame);
		BitmapDrawable draw = new BitmapDrawable(bitmap);
		frame.setBackgroundDrawable(draw);
	}

	public void setTitle(String title)
	{
		// Unlike setSubtitle, this assumes the view and TextView exist.
		TextView menuTitle = (TextView) getView().findViewById(R.id.menuTitle);
		menuTitle.setText(title);
		menuTitle.setTypeface(MainActivity.mFontMedium);
	}

	public void setSubtitle(String subtitle)
	{
		View v = getView();
		
		if(v == null)
			return;
		
		TextView menuSubtitle = (TextView) v.findViewById(R.id.menuSubtitle);
		
		if(menuSubtitle == null)
			return;
		
		menuSubtitle.setText(subtitle);
		
		// An empty subtitle is made INVISIBLE, which keeps its space; subtitle must be non-null.
		if(subtitle.equals(""))
			menuSubtitle.setVisibility(View.INVISIBLE);
		else
			menuSubtitle.setVisibility(View.VISIBLE);
	}
	
	public void addButton(String title, int tag, int styleRes)
	{
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.layoutContainer);
		View lowerLayout = getActivity().getLayoutInflater().inflate(R.layout.button_fragment_layout, null);
		Button button = (Button) lowerLayout.findViewById(R.id.button);
		
		// Tablets get a fixed width scaled by WIDTH_RATIO, e.g. a ratio of 1.5 gives 300px.
		if(MainActivity.isTablet())
			button.setWidth((int)(200.0f * MainActivity.WIDTH_RATIO));
		
		button.setText(title);
		button.setOnClickListener(this);
		button.setTag(tag);
		button.setTypeface(MainActivity.mFontBold);
		
		// -1 keeps the inflated button's default background.
		if(styleRes != -1)
			button.setBackgroundResource(styleRes);
		
		layout.addView(lowerLayout);
	}
	
	public void dismiss()
	{
		Log.d(TAG, "dismiss");
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft= fm.beginTransaction();
		ft.remove(this);
		ft.commit();
		// Runs the removal now instead of later, so the fragment is torn down before onClick
		// returns.
		fm.executePendingTransactions();
	}

	@Override
	public void onClick(View v)
	{
		// The tag was set as an Integer in addButton.
		int tag = ((Integer)v.getTag()).intValue();
		switch(tag)
		{
			case BUTTON_TAG_OK:
				mListener.onMenuButtonClicked(ACTION_OK);
			break;
			
			case BUTTON_TAG_CLOSE:
				mListener.onMenuButtonClicked(ACTION_CLOSE);
			break;
			
			case BUTTON_TAG_CHOOSE_EXISTING:
				mListener.onMenuButtonClicked(ACTION_BROWSE);
			break;
			
			case BUTTON_TAG_TAKE_CAMERA_INPUT:
				mListener.onMenuButtonClicked(ACTION_CAMERA);
			break;
			
			case BUTTON_TAG_UPLOAD:
				mListener.onMenuButtonClicked(ACTION_UPLOAD);
			break;
				
		}
		
		// Every click dismisses after notifying, including an unmatched tag.
		dismiss();
	}

	public int getMenuType()
	{
		return menuType;
	}
	
	public void setMenuType(int type)
	{
		menuType = type;
	}
	
	public boolean getIsVideoType()
	{
		return isVideo;
	}
	
	public void SetIsVideoType(boolean value)
	{
		isVideo = value;
	}
}
