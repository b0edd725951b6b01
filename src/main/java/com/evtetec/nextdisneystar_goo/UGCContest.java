/*
 * Holds one contest or event read from a JSON object, with getters and type and age predicates
 * over its fields, and carries it between Android components as a Parcelable. The JSON constructor
 * reads flat keys, nested image objects, string lists, entry fields and two galleries, and reads
 * the extra live-event keys only when the type is applause_live_event. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order. The two Date fields
 * are never parceled but re-parsed from their strings with the shared DATE_FORMAT. kill() nulls
 * every field and empties the lists it held.
 */
package com.evtetec.nextdisneystar_goo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtetec.nextdisneystar_goo.model.EntryField;
import com.evtetec.nextdisneystar_goo.model.MultimediaAsset;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class UGCContest implements Parcelable
{
	private static final String TAG = "UGCContest";

	/**
	 * Shared by every instance; the pattern carries no zone, so date text is read as Los Angeles
	 * local time through the zone set below.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	static
	{
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
	}

	/**
	 * Values compared against the type key, except casting_call, which isTypeCastingCall matches
	 * against event_type, and contest, which is only the fallback value of event_type.
	 */
	public static final String UGC_VALUE_TYPE_IMAGE = "photo";
	public static final String UGC_VALUE_TYPE_VIDEO = "video";
    public static final String UGC_VALUE_TYPE_STANDARD_EVENT = "contest";
    public static final String UGC_VALUE_TYPE_CASTING_CALL = "casting_call";
    public static final String UGC_VALUE_TYPE_LIVE = "applause_live_event";

	public static final String CONTEST_KEY_ID = "id";
	public static final String CONTEST_KEY_ENTRY_FIELDS = "entry_fields";
	public static final String CONTEST_KEY_SUBMIT_BUTTON = "submission_button";
	public static final String CONTEST_KEY_THANKS_MESSAGE = "thank_you_message";
	public static final String CONTEST_KEY_CAMPAIGN_ID = "ugc_campaign_id";
    public static final String CONTEST_KEY_DID_CLIENTID = "client_id_google";
    public static final String CONTEST_KEY_DID_ENVIRONMENT = "client_id_environment";
	public static final String CONTEST_KEY_UGC_SERVER_URL = "ugc_server_url";

	public static final String DID_ENVIRONMENT_PROD = "PROD";
	
	public static final String CONTEST_KEY_LOGO = "logo";
	public static final String CONTEST_KEY_LOGO_IMAGE = "logo_image";
	public static final String CONTEST_KEY_DETAILS_URL = "details_path";
	public static final String CONTEST_KEY_MORE_INFO_URL = "learn_more_url";
	
	public static final String CONTEST_KEY_START_DATE = "start_date";
	public static final String CONTEST_KEY_END_DATE = "end_date";
	
	public static final String REPLACEMENT_STRING_CAMPAIGN_ID = "##CAMPAIGN_ID##";

	public static final String CONTEST_KEY_FIELD_DOS = "do_s";
	public static final String CONTEST_KEY_FIELD_DONOTS = "dont_s";
	public static final String CONTEST_KEY_FIELD_LEGAL = "legal_google";
	public static final String CONTEST_KEY_FIELD_LEGAL_URL = "official_rules_url";
	public static final String CONTEST_KEY_FIELD_AGES_DESCRIPTION = "ages_description";
	public static final String CONTEST_KEY_MINIMUM_AGE = "min_age";
	public static final String CONTEST_KEY_MAXIMUM_AGE = "max_age";
	
	public static final String CONTEST_KEY_ENTRY_INFO_TITLE = "entry_info_title";
	public static final String CONTEST_KEY_EVENT_CLOSED_TITLE = "event_closed_title";
	public static final String CONTEST_KEY_GALLERY_TITLE = "gallery_title";
	public static final String CONTEST_KEY_MAX_UPLOADS_ERROR_MESSAGE = "max_upload_error_message";
	public static final String CONTEST_KEY_VIDEO_LENGTH = "max_video_length";

	public static final String CONTEST_KEY_TYPE = "type";
	public static final String CONTEST_KEY_TITLE = "title";
	public static final String CONTEST_KEY_DESCRIPTION = "description";
	public static final String CONTEST_KEY_STATE = "contest_state";
	public static final String CONTEST_KEY_ASSETS = "assets";

	public static final String CONTEST_KEY_PHOTO_GALLERY = "photo_gallery";
	public static final String CONTEST_KEY_VIDEO_GALLERY = "video_gallery";
	public static final String CONTEST_KEY_BACKGROUND_URL = "background_url";
    public static final String CONTEST_KEY_BACKGROUND_URL_IMAGE = "home_page_background";
	public static final String CONTEST_KEY_PRE_EVENT_TITLE = "pre_event_title";
	public static final String CONTEST_KEY_LIVE_EVENT_TITLE = "live_event_title";
	public static final String CONTEST_KEY_LIVE_TITLE = "live_title";
	public static final String CONTEST_KEY_LIVE_DETAILS = "live_details";
	public static final String CONTEST_KEY_BOTTOM_BANNER_URL = "bottom_banner_url";
	public static final String CONTEST_KEY_BOTTOM_BANNER_URL_IMAGE = "banner_image";
	public static final String CONTEST_KEY_BOTTOM_BANNER_LINK = "bottom_banner_link";
	public static final String CONTEST_KEY_CENTER_URL = "center_url";
	public static final String CONTEST_KEY_CENTER_URL_IMAGE = "details_page_main_image";
	public static final String CONTEST_KEY_VIDEO_CAPTION = "video_caption";
	public static final String CONTEST_KEY_ASSET_PACKAGE_URL = "asset_package_url";
	public static final String CONTEST_KEY_EVENT_TYPE = "event_type";
    public static final String CONTEST_KEY_FEATURED = "featured";
    public static final String CONTEST_KEY_INVALID_AGE_ERROR_MESSAGE = "invalid_age_error_message";

	/**
	 * The only field whose JSON fallback is null rather than an empty string.
	 */
	private String id;
	private String name;
	private String description;
	private Date startDate;
	/**
	 * The raw text is kept beside startDate because the parcel carries only the string and the
	 * Date is rebuilt from it on the other side.
	 */
	private String startDateString;
	private Date endDate;
	private String endDateString;
	private String state;
	private String type;
	/**
	 * Ages are kept as text; an empty string means the JSON had no limit, and the getters below
	 * turn the text into a number.
	 */
	private String maximumAge;
	private String minimumAge;
	private String legal;
	private String legalUrl;
	private String agesDescription;
	private ArrayList<String> dos;
	private ArrayList<String> donots;
	private ArrayList<EntryField> entryFields;

	private String entryTitle;
	private String eventClosedTitle;
	private String galleryTitle;
	private String maxUploadsErrorMessage;
	/**
	 * Read from max_video_length, with 1000 when the key is absent.
	 */
	private int maxVideoLength;

	private String thanksMessage;
	private String logoUrl;
	private String campaignID;
    private String didClientID;
    private String didEnvironment;
	private String ugcServerUrl;
	private String detailsUrl;
	private String submitButtonTitle;
	private String moreInfoUrl;
	/**
	 * These stay null when the JSON has no matching gallery or it is empty, unlike entryFields,
	 * which is always a list.
	 */
	private ArrayList<MultimediaAsset> photoGallery;
	private ArrayList<MultimediaAsset> videoGallery;
	
	private String background_url;
    private String background_url_image;
	private String pre_event_title;
	private String live_event_title;
	private String live_title;
	private String live_details;
	private String bottom_banner_url;
    private String bottom_banner_link;
	private String center_url;
    private String center_url_image;
	private String video_caption;
	private String asset_package_url;
	private String event_type;
    private boolean is_featured;
    private String invalid_age_error_message;

	/**
	 * True for any non-empty text, including the "0" that live events set.
	 */
	public boolean hasMaximumAge()
	{
		return maximumAge.length() > 0;
	}
	public boolean hasMinimumAge()
	{
		return minimumAge.length() > 0;
	}
	/**
	 * Parses the stored text; an empty or non-numeric value such as "18+" is logged and yields 0,
	 * so callers need hasMaximumAge() to tell a missing limit from a real 0.
	 */
	public int getMaximumAge()
	{
		int returnable = 0;
		try{
			returnable = Integer.valueOf(maximumAge);
		}catch( NumberFormatException e ){
			Log.d( TAG , e.toString() );
		}
		return returnable;
	}
	public int getMinimumAge()
	{
		int returnable = 0;
		try{
			returnable = Integer.valueOf(minimumAge);
		}catch( NumberFormatException e ){
			Log.d( TAG , e.toString() );
		}
		return returnable;
	}
	/**
	 * Exact, case-sensitive match against "closed"; any other state, empty included, counts as not
	 * expired.
	 */
	public boolean isExpired()
	{
		return state.compareTo("closed") == 0;
	}
	public int describeContents() { return 0; }
	public boolean isTypeVideo()
	{
		return type.equals( UGC_VALUE_TYPE_VIDEO );
	}

	public boolean isTypeImage()
	{
		return type.equals( UGC_VALUE_TYPE_IMAGE );
	}
	public boolean isTypeLive()
	{
		return type.equals(UGC_VALUE_TYPE_LIVE );
	}
	/**
	 * Reads event_type, not type; event_type falls back to "contest" when absent, so only an
	 * explicit casting_call matches.
	 */
	public boolean isTypeCastingCall()
	{
		return event_type.equals(UGC_VALUE_TYPE_CASTING_CALL );
	}
	public boolean isFeatured()
    {
        return is_featured;
    }
	/**
	 * The order of writes here is the wire format: the Parcel constructor reads in exactly this
	 * sequence, so adding, removing or reordering a write needs the same change there. startDate
	 * and endDate are not written, only their strings. Lists go through Java serialization, so
	 * their elements must be Serializable at write time.
	 */
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(id);
		out.writeString(agesDescription);
		out.writeString(campaignID);
		out.writeString(description);
		out.writeString(detailsUrl);
        out.writeString(didClientID);
        out.writeString(didEnvironment);
		out.writeSerializable(entryFields);
		out.writeSerializable(dos);
		out.writeSerializable(donots);
		out.writeString(endDateString);
		out.writeString(entryTitle);
		out.writeString(eventClosedTitle);
		out.writeString(galleryTitle);
		out.writeString(legal);
		out.writeString(legalUrl);
		out.writeString(logoUrl);
		out.writeString(maxUploadsErrorMessage);
		out.writeInt(maxVideoLength);
		out.writeString(moreInfoUrl);
		out.writeString(maximumAge);
		out.writeString(minimumAge);
		out.writeString(name);
		out.writeSerializable(photoGallery);
		out.writeString(startDateString);
		out.writeString(submitButtonTitle);
		out.writeString(state);
		out.writeString(thanksMessage);
		out.writeString(type);
		out.writeString(ugcServerUrl);
		out.writeString(background_url);
        out.writeString(background_url_image);
		out.writeString(pre_event_title);
		out.writeString(live_event_title);
		out.writeString(live_title);
		out.writeString(live_details);
		out.writeString(bottom_banner_url);
		out.writeString(bottom_banner_link);
		out.writeString(center_url);
        out.writeString(center_url_image);
		out.writeString(video_caption);
		out.writeString(asset_package_url);
		out.writeString(event_type);
        // The flag travels as a single byte, 1 for true and 0 for false.
        out.writeByte( (byte)( is_featured ? 1 : 0 ) );
        out.writeString(invalid_age_error_message);
		// Written last, after the live-event fields, so the reader must take it last too.
		out.writeSerializable(videoGallery);
	}
	
	/**
	 * Mirrors writeToParcel step for step; a read out of position shifts every later field onto
	 * the wrong value.
	 */
	public UGCContest(Parcel in)
	{
		id = in.readString();
		agesDescription = in.readString();
		campaignID = in.readString();
		description = in.readString();
		detailsUrl = in.readString();
        didClientID = in.readString();
        didEnvironment = in.readString();
		entryFields = (ArrayList<EntryField>)in.readSerializable();
		dos = (ArrayList<String>)in.readSerializable();
		donots = (ArrayList<String>)in.readSerializable();
		endDateString = in.readString();
		try
		{
			// The Date is rebuilt from the parceled string; text that does not match DATE_FORMAT
			// falls back to a fixed timestamp instead of failing the whole read.
			endDate = DATE_FORMAT.parse(endDateString);
		}
		catch (ParseException e)
		{

			e.printStackTrace();
			endDate = new Date(1420099200000L);
		}
		entryTitle = in.readString();
		eventClosedTitle = in.readString();
		galleryTitle = in.readString();
		legal = in.readString();
		legalUrl = in.readString();
		logoUrl = in.readString();
		maxUploadsErrorMessage = in.readString();
		maxVideoLength = in.readInt();
		moreInfoUrl = in.readString();
		maximumAge = in.readString();
		minimumAge = in.readString();
		name = in.readString();
		photoGallery = (ArrayList<MultimediaAsset>)in.readSerializable();
		startDateString = in.readString();
		try
		{
			startDate = DATE_FORMAT.parse(startDateString);
		}
		catch (ParseException e)
		{

			e.printStackTrace();
			startDate = new Date(1420099200000L);
		}
		submitButtonTitle = in.readString();
		state = in.readString();
		thanksMessage = in.readString();
		type = in.readString();
		ugcServerUrl = in.readString();
		background_url = in.readString();
        background_url_image = in.readString();
		pre_event_title = in.readString();
		live_event_title = in.readString();
		live_title = in.readString();
		live_details = in.readString();
		bottom_banner_url = in.readString();
        bottom_banner_link = in.readString();
		center_url = in.readString();
        center_url_image = in.readString();
		video_caption = in.readString();
		asset_package_url = in.readString();
		event_type = in.readString();
        is_featured = in.readByte() != 0;
        invalid_age_error_message = in.readString();
		videoGallery = (ArrayList<MultimediaAsset>)in.readSerializable();
	}
	
	/**
	 * Required by the Parcelable contract; Android looks up this static field by name to rebuild
	 * instances and arrays.
	 */
	public static final Parcelable.Creator<UGCContest> CREATOR = new Parcelable.Creator<UGCContest>()
	{
		public UGCContest createFromParcel(Parcel in)
		{
			return new UGCContest(in);
		}
		public UGCContest[] newArray(int size)
		{
			return new UGCContest[size];
		}
	};
	
	private static ArrayList<Float> generateFourFloat()
	{
		ArrayList<Float> returnable = new ArrayList<Float>();
		returnable.add(0f);
		returnable.add(0f);
		returnable.add(0f);
		returnable.add(0f);
		return returnable;
	}
	
	/**
	 * Date.toString prints the parsed dates in the device's default zone, not the Los Angeles zone
	 * used to parse them.
	 */
	public String toString()
	{
		return name + " | " + description + " | " + startDate.toString() + " | " + endDate.toString() + " | " + type + " | " + state + " | " + minimumAge;
	}
	
	/**
	 * Lists are cleared before being nulled, and the getters hand out these same list objects, so
	 * any list a caller obtained earlier from getDos, getEntryFields or a gallery getter is
	 * emptied too.
	 */
	public void kill()
	{
		id = null;
		agesDescription = null;
		campaignID = null;
		description = null;
		detailsUrl = null;
        didClientID = null;
        didEnvironment = null;
		if (entryFields != null)
		{
			entryFields.clear();
			entryFields = null;
		}
		if (dos != null)
		{
			dos.clear();
			dos = null;
		}
		if (donots != null)
		{
			donots.clear();
			donots = null;
		}
		endDate = null;
		endDateString = null;
		entryTitle = null;
		eventClosedTitle = null;
		galleryTitle = null;
		legal = null;
		legalUrl = null;
		logoUrl = null;
		maxUploadsErrorMessage = null;
		maxVideoLength = 0;
		moreInfoUrl = null;
		maximumAge = null;
		minimumAge = null;
		name = null;

		if (photoGallery != null)
		{
			photoGallery.clear();
			photoGallery = null;
		}
		startDate = null;
		startDateString = null;
		submitButtonTitle = null;
		state = null;
		thanksMessage = null;
		type = null;
		ugcServerUrl = null;

		if(videoGallery != null)
		{
			videoGallery.clear();
			videoGallery = null;
		}

		background_url = null;
        background_url_image = null;
		pre_event_title = null;
		live_event_title = null;
		live_title = null;
		live_details = null;
		bottom_banner_url = null;
        bottom_banner_link = null;
		center_url = null;
        center_url_image = null;
		video_caption = null;
		asset_package_url = null;
		event_type = null;
        is_featured = false;
        invalid_age_error_message = null;
	}
	
	/**
	 * Returns obj.get(key) cast to an array. A missing key gives null, not def, because casting
	 * null succeeds; def survives only when the lookup or cast throws, for example with a null obj
	 * or a string stored under the key.
	 */
	public static JSONArray getJSONAsJSONArray(JSONObject obj, String key, JSONArray def)
	{
		JSONArray returnable = def;
		try{ returnable = (JSONArray) obj.get(key); }catch( Exception e ){}
		return returnable;
	}
	
	/**
	 * Copies each element's toString() into a new list, so ["a", 3] becomes "a" and "3". When the
	 * key is absent or not an array the helper above yields null and def is returned unchanged, so
	 * a null def gives null, not an empty list.
	 */
	public static ArrayList<String> getJSONAsStringList( JSONObject o , String key, ArrayList<String> def )
	{
		ArrayList<String> returnable = new ArrayList<String>();
		JSONArray array = getJSONAsJSONArray( o , key, null );
		if( array != null )
		{
			Iterator iter = array.iterator();
			while (iter.hasNext())
			{
				returnable.add( iter.next().toString() );
			}
		}
		else
		{
			returnable = def;
		}
		
		return returnable;
	}
	
	/**
	 * Most text fields fall back to empty strings, while the lists, galleries, logo and live-event
	 * fields may stay null. Nested values of the wrong JSON kind make the casts throw out of the
	 * constructor.
	 */
	public UGCContest(JSONObject json)
	{
		// properties present on all json objects
		id = Code.getJSONAsString(json, CONTEST_KEY_ID, null);
		type = Code.getJSONAsString(json, CONTEST_KEY_TYPE, "");
		name = Code.getJSONAsString(json, CONTEST_KEY_TITLE, "");
		description = Code.getJSONAsString(json, CONTEST_KEY_DESCRIPTION, "");
		state = Code.getJSONAsString(json, CONTEST_KEY_STATE, "");
		
		// parse the start date of the contest
		startDateString = Code.getJSONAsString(json, CONTEST_KEY_START_DATE, "");
		// An empty or malformed start date is not an error: startDate gets the same fixed fallback
		// timestamp used throughout this class.
		try
		{
			startDate = DATE_FORMAT.parse(startDateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			startDate = new Date(1420099200000L);
		}

		// parse the end date of the contest
		endDateString = Code.getJSONAsString(json, CONTEST_KEY_END_DATE, "");
		try
		{
			endDate = DATE_FORMAT.parse(endDateString);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			endDate = new Date(1420099200000L);
		}
		
		// parse the age restrictions
		maximumAge = Code.getJSONAsString(json, CONTEST_KEY_MAXIMUM_AGE, "");
		minimumAge = Code.getJSONAsString(json, CONTEST_KEY_MINIMUM_AGE, "");
		
		// legal boilerplate information and age demographics
		agesDescription = Code.getJSONAsString(json, CONTEST_KEY_FIELD_AGES_DESCRIPTION, "");
		legal = Code.getJSONAsString(json, CONTEST_KEY_FIELD_LEGAL, "");
		legalUrl = Code.getJSONAsString(json, CONTEST_KEY_FIELD_LEGAL_URL, "");
		entryTitle = Code.getJSONAsString(json, CONTEST_KEY_ENTRY_INFO_TITLE, "");

		// fill logo url
		JSONObject image = (JSONObject)json.get(CONTEST_KEY_LOGO);
		// logoUrl is read from the nested logo object and stays null when that object is absent.
		if (image != null)
		{
			logoUrl = Code.getJSONAsString(image, CONTEST_KEY_LOGO_IMAGE, "");
		}
		
		// contest specific informtion (entry form, etc.)
		detailsUrl = Code.getJSONAsString(json, CONTEST_KEY_DETAILS_URL, "");
		moreInfoUrl = Code.getJSONAsString(json, CONTEST_KEY_MORE_INFO_URL, "");
		
		// dos and donots stay null when their keys are missing, since null is the fallback passed
		// in.
		dos = getJSONAsStringList( json, CONTEST_KEY_FIELD_DOS, null );

		donots = getJSONAsStringList( json, CONTEST_KEY_FIELD_DONOTS, null );

		JSONArray fields = (JSONArray)json.get(CONTEST_KEY_ENTRY_FIELDS);
		// Always a list, empty when entry_fields is absent; each element must be a JSON object.
		entryFields = new ArrayList<EntryField>();
		if (fields != null)
		for (Object obj : fields)
		{
			entryFields.add(new EntryField((JSONObject)obj));
		}
		// form propreties that are text
		submitButtonTitle = Code.getJSONAsString(json, CONTEST_KEY_SUBMIT_BUTTON, "");
		thanksMessage = Code.getJSONAsString(json, CONTEST_KEY_THANKS_MESSAGE, "");
		eventClosedTitle = Code.getJSONAsString(json, CONTEST_KEY_EVENT_CLOSED_TITLE, "");
		maxUploadsErrorMessage = Code.getJSONAsString(json, CONTEST_KEY_MAX_UPLOADS_ERROR_MESSAGE, "");

		// titles and labels and information strings
		campaignID = Code.getJSONAsString(json, CONTEST_KEY_CAMPAIGN_ID, "");
		ugcServerUrl = Code.getJSONAsString(json, CONTEST_KEY_UGC_SERVER_URL, "");

		//  DID keys
		didClientID = Code.getJSONAsString(json, CONTEST_KEY_DID_CLIENTID, "");
		// PROD applies only when the lookup yields null, not when it yields an empty string.
		didEnvironment = Code.getJSONAsString(json, CONTEST_KEY_DID_ENVIRONMENT, "");
		if( didEnvironment == null )
		{
			didEnvironment = UGCContest.DID_ENVIRONMENT_PROD;
		}
		
		galleryTitle = Code.getJSONAsString(json,  CONTEST_KEY_GALLERY_TITLE, "");
		// Parsed as an int from text: an absent key gives 1000, and a non-numeric value throws
		// NumberFormatException out of the constructor.
		maxVideoLength = Integer.parseInt(Code.getJSONAsString(json, CONTEST_KEY_VIDEO_LENGTH, "1000"));
		// gallery informaiton
		JSONArray assets = null;
		// Only the assets of the first photo_gallery entry are used: for
		// [{assets:[a,b]},{assets:[c]}] the gallery holds a and b, and c is ignored.
		JSONArray gallery = (JSONArray)json.get(CONTEST_KEY_PHOTO_GALLERY);
		if( gallery != null && gallery.size() > 0 )
		{
		    assets = (JSONArray) ( (JSONObject) gallery.get( 0 ) ).get(CONTEST_KEY_ASSETS);
		}
		
		if (assets != null && assets.size() > 0)
		{
			ArrayList<MultimediaAsset> localPhotoGallery = new ArrayList<MultimediaAsset>();
			for (Object obj : assets)
			{
				localPhotoGallery.add(new MultimediaAsset((JSONObject)obj, MultimediaAsset.MultimediaType.MultimediaTypePhoto));
			}
			photoGallery = localPhotoGallery;
		}
		
		// Unlike photos, video_gallery is itself the flat asset array.
		assets = (JSONArray)json.get(CONTEST_KEY_VIDEO_GALLERY);
		
		if (assets != null && assets.size() > 0)
		{
			ArrayList<MultimediaAsset> localVideoGallery = new ArrayList<MultimediaAsset>();
			for (Object obj : assets)
			{
				localVideoGallery.add(new MultimediaAsset((JSONObject)obj, MultimediaAsset.MultimediaType.MultimediaTypeVideo));
			}
			videoGallery = localVideoGallery;
		}
		
		// if applause is live = true
		if(isTypeLive())
		{
			// Each live image URL sits inside its own nested object and stays null when that
			// object is absent; non-live contests leave every field in this block null.
			image = (JSONObject)json.get(CONTEST_KEY_BACKGROUND_URL);
			if( image != null )
			{
				background_url = Code.getJSONAsString(image, CONTEST_KEY_BACKGROUND_URL_IMAGE, "");
			}

			pre_event_title = Code.getJSONAsString(json, CONTEST_KEY_PRE_EVENT_TITLE, "");
			live_event_title = Code.getJSONAsString(json, CONTEST_KEY_LIVE_EVENT_TITLE, "");
			live_title = Code.getJSONAsString(json, CONTEST_KEY_LIVE_TITLE, "");
			live_details = Code.getJSONAsString(json, CONTEST_KEY_LIVE_DETAILS, "");

			image = (JSONObject)json.get(CONTEST_KEY_CENTER_URL);
			if( image != null )
			{
				center_url = Code.getJSONAsString(image, CONTEST_KEY_CENTER_URL_IMAGE, "");
			}
			
			bottom_banner_link = Code.getJSONAsString(json, CONTEST_KEY_BOTTOM_BANNER_LINK, "");

			image = (JSONObject)json.get(CONTEST_KEY_BOTTOM_BANNER_URL);
			if( image != null )
			{
				Log.d( getClass().getSimpleName() , "bottom json object " + image );
				bottom_banner_url = Code.getJSONAsString(image, CONTEST_KEY_BOTTOM_BANNER_URL_IMAGE, "");
				Log.d( getClass().getSimpleName() , "bottom_banner_url " + bottom_banner_url );
			}

			// on live events there are no ages shown
			maximumAge = "0";
			// These overwrite whatever min_age, max_age and ages_description supplied, so for a
			// live event hasMaximumAge() is true and getMaximumAge() returns 0.
			minimumAge = "0";
			agesDescription = "All";

			video_caption = Code.getJSONAsString(json, CONTEST_KEY_VIDEO_CAPTION, "");

			asset_package_url = Code.getJSONAsString(json, CONTEST_KEY_ASSET_PACKAGE_URL, "");

		}
        is_featured = Code.getJSONAsBoolean( json , CONTEST_KEY_FEATURED );
		event_type = Code.getJSONAsString(json, CONTEST_KEY_EVENT_TYPE, UGCContest.UGC_VALUE_TYPE_STANDARD_EVENT);
        // The fallback text comes from an app string resource through MainActivity.instance, which
        // must be set before any contest is built.
        invalid_age_error_message = Code.getJSONAsString( json , CONTEST_KEY_INVALID_AGE_ERROR_MESSAGE, MainActivity.instance.getString( R.string.invalid_age_error_message ) );
	}
	
	/**
	 * Keeps the array's order; every element must be a JSON object, and one that fails to build
	 * aborts the whole list.
	 */
	public static ArrayList<UGCContest> getUGCContestArrayFromJSONArray(JSONArray array)
	{
		ArrayList<UGCContest> returnable = new ArrayList<UGCContest>();
		for (Object obj : array)
		{
			UGCContest contest = new UGCContest((JSONObject)obj);
			returnable.add(contest);
		}
		return returnable;
	}

	
	
	// GETTERS AND SETTERS
	public String getId()
	{
		// Getters return field references directly, so callers share the internal lists, and every
		// value reads null after kill().
		return id;
	}
	public String getAgesDescription()
	{
		return agesDescription;
	}
	public String getCampaignID()
	{
		return campaignID;
	}
	public String getDidClientID( )
    {
        return didClientID;
    }
	public String getDidEnvironment( )
	{
		return didEnvironment;
	}
	public String getDescription()
	{
		return description;
	}
	public String getDetailsUrl()
	{
		return detailsUrl;
	}
	public ArrayList<String> getDos()
	{
		return dos;
	}
	public ArrayList<String> getDonots()
	{
		return donots;
	}
	public Date getEndDate()
	{
		return endDate;
	}	
	public String getEndDateString()
	{
		return endDateString;
	}
	public ArrayList<EntryField> getEntryFields()
	{
		return entryFields;
	}
	/**
	 * Always returns an empty string; it reads no field.
	 */
	public String getEntryValue()
	{
		return "";
	}
	public String getLegal()
	{
		return legal;
	}
	public String getLegalUrl()
	{
		return legalUrl;
	}
	public String getLogoUrl()
	{
		return logoUrl;
	}
	
	public String getMaxUploadsErrorMessage()
	{
		return maxUploadsErrorMessage;
	}
		
	/**
	 * The only setter; it replaces the text read from max_upload_error_message.
	 */
	public void setMaxUploadsErrorMessage(String maxUploadsErrorMessage)
	{
		this.maxUploadsErrorMessage = maxUploadsErrorMessage;
	}
	
	public String getName()
	{
		return name;
	}
	public ArrayList<MultimediaAsset> getPhotoGallery()
	{
		return photoGallery;
	}
	public String getThanksMessage()
	{
		return thanksMessage;
	}

	public String getSubmitButtonTitle()
	{
		return submitButtonTitle;
	}
	public String getUgcServerUrl()
	{
		return ugcServerUrl;
	}
	public ArrayList<MultimediaAsset> getVideoGallery()
	{
		return videoGallery;
	}
	
	// additional getters for applause live
	public String getBackgroundUrl()
	{
		return background_url;
	}
	public String getPreEventTitle()
	{
		return pre_event_title;
	}
	public String getLiveEventTitle()
	{
		return live_event_title;
	}
	public String getLiveTitle()
	{
		return live_title;
	}
	public String getLiveDetails()
	{
		return live_details;
	}
	public String getBottomBannerUrl()
	{
		return bottom_banner_url;
	}
	public String getBottomBannerLink()
	{
		return bottom_banner_link;
	}
	public String getCenterUrl()
	{
		return center_url;
	}
	public String getGalleryTitle()
	{
		return galleryTitle;
	}
	public String getVideoCaption()
	{
		return video_caption;
	}
	public String getAssetPackageUrl()
	{
		return asset_package_url;
	}
    public String getInvalidAgeErrorMessage()
    {
        return invalid_age_error_message;
    }
}
