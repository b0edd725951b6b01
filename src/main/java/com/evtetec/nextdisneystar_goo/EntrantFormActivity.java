/*
 * Builds an entry form from the contest's entry fields and keeps each field's current value in
 * formIDList, a list of id/name/value maps. Text boxes and drop-downs feed changes back through
 * callbackFxn, using the field's list position as the key. The list is serialized to private
 * preferences on pause and read back when the activity is re-created. Submitting checks for blank
 * values and opens an overlay menu, which leads to the camera or a content picker.
 * onActivityResult then re-checks the form and hands the name/value map and the media Uri to
 * UploadActivity, whose pop result closes this form too.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtetec.nextdisneystar_goo.model.EntryField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType.EntryFieldTypeCustomSelector;
import static com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType.EntryFieldTypeNumber;
import static com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType.EntryFieldTypeStateSelector;
import static com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType.EntryFieldTypeText;
import static com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType.EntryFieldTypeTextArea;

/**
 * Being a Callback lets the field listeners report edits through callbackFxn, and the overlay
 * menu's button presses arrive in onMenuButtonClicked.
 */
public class EntrantFormActivity extends UGCMenuActivity implements com.evtetec.nextdisneystar_goo.Callback, LoginMenuFragment.LoginMenuFragmentListener
{	
	/**
	 * Holds the overlay most recently created by showMenu and stays null until the first one.
	 * Edit-text clicks and the back key check whether it is visible.
	 */
	LoginMenuFragment mLoginMenu;
	
	public static final String		TAG 									= "EntrantFormActivity";
	
	/**
	 * Serves as the preference key under which startUploadActivity records the upload as the next
	 * activity. It is also the context name given to checkStackPush and checkStackPop.
	 */
	public static final String		CONTEXT_NEXT_ACTIVITY_FORM				= "EntrantFormActivity.CONTEXT_NEXT_ACTIVITY";

	public static final String		EXTRA_SOURCE_HOST						= "EntrantFormActivity.EXTRA_SOURCE_HOST";					
	public static final String		EXTRA_CONTEST_DATA						= "EntrantFormActivity.EXTRA_CONTEST_DATA";					
																											
	/**
	 * Message name sent by TextWatcherID and SelectListenerID with two parameters: the formIDList
	 * position and the new string value.
	 */
	public static final String		EVENT_FORM_ITEM_CHANGED					= "EVENT_FORM_ITEM_CHANGED";
	
	/**
	 * Result code returned by the upload activity. On receiving it this form passes the same code
	 * to its own caller and finishes.
	 */
	public static final int 		RESULT_CODE_POP							= 3;
	
	// special activity request codes
	//
	private static final int		ACTIVITY_CAMERA							= 1;
	private static final int		ACTIVITY_VIDEO							= 2;
	private static final int		ACTIVITY_BROWSER						= 3;
	/**
	 * Besides tagging the upload request, this value is stored in preferences under
	 * CONTEXT_NEXT_ACTIVITY_FORM just before the upload starts.
	 */
	private static final int		ACTIVITY_UPLOAD							= 4;

	/**
	 * Subdirectory name used both under the public Pictures directory for camera output and under
	 * the app's private files directory for cropped copies.
	 */
	private static final String		FILE_ALBUM_NAME							= "disney_dns_album";
	private static final String		FILE_NAME_PREFIX						= "dns_";
	private static final String		FILE_NAME_SUFFIX						= "_";
	private static final String		FILE_NAME_EXTENSION_IMAGE				= ".jpg";
	private static final String		FILE_NAME_EXTENSION_VIDEO				= ".mp4";
	
	/**
	 * Preference key holding the serialized formIDList between onPause and a re-created onCreate.
	 */
	private static final String		CONTEXT_DATA_HASH						= "EntrantFormActivity.CONTEXT_DATA_HASH";
	
	private static final String		NDSSectionNameString					= "contest";
	private static final String		NDSContestPageNameString					= "entry_form";
	
	/**
	 * Keys of each formIDList map. The id is the field's position among the contest's entry fields
	 * and is also set as its widget's view id. The name is the submitted field name, and the value
	 * is the current string, which is "" while the field is blank.
	 */
	private static final String 	KEY_VIEW_ID								= "id";
	private static final String 	KEY_NAME								= "name";
	private static final String 	KEY_VALUE								= "value";

	private static final String 	TAG_FRAGMENT_LOGIN 						= "login";	
	
	private String hostURL = "";	
	/**
	 * Last edit text built by updateDisplayFromContest. showMenu uses its window token to hide the
	 * keyboard.
	 */
	EditText et; 
	/**
	 * Capture intent built by startActivityGetCamera just before it is launched.
	 */
	static Intent intent;
	
	private UGCContest						contest						= null;
	private ArrayList<HashMap<String, Object>>	formIDList 	= new ArrayList<HashMap<String, Object>>();	// name/value pairs of form entries
	/**
	 * Each listener attached by addFormItem is also added to one of these two lists.
	 */
	private ArrayList<TextWatcherID>			watcherList						= new ArrayList<TextWatcherID>();
	private ArrayList<SelectListenerID>		listenerList					= new ArrayList<SelectListenerID>();
	
	/**
	 * Analytics page name, refreshed by pageName on each overlay button press.
	 */
	private String currentPage;
	
	/**
	 * Menu types handed to LoginMenuFragment.setMenuType by showMenu: blank-field warning,
	 * end-entry confirmation, and media choice.
	 */
	private int MENU_FORM_INCOMPLETE = 0;
	private int MENU_END_ENTRY = 1;
	private int MENU_FORM_COMPLETE = 2;	

	/**
	 * Button ids that the overlay reports to onMenuButtonClicked. OK cancels the form, BROWSE
	 * opens the content picker, and CAMERA opens the capture app.
	 */
	public final int MENU_ACTION_OK = 1;
	public final int MENU_ACTION_BROWSE = 2;
	public final int MENU_ACTION_CAMERA = 3;
	public final int MENU_ACTION_MOST_RECENT = 5;

	/**
	 * Absolute path of the current temporary media file: first the empty file created for the
	 * camera, later the cropped copy. deleteTemporaryFile removes it and resets this to null.
	 */
	private String tempFileLocation = null;

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState); 
		
		ImageView bgImage = (ImageView)findViewById(R.id.layoutBackgroundImage);
		bgImage.setImageResource(R.drawable.nextdisneystar_launch_background_main);
				
		this.styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE); // for main menu header
		this.styleMenuColor(UGCMenu.COLOR_TRANSPARENT);
		this.styleLinkPreviousColor(UGCMenu.COLOR_SOLID_WHITE);
		this.styleLinkPreviousText("");
		this.styleMenuImagePrev(null);
		this.styleLinkNextText(null);
		this.styleTitleColor(UGCMenu.COLOR_SOLID_WHITE);

		// Must come before updateDisplayFromContest, which looks up formButtonSubmit and
		// formLayoutMain by id.
		this.styleSetContentMain(R.layout.activity_entrant_form);

		Intent intent 				= getIntent();

		// Forwarded unchanged to the upload activity; it is null when the caller gave no such
		// extra.
		hostURL							= intent.getStringExtra(EXTRA_SOURCE_HOST);
		contest	= intent.getParcelableExtra(EXTRA_CONTEST_DATA);
		
		// no contest data: the result is cancelled
		//
		if (contest == null)
		{
			setResult(RESULT_CANCELED, intent);
			finish();
		} else
		{
			// The contest's entry value becomes the header title.
			this.styleTitleText(contest.getEntryValue());

			// populate the form from the contest data
			//
			this.updateDisplayFromContest(contest);
			// a form re-created by the system gets back the values saved on pause
			if (savedInstanceState != null)
			{
				// Runs only after the form views exist, because restoring finds each widget by its
				// stored view id.
				getSavedInstanceData();
			}
		}
	}
	
	
	@Override
	protected void onViewAvailable()
	{
		super.onViewAvailable();
		
		// Passes the preference key under which the next activity is recorded.
		checkStackPush(CONTEXT_NEXT_ACTIVITY_FORM);
	}

    @Override
    public void onPause()
	{
		super.onPause();
		
		// Runs on every pause, including when the camera or picker opens, so the typed values can
		// be restored if the system destroys this activity meanwhile.
		setSavedInstanceData();
	}


	@Override
    public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void handleLinkPreviousOnClick(View v)
	{
		// The previous link and the previous icon both lead to the same leave routine.
		DefaultPreviousBehavior();
	}
	
	@Override
	public void handleHeaderIconPrevOnClick(View v)
	{
		DefaultPreviousBehavior();
	}


	//************************************************************************************************************
	//*
	//*	Leaves the form: cancels at once if an entry is blank, otherwise asks to end the entry
	//*
	//************************************************************************************************************
	void DefaultPreviousBehavior()
	{
		// A value of "" marks a field the user never filled, since addFormItem stores "" at
		// creation. With one such field the form closes with RESULT_CANCELED without asking. With
		// every field filled, the end-entry overlay asks first. An empty form also goes straight
		// to the overlay.
		int len 				= formIDList.size();

			// check all items for valid values
			//
			for (int i = 0; i < len; i++)
			{
				HashMap<String, Object> hash = formIDList.get(i);
				
				// "".equals treats a null value as filled, so only an exact empty string counts as
				// blank.
				if ("".equals(hash.get(KEY_VALUE)))
				{
					Log.d(TAG, " BLANK ENTRY - alert user");
		
					Intent intent = getIntent(); // cancel
					setResult(RESULT_CANCELED, intent);
					finish();
					return;
				} 
			}
			
			// ask if the user should END the entry
			//
			showMenu(MENU_END_ENTRY);
	}
	

	//************************************************************************************************************
	// save the form dataset so it can be restored later.
	//	does nothing if this activity is exiting
	//************************************************************************************************************
	private void setSavedInstanceData()
	{
		// exitingActivity comes from the superclass; when it reports true, nothing is written, so
		// a closing form leaves no saved values behind.
		if (exitingActivity() == false)
		{
			Log.d(TAG, "SAVING PERMANENT DATA: ");
			
			if (formIDList != null) 
			{
			    // Writes the whole list, view ids included, into one string; getSavedInstanceData
			    // reads it back with the matching readHashMapStringObjectList.
			    SerialString out = new SerialString();
			    out.startWrite(); 
			    out.writeHashMapStringObjectList(formIDList);
			    String hashString = out.get();
			    
			  Log.d(TAG, " HASH STRING: " + hashString);

			    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			    SharedPreferences.Editor editor = preferences.edit();
			
			    editor.putString(CONTEXT_DATA_HASH, hashString);
			    // commit writes synchronously, so the values are stored before onPause returns.
			    editor.commit();
			}
		}
	}

	
	//************************************************************************************************************
	// restore the saved form dataset and clear it from the preferences
	//************************************************************************************************************
	private void getSavedInstanceData()
	{
	  Log.d(TAG, "GETTING PERMANENT DATA: ");
		    
		SharedPreferences preferences				= getPreferences(MODE_PRIVATE);

		try
		{
			// With nothing saved this is null, and formIDList stays as updateDisplayFromContest
			// built it.
			String hashString = preferences.getString(CONTEXT_DATA_HASH, null);
        
			if (hashString != null) 
			{
		  	Log.d(TAG, " HASH STRING: " + hashString);
		    SerialString in = new SerialString();
		    in.set(hashString);
		    in.startRead();
		    // Replacing the list is enough for the listeners, since they keep list positions
		    // rather than references to the old maps.
		    formIDList =  in.readHashMapStringObjectList();
			}
			
		} catch (Exception ex) {
			// A string that fails to parse is logged, and the current list is kept.
			Log.d(TAG, "EXCEPTION: " + ex);
		}
		    
		// The key is removed whether or not reading worked, so saved values are applied to one
		// re-creation only.
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(CONTEXT_DATA_HASH);
		editor.commit();		

		// Runs even when nothing was read; it then just rewrites each view with the list's current
		// values.
		updateFormFromHash(formIDList);
	}
	
	
	//************************************************************************************************************
	//*	build the form views from the contest entry fields
	//************************************************************************************************************
	private void updateDisplayFromContest(UGCContest contest)
	{
		// choose the text and type of button
		//
		int button_text;
		
		this.styleLinkPreviousColor(UGCMenu.COLOR_SOLID_WHITE);
		// On this screen the previous link is labelled with the details text.
		this.styleLinkPreviousText(getString(R.string.text_details_nocaps));

		
		LinearLayout ll = this.getFormLayout();
		
		if (contest.isTypeVideo())
		{
			button_text = R.string.menu_entry_add_video;

		} else
		{
			button_text = R.string.menu_entry_add_photo;
		}
		
		Button button = (Button)findViewById(R.id.formButtonSubmit);
		button.setText(button_text);
		button.setTypeface(MainActivity.mFontBold); 
		// Button sizes are design pixels scaled by WIDTH_RATIO. For example, with a ratio of 0.5 a
		// tablet button is 100 by 20 and a phone button is 280 wide.
		if( MainActivity.isTablet() ) {
			button.setWidth((int)(200 * MainActivity.WIDTH_RATIO));	
			button.setHeight((int)(40 * MainActivity.WIDTH_RATIO));	
		}else {
			button.setWidth((int)(560 * MainActivity.WIDTH_RATIO));	
		}
		
		// Counts every entry field, including unknown types. It becomes the widget's view id and
		// the suffix of default field names.
		int index_field = 0;
		// Counts selectors as well as text fields, so when the last entry field is a selector,
		// every edit text shows Next.
		int max_fields = contest.getEntryFields().size();
		
		for (EntryField ef : contest.getEntryFields())
		{
			EntryField.EntryFieldType field_type 	= ef.getType();
			String field_name 						= ef.getName();
			
			// build text, text area and number fields alike.
			//
			if (field_type == EntryFieldTypeText || field_type == EntryFieldTypeTextArea || field_type == EntryFieldTypeNumber)
			{
				et = generateNewEditText(ef.getLabel());  // edit text has layout characteristics
			
				if (field_type == EntryFieldTypeText)
				{
					et.setInputType(InputType.TYPE_CLASS_TEXT);					
				} else if(field_type == EntryFieldTypeTextArea){
					et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					et.setSingleLine(false);
					et.setLines(3);
					et.setGravity(Gravity.TOP);
				}else {
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				
				// While the overlay is showing, tapping a text box hides the keyboard instead of
				// typing behind the menu.
				et.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	if(mLoginMenu != null) {
		            		if(mLoginMenu.isVisible()) {
		            			hideSoftKeyboard(v);
		            		}
		            	}
		            }
				});
				
				// With three fields, for example, positions 0 and 1 get Next and position 2 gets
				// Done, which closes the keyboard.
				if (index_field < max_fields - 1) {
					et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
				} else {
					et.setImeOptions(EditorInfo.IME_ACTION_DONE);
				}
				
				ll.addView(et);
				ll.addView(generateNewSpacer());
	
				// Text areas fall into the else branch too. A nameless text area at position 2 is
				// therefore named "number_entry_field_2".
				if (field_name == null || field_name.length() == 0)  // use default names if none given
				{
					if (field_type == EntryFieldTypeText)
					{
						field_name = "text_entry_field_" + index_field;
					} else
					{
						field_name = "number_entry_field_" + index_field;
					}
				}
				
				// Each field starts blank, so submitting is refused until the user fills it.
				addFormItem(index_field, field_name, "", et);
				
			} else if (field_type == EntryFieldTypeStateSelector)
			{
				// Add a US state selector
				//
				Spinner spinner = generateNewStateSelector(ef.getLabel()); 

				ll.addView(spinner);
				ll.addView(generateNewSpacer());
	
				// use default name if one isn't given
				//
				if (field_name == null || field_name.length() == 0)
				{
					field_name = "state_selector_" + index_field;
				}
	
				// Both lists line up with the spinner's rows, but hold "" where the spinner shows
				// the label. Picking the label row therefore stores "" and keeps the field blank,
				// while other rows store the state code.
				addFormItem(index_field, field_name, "", spinner, generateNewStateSelectorDisplayList(""), generateNewStateSelectorValues(""));
				
			} else if (field_type == EntryFieldTypeCustomSelector)
			{
				// Adds a custom item selection array
				//
				Spinner spinner = generateNewCustomSelector(ef.getCustomSelectorItems(), ef.getLabel()); 

				ll.addView(spinner);
				ll.addView(generateNewSpacer());
	
				// use default name if one isn't given
				//
				if (field_name == null || field_name.length() == 0)
				{
					field_name = "custom_selector_" + index_field;
				}
	
				// The same array is used for display and values. A chosen item is stored as its
				// own text, and the label row stores "".
				addFormItem(index_field, field_name, "", spinner, generateNewStringArray(ef.getCustomSelectorItems(), ""), generateNewStringArray(ef.getCustomSelectorItems(), "")); 
			} else
			{
				// Unknown types get no widget and no formIDList entry, but index_field still
				// advances past them.
				Log.d(TAG, "UNKNOWN TYPE " + field_type);
			}
			
			
			index_field++;
		}
	}
	
	
	//************************************************************************************************************
	//*	fill the form views from a saved dataset
	//************************************************************************************************************
	private void updateFormFromHash(ArrayList<HashMap<String, Object>> hash)
	{
		Log.d(TAG, "updateFormFromHash ");
		Log.d(TAG, " hash " + hash);
		int len		= hash.size();
		
		for (int i = 0; i < len; i++)
		{
			HashMap<String, Object> formdata = hash.get(i);
			
			// Looks the widget up by the view id saved with the entry. findViewById returns null
			// when no widget has that id, and then neither branch below runs.
			View v = getFormLayout().findViewById(((Integer)formdata.get(KEY_VIEW_ID)).intValue());
			
			String name	= (String)formdata.get(KEY_NAME);
			String value	= (String)formdata.get(KEY_VALUE);
			
			if (v instanceof EditText)
			{
				EditText et = (EditText)v;
				
				// setText fires the field's TextWatcherID, which writes the same value back into
				// formIDList through callbackFxn.
				et.setText(value);
				
			} else if (v instanceof Spinner)
			{
				Spinner sp	  = (Spinner)v;
				// Looks the saved value up among the values the rows map to (a state's code, not its
				// name); the result is -1 when no value matches.
				int index = ((SelectListenerID)sp.getOnItemSelectedListener()).getIndexOfValue(value);
				
				Log.d(TAG, "SELECTED: '" + value + "'  = " + index);
				
				sp.setSelection(index);
			}
		}
	}

	/**
	 * Looked up on each call rather than cached, so it reflects the currently set content layout.
	 */
	private LinearLayout getFormLayout()
	{
		return (LinearLayout)findViewById(R.id.formLayoutMain);
	}
	
	/**
	 * Used for edit texts, which need no display or value lists.
	 */
	private void addFormItem(int index, String name, String value, View v)
	{
		addFormItem(index, name, value, v, null, null);
	}
	
	/**
	 * Returns the new entry's position in formIDList. That position, not the view id, is what the
	 * listeners send back to callbackFxn.
	 */
	private int addFormItem(int index, String name, String value)
	{
		HashMap<String, Object> hash = new HashMap<String, Object>();
		
		hash.put(KEY_VIEW_ID, index);
		hash.put(KEY_NAME, name);
		hash.put(KEY_VALUE, value);
        
		formIDList.add(hash);
		
		return formIDList.size() - 1;
	}
	

	private void addFormItem(int index, String name, String value, View v, String[] list_displayed, String[] list_values)
	{
		int index_data = addFormItem(index, name, value);

		// add an edittext watcher to update the form data on any user entry
		//
		if (v instanceof EditText)
		{
			EditText et = (EditText)v;
			
			// Every text change now reports the whole current text under this entry's list
			// position.
			et.addTextChangedListener(addTextWatcher(new TextWatcherID(index_data, this)));
			
		} else if (v instanceof Spinner)
		{
			Spinner sp = (Spinner)v;
			
			sp.setOnItemSelectedListener(addSelectListener(new SelectListenerID(index_data, list_displayed, list_values, this)));
			
			// Hides the keyboard when the spinner is pressed. Returning false lets the spinner
			// handle the touch and still open its list.
			sp.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						hideSoftKeyboard(v);
					}
					return false;
				}
			});
		}
		
		// Uses the field position as the view id, which is how updateFormFromHash later finds the
		// widget.
		v.setId(index);
	}
	

	//************************************************************************************************************
	//*
	//*		ADD BLOCKS
	//*
	//************************************************************************************************************
	private TextWatcherID addTextWatcher(TextWatcherID id)
	{
		// Returns its argument so it can be registered and attached in one expression.
		watcherList.add(id);
		
		return id;
	}
	
	private SelectListenerID addSelectListener(SelectListenerID id)
	{
		listenerList.add(id);
		
		return id;
	}
	

	//************************************************************************************************************
	//*		CALLBACKS - from wherever
	//************************************************************************************************************
	@Override
	public void callbackFxn(String msg_name, Object... params)
	{
		// Delayed bitmap reads become the screen background.
		if (msg_name.equals(CacheBitmap.EVENT_DELAYED_READ))
		{
			if (params.length > 0)
			{
				styleSetBackgroundFromBitmap((Bitmap)params[0]);
			}
		}else if (msg_name.equals(EVENT_FORM_ITEM_CHANGED))
		{
			if (params.length > 0)
			{
				// The list position sent by the listener picks the entry to update. For example,
				// typing "Ann" in the first field sends (0, "Ann").
				int id		= (Integer)params[0];
				String value = (String)params[1];

				HashMap<String, Object> hash = formIDList.get(id);
				
				// update the value
				//
				hash.put(KEY_VALUE, value);
			}
		}
	}
	
	//************************************************************************************************************
	//*		CALLBACKS - from layout buttons
	//************************************************************************************************************
	public void handleDetailsOnClick(View view)
	{
		// Finishes without setting a result.
		finish();
	}
	
	public void handleClickButtonSubmit(View v)
	{
		// Only opens an overlay; the media choice made there continues in onMenuButtonClicked.
		startUploadActivityCheck(formIDList);
		
		AnalyticsManager.logNavigationAction(pageName(),"add_media");
	}

	
	//************************************************************************************************************
	//*	shows the incomplete menu if an entry is blank, the media menu otherwise
	//************************************************************************************************************
	private void startUploadActivityCheck(ArrayList<HashMap<String, Object>> inputList)
	{
		// Stops at the first blank value and shows the incomplete-form overlay. For example,
		// values "Ann" and "" trigger it at the second entry. With no blanks, the overlay offering
		// camera or browse appears.
		int len 				= inputList.size();
		HashMap<String, Object> hashSend 	= new HashMap<String, Object>();
	       
		// check all items for valid values
		//
		for (int i = 0; i < len; i++)
		{
			HashMap<String, Object> hash = inputList.get(i);
			
			if ("".equals(hash.get(KEY_VALUE)))
			{
				Log.d(TAG, " BLANK ENTRY - alert user");
				showMenu(MENU_FORM_INCOMPLETE);				
				
				return;
			
			} else
			{
				hashSend.put((String)hash.get(KEY_NAME), hash.get(KEY_VALUE));
			}
		}
		showMenu(MENU_FORM_COMPLETE);
	}
	
	
	//************************************************************************************************************
	//*	hand the form data and the chosen media to the upload activity
	//************************************************************************************************************
	private void startUploadActivity(HashMap<String, Object> hashForm, Uri uri)
	{
	  // Called only after onActivityResult has re-checked that no value is blank.
	  Intent intent = new Intent(this, UploadActivity.class);

	  intent.putExtra(UploadActivity.EXTRA_SOURCE_HOST, hostURL);
	  intent.putExtra(UploadActivity.EXTRA_CONTEST_DATA, contest);
	  // HashMap is Serializable, so the whole name/value map travels as one extra.
	  intent.putExtra(UploadActivity.EXTRA_FORM_DATA, hashForm);		
	  intent.putExtra(UploadActivity.EXTRA_PAGE_NAME_FOR_DMO, this.pageName());
	  // The media Uri goes over as its string form; a null Uri would throw NullPointerException
	  // here.
	  intent.putExtra(UploadActivity.EXTRA_THUMBNAIL_URL, uri.toString()); 
	    
	  // set the next context update
	  //
	  SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	  SharedPreferences.Editor editor = preferences.edit();
	    
	  // remember that the upload activity is next
	  //
	  editor.putInt(CONTEXT_NEXT_ACTIVITY_FORM, ACTIVITY_UPLOAD);
	  editor.commit();
	    
	  startActivityForResult(intent, ACTIVITY_UPLOAD);
	}
	
	
	//************************************************************************************************************
	//*	on return from the camera, the browser or the upload
	//************************************************************************************************************
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		switch (requestCode) 
		{
			case ACTIVITY_CAMERA:
				
					if (resultCode == Activity.RESULT_OK)
				    {
			        // No Uri in the result means the photo is expected at tempFileLocation. Only
			        // Nexus models are given that path as EXTRA_OUTPUT.
			        if (data == null || data.getData() == null)
			        {
			        	if (tempFileLocation != null && !tempFileLocation.equals(""))
			        	{
				        	Log.d(TAG, "" + tempFileLocation);
			        		File publicFile = new File(tempFileLocation);
			        		// A camera that saved its photo elsewhere leaves the file empty.
			        		if(publicFile.isFile() && publicFile.length() > 0) {
				        		// setTemporaryFileFromBitmap moves tempFileLocation to a cropped
				        		// private copy. The upload still receives the Uri of the camera's
				        		// original file.
				        		Bitmap photo = BitmapFactory.decodeFile(publicFile.getAbsolutePath());
				        		setTemporaryFileFromBitmap(photo);
				        		
										// The form is re-checked because the values may have been
										// restored, or blanked, while the camera was open. A blank
										// value returns at once, skipping the upload and the
										// checkStackPop call at the end.
										int len 				= formIDList.size();
										HashMap<String, Object> hashSend 	= new HashMap<String, Object>();
										
										// check all items for valid values
										//
										for (int i = 0; i < len; i++)
										{
											HashMap<String, Object> hash = formIDList.get(i);
											
											if ("".equals(hash.get(KEY_VALUE)))
											{
												// blank entry, stop here
												//
												Log.d(TAG, " BLANK ENTRY - alert user");
												return;
												
											} else
											{
												hashSend.put((String)hash.get(KEY_NAME), hash.get(KEY_VALUE));
											}
										}
										startUploadActivity(hashSend, Uri.fromFile(publicFile));
			        		}else {
			        			// An empty or missing camera file is discarded, and the form stays
			        			// open.
			        			deleteTemporaryFile();
			        		}
			        	}

			        } else {
								// The camera returned its own content Uri, which is sent as is.
								Uri uri = data.getData();
								
								int len 				= formIDList.size();
								HashMap<String, Object> hashSend 	= new HashMap<String, Object>();
								
								// check all items for valid values
								//
								for (int i = 0; i < len; i++)
								{
									HashMap<String, Object> hash = formIDList.get(i);
									
									if ("".equals(hash.get(KEY_VALUE)))
									{
										// blank entry, stop here
										//
										Log.d(TAG, " BLANK ENTRY - alert user");
										return;
										
									} else
									{
										hashSend.put((String)hash.get(KEY_NAME), hash.get(KEY_VALUE));
									}
								}
								startUploadActivity(hashSend, uri);
			        }
				    } else {
			    		// A cancelled capture removes the file created for it.
			    		deleteTemporaryFile();
			    	}
			    
			    break;
				
			case ACTIVITY_BROWSER:
				
				Log.d(TAG, "BROWSER");
				
				if (resultCode == Activity.RESULT_OK)
		     {
					if (data != null)
					{
						try
						{
							// The picker's content Uri is passed straight to the upload.
							Uri uri = data.getData();

							int len 				= formIDList.size();
							HashMap<String, Object> hashSend 	= new HashMap<String, Object>();
							
							// check all items for valid values
							//
							for (int i = 0; i < len; i++)
							{
								HashMap<String, Object> hash = formIDList.get(i);
								
								if ("".equals(hash.get(KEY_VALUE)))
								{
									// blank entry, stop here
									//
									Log.d(TAG, " BLANK ENTRY - alert user");
									return;
									
								} else
								{
									hashSend.put((String)hash.get(KEY_NAME), hash.get(KEY_VALUE));
								}
							}
							
							startUploadActivity(hashSend, uri);
							
						} catch (Exception ex)
						{
							// Any exception while collecting values or starting the upload only
							// discards the temporary file.
							deleteTemporaryFile();
						}
						
					} else {
						deleteTemporaryFile();
					}
				} else {
		    	deleteTemporaryFile();
		    }
				break;
				
			case ACTIVITY_VIDEO:
				if (resultCode == Activity.RESULT_OK)
		     {
	        Uri videoURI = null;
	        // With no Uri in the result, the recorder is taken to have written to tempFileLocation,
	        // the file given through EXTRA_OUTPUT, once that file holds data. Otherwise nothing
	        // happens here, and the temporary file is kept.
	        if ((data == null || data.getData() == null) && tempFileLocation != null && new File(tempFileLocation).length() > 0) {
	        	// Wraps the recorded file in a new intent so the code below can handle both result
	        	// forms the same way.
	        	data = new Intent().setData(Uri.fromFile(new File(tempFileLocation)));
	        }
	        if(data != null) {
	        	videoURI = data.getData();
	        	if (videoURI != null) {
		        	Log.d(TAG, "URI: " + videoURI);

							int len 				= formIDList.size();
							HashMap<String, Object> hashSend 	= new HashMap<String, Object>();
							
							// check all items for valid values
							//
							for (int i = 0; i < len; i++)
							{
								HashMap<String, Object> hash = formIDList.get(i);
								
								if ("".equals(hash.get(KEY_VALUE)))
								{
									// blank entry, stop here
									//
									Log.d(TAG, " BLANK ENTRY - alert user");
									return;
									
								} else {
									hashSend.put((String)hash.get(KEY_NAME), hash.get(KEY_VALUE));
								}
							}
							
							startUploadActivity(hashSend, videoURI);
	        	}
	        }
				}  else {
		    	deleteTemporaryFile();
		    }
				break;
				
			case ACTIVITY_UPLOAD:
				
				// Other upload results leave this form open with its values intact.
				if (resultCode == RESULT_CODE_POP)
				{
					setResult(RESULT_CODE_POP); // pass the pop on to the parent
					
					SharedPreferences preferences = getPreferences(MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit(); 
					
					// Clears all of this activity's private preferences, including the saved form
					// values and the next-activity entry.
					editor.clear();
					editor.commit(); 
					
					finish();
				}
				
				break;
		}
		
		// Reached by every result except the early returns taken on blank values.
		checkStackPop(CONTEXT_NEXT_ACTIVITY_FORM);
	}
	
	
	//************************************************************************************************************
	//*	reads the saved next-activity context
	//************************************************************************************************************
	@Override
	protected void checkStackPush(String contextNext)
	{
		SharedPreferences preferences 				= getPreferences(MODE_PRIVATE);

		// Returns 0 when no next activity is stored.
		preferences.getInt(contextNext, 0);			
	}

	
	/**
	 * A non-null displayName becomes the first element. For example, items Red and Blue with ""
	 * give "", Red, Blue. With null, the items are copied as they are.
	 */
	public String[] generateNewStringArray(ArrayList<String> items, String displayName)
	{
		int length  = items.size();
		String[] sa;

		if (displayName != null)
		{
			sa  = new String[length + 1];
			sa[0] = displayName;
			for (int i = 0; i < length; i++)
			{
				sa[i + 1] = items.get(i);
			}
		}else{
			sa  = new String[length];
			for (int i = 0; i < length; i++)
			{
				sa[i] = items.get(i);
			}
		}

		return sa;
	}
	
	/**
	 * Row 0 is the label, so row i+1 is items[i], matching the value list built by
	 * generateNewStringArray(items, "").
	 */
	public Spinner generateNewCustomSelector(ArrayList<String> items, String displayName)
	{
		int length  = items.size();
		String[] sa  = new String[length + 1];
		
		sa[0] = displayName;
		
		for (int i = 0; i < length; i++)
		{
			sa[i + 1] = items.get(i);
		}
		
		return generateNewDropDown(sa);
	}
	
	public Spinner generateNewStateSelector(String displayName)
	{
		String[] states = this.getResources().getStringArray(R.array.array_states);
		int length  = states.length;
		String[] sa  = new String[length + 1];
		
		sa[0] = displayName;
		
		for (int i = 0; i < length; i++)
		{
			sa[i + 1] = states[i];
		}
		
		return generateNewDropDown(sa);
	}
	
	/**
	 * Same rows as generateNewStateSelector, with displayName in place of the label at index 0.
	 */
	public String[] generateNewStateSelectorDisplayList(String displayName) {
		String[] states = this.getResources().getStringArray(R.array.array_states);
		int length  = states.length;
		String[] sa  = new String[length + 1];
		
		sa[0] = displayName;
		
		for (int i = 0; i < length; i++)
		{
			sa[i + 1] = states[i];
		}
		
		return sa;
	}
	
	/**
	 * onItemSelected indexes this array by row. array_states_codes must therefore list codes in
	 * the same order, and with the same count, as array_states.
	 */
	public String[] generateNewStateSelectorValues(String value) {
		String[] codes = this.getResources().getStringArray(R.array.array_states_codes);
		int length  = codes.length;
		String[] sa  = new String[length + 1];
		
		sa[0] = value;
		
		for (int i = 0; i < length; i++)
		{
			sa[i + 1] = codes[i];
		}
		
		return sa;
	}
	
	
	//************************************************************************************************************
	//*
	//*		Create new objects from the XML descriptions
	//*
	//************************************************************************************************************
	public View generateNewSpacer()
	{
		// Inflated without a parent; LinearLayout applies its own layout params when the view is
		// added.
		return getLayoutInflater().inflate(R.layout.item_form_spacer, null);
	}
	
	public EditText generateNewEditText(String hint)
	{
		// Inflating with a null parent drops the root's layout_ attributes, so tablets get
		// explicit params with a width of 250 scaled by WIDTH_RATIO, centered.
		EditText et = (EditText)getLayoutInflater().inflate(R.layout.item_form_edit_text, null);
		
		if( MainActivity.isTablet() ) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			p.width = (int)(250 * MainActivity.WIDTH_RATIO);
			p.gravity = Gravity.CENTER_HORIZONTAL;
			et.setLayoutParams(p);
		}
		
		et.setHint(hint);
		
		return et;  
	}
	
	public Spinner generateNewDropDown(String[] items)
	{
		Spinner sp = (Spinner)getLayoutInflater().inflate(R.layout.item_form_drop_down, null);
		
		// The closed spinner uses the selected-item layout, and the open list uses the drop-down
		// item layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, R.layout.item_form_drop_down_selected, items );   
		adapter.setDropDownViewResource(R.layout.item_form_drop_down_item);

		sp.setAdapter( adapter );
		
		if( MainActivity.isTablet() ) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			p.width = (int)(250 * MainActivity.WIDTH_RATIO);
			p.gravity = Gravity.CENTER_HORIZONTAL;
			sp.setLayoutParams(p);
		}
		
		return sp;  
	}
	

	 /**
	  * Reports each finished text change of one edit text, tagged with its formIDList position.
	  */
	 private static class TextWatcherID implements TextWatcher
	 { 
			private int id								= -1;
			private com.evtetec.nextdisneystar_goo.Callback callback		= null;
			
			public TextWatcherID(int id, com.evtetec.nextdisneystar_goo.Callback callback)
			{
				this.id			= id;
				this.callback	= callback;
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable e)
			{
				Log.d(TAG, "CHANGED: " + id + " : " + e.toString());
				
				// Sends the full text after every change, so deleting all text stores "" and makes
				// the field blank again.
				callback.callbackFxn(EVENT_FORM_ITEM_CHANGED, id, e.toString());
			} 
		}; 

		
	 /**
	  * Maps a spinner row to a stored value through values, kept parallel to displayText, and
	  * reports the value tagged with its formIDList position.
	  */
	 private static class SelectListenerID implements AdapterView.OnItemSelectedListener
	 { 
			private int id								= -1;
			private com.evtetec.nextdisneystar_goo.Callback callback		= null;
			private String[] displayText;
			private String[] values;

			public SelectListenerID(int id, String[] displayText, String[] values, com.evtetec.nextdisneystar_goo.Callback callback)
			{
				this.id				= id;
				this.displayText	= displayText;
				this.values			= values;
				this.callback	= callback;
			}
			
			/**
			 * Compares against values, not the displayed text. A saved "" matches row 0, the label
			 * row; a null or unknown value gives -1.
			 */
			public int getIndexOfValue(String value)
			{
				int len = displayText.length;
				
				for (int i = 0; i < len; i++)
				{
					if (values[i].equals(value)) return i;
				}
				
				return -1;  // not found
			}
			
			
			@Override    
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// For an ArrayAdapter the row id equals its position, so values[(int)id] is the
				// value of the picked row.
				Log.d(TAG, "ITEM SELECTED " + this.id + " = " + id + " = '" + values[(int)id] + "'");
				
				// Picking the label row sends "", which leaves the field blank.
				callback.callbackFxn(EVENT_FORM_ITEM_CHANGED, this.id, values[(int)id]);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
				Log.d(TAG, "NOTHING SELECTED " + id);
			}
		}; 



	public void hideSoftKeyboard(View v)
	{
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Closes the keyboard attached to the window that holds the given view.
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	//*****************************************************************
	//*	    BUTTON HANDLER FROM OVERLAY
	//*****************************************************************
	@Override
	public void onMenuButtonClicked(int buttonId) {
		// Refreshed so the analytics calls below use the current contest's page name.
		currentPage = pageName();
		
		switch (buttonId) {
			case MENU_ACTION_CAMERA:
				AnalyticsManager.logNavigationAction(currentPage, "take_photo_or_video");
				startActivityGetCamera();
				break;
			case MENU_ACTION_BROWSE:
				AnalyticsManager.logNavigationAction(currentPage, "choose_existing");
				startActivityGetFileBrowser();
				break;
			case MENU_ACTION_OK:
			{
				Intent intent = getIntent(); // cancel pressed
				// finish only schedules the close, so the loop below still runs and blanks every
				// stored value.
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
				
				int len 				= formIDList.size();
				
				// clear all values
				//
				for (int i = 0; i < len; i++)
				{
					HashMap<String, Object> hash = formIDList.get(i);
					
					hash.put(KEY_VALUE, "");
				}
				// Any other id, MENU_ACTION_MOST_RECENT among them, only reaches the log line.
				break;
			}
		}
		Log.d(TAG, "onMenuButtonClicked(" + buttonId + ")");
	}
	
	
	public void showMenu(int menuType) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Without any edit text on the form, the keyboard is left as it is.
		if (et != null) {
	    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
		 	mLoginMenu = new LoginMenuFragment();
		 	mLoginMenu.setMenuType(menuType);
		 	// Tells the overlay whether the contest takes video or photos.
		 	mLoginMenu.SetIsVideoType(this.contest.isTypeVideo());
		 	
		 	FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.layoutContentContainerFront, mLoginMenu, TAG_FRAGMENT_LOGIN);
			ft.commit();
			// Runs the add at once, so isVisible checks made right after showMenu see the new
			// overlay.
			fm.executePendingTransactions();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed: it closes a visible overlay, otherwise it runs the
		// leave routine. Other keys go to the superclass.
		boolean ret = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (mLoginMenu != null) {
				if (mLoginMenu.isVisible()) {
					mLoginMenu.dismiss();
				} else {
					DefaultPreviousBehavior();
				}
			}else {
				DefaultPreviousBehavior();
			}
		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}
	
	@Override
	public void CallUpload() {
	}		

	

	//*******************************************************************
	//*	ALLOW USERS TO TAKE ANY PICTURE THEY WANT WITH CAMERA
	//*		
	//*		WILL RETURN: Activity.RESULT_OK on success or RESULT_CANCELED
	//*******************************************************************
	private void startActivityGetCamera()
	{
		PackageManager pm = getPackageManager();
		
		// Without a camera feature, nothing is launched and no result comes back.
		boolean hasCamera 	= pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		Log.d(TAG, " CAMERA: " + hasCamera);
		
		String modelName 			= Build.MODEL;		
		
		try {
		
			if (hasCamera)
			{	
				// Removes any file left from an earlier attempt before a new path is made.
				deleteTemporaryFile();
				
				// createTempFile makes an empty file in the public album. The camera case
				// therefore only accepts the file once its length is above zero.
				File destination = getRandomFileLocation(false); // first, get a new unique location
			     
				tempFileLocation = destination.getAbsolutePath();
			
				Log.d(TAG, tempFileLocation);
			     
				if (contest.isTypeVideo())
				{
			  	intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
				}else {
					intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				}
				
				
				// On other models no output path is given. The empty file then stays empty and is
				// deleted when the result arrives without a Uri.
				if (modelName.contains("Nexus")) { // Nexus devices shoot to this destination
					Uri uri = Uri.fromFile(destination);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
		
				if (contest.isTypeVideo())
				{
					// The request code decides which branch of onActivityResult handles the
					// returned media.
					startActivityForResult(intent, ACTIVITY_VIDEO);	
					
				}else {
					startActivityForResult(intent, ACTIVITY_CAMERA);
				}
			}
		} catch (Exception ex) {
			// Any failure while preparing or launching is only logged, and no capture starts.
			Log.d(TAG, "ERROR SAVING FILE");
			Log.d(TAG, ex.getMessage());
			Log.d(TAG, "" + ex.getCause());
		}
	}
	
	private void deleteTemporaryFile()
	{
		// After deletion the path is reset to null, so a second call does nothing.
		if (tempFileLocation != null)
		{
			File temp_file = new File(tempFileLocation);
			
			if (temp_file.exists()) 
			{
				temp_file.delete();
			}
			
			tempFileLocation = null;
		}
	}

	
	private File getRandomFileLocation(boolean for_cache)
	{
		// pick the file extension from the contest type
		//
		String file_extension = FILE_NAME_EXTENSION_IMAGE;
		// The file extension follows the contest type, mp4 for video and jpg otherwise.
		if(contest.isTypeVideo()) {
			file_extension = FILE_NAME_EXTENSION_VIDEO;
		}
		return getRandomFileLocationWithExtension(for_cache, file_extension);
	}
	
	private File getRandomFileLocationWithExtension(boolean for_cache, String extension) {
		// for_cache picks the private files directory; otherwise the public Pictures album is
		// used.
		File destination = getRandomFileDirectory(for_cache);
		
		try
		{
			// createTempFile adds its own unique digits between the prefix and the suffix. This
			// gives names like dns_<yyyyMMdd_HHmmss>_<0-99999>_<digits>.jpg. If it throws, a
			// file of such a name in the directory is returned, not created, and never the
			// directory itself.
			destination = File.createTempFile(getRandomFileName(), extension, destination);
			
		} catch (Exception ex) {
			destination = new File(destination, getRandomFileName() + extension);
		}
		
		return destination;
	}

	private String getRandomFileName()
	{
	  // The timestamp uses the pattern's digits in the default locale, to the second.
	  String timeStamp 				= new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	  
	  // Math.random is in [0,1), so the number runs from 0 to 99999. For example, 0.123456 gives
	  // 12345.
	  timeStamp += "_" + (int)Math.floor(Math.abs(Math.random() * 100000));
	  
	  // The trailing "_" separates this name from the digits createTempFile appends.
	  return FILE_NAME_PREFIX + timeStamp + FILE_NAME_SUFFIX;
	}
	
	private File getRandomFileDirectory(boolean for_cache)
	{
		File storageDir;
		
		if (for_cache)
		{
			storageDir = new File(getFilesDir(), FILE_ALBUM_NAME);
			
		} else
		{
			storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FILE_ALBUM_NAME);
		}
		
		if (storageDir.exists() == false) 
		{
			// mkdir creates only the last directory level.
			storageDir.mkdir();
		}
		
		return storageDir;
	}

	
	
	//*******************************************************************
	//*	ALLOW USERS TO CHOOSE ANY PHOTO THEY WANT
	//*
	//*		WILL RETURN: Activity.RESULT_OK on success or RESULT_CANCELED
	//*******************************************************************
	private void startActivityGetFileBrowser()
	{
		// Opens a content picker filtered to video or images, matching the contest type.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		
		
		if (contest.isTypeVideo()) {
			intent.setType("video/*");
		}else {
			intent.setType("image/*");
		}
			
		// The openable category limits the picker to items whose returned Uri can be opened as a
		// stream.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, ACTIVITY_BROWSER);
	}


	private void setTemporaryFileFromBitmap(Bitmap bm)
	{
		// The cropped copy goes to the private files directory, and tempFileLocation now names it.
		File destination = getRandomFileLocation(true); // get a random location for this file
		
		tempFileLocation = destination.getAbsolutePath();
	
		// trim the image to fit the standard size
		//
		int use_height		= Math.min((int)(0.75 * getMinDimensionPixels()), bm.getHeight());
		int use_width		= Math.min((int)(0.75 * getMinDimensionPixels()), bm.getWidth());

		Bitmap fitInside	= Code.getCroppedFitInside(bm, use_width, use_height);
		
		// The cropped bitmap is written to tempFileLocation by a background task, with this
		// activity passed as its callback.
		DiskFileSave task = new DiskFileSave(fitInside, tempFileLocation, this);
		
		task.execute();  // saved in the background
	}
	
	
	/**
	 * Returns a representative frame of the video, or null if the source cannot be read.
	 */
	public Bitmap getVideoFrame(Uri videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(getApplicationContext(), videoPath);
			MediaPlayer mp = MediaPlayer.create(getBaseContext(), videoPath);
			if (mp != null) {
				mp.release();
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
			  // Errors while releasing the retriever are ignored, so the frame found so far is
			  // still returned.
			  retriever.release();
			} catch (Exception ex) {
			}
		}
		return bitmap;
	}
	
	
	private String pageName()
	{
		if (contest != null)
		{
	  	// Locale.ENGLISH keeps lowercasing the same on every device locale. For example, "Summer
	  	// Star" gives "contest/summer_star/entry_form".
	  	String name			= contest.getName().toLowerCase(Locale.ENGLISH).replace(' ', '_');
	  	currentPage			= NDSSectionNameString + "/" + name + "/" + NDSContestPageNameString;
	  	
		} else
		{
			// With no contest, the previous page name is returned, which may be null.
			Log.d(TAG, "contest is null");
		}
		
		return currentPage;
  }

	
}
