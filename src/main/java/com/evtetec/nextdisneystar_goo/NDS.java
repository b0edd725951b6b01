package com.evtetec.nextdisneystar_goo;

/** This class contains some site-specific constants needed to send an user-generated file
 * to the NDS.  
 */
public class NDS
{
	// Network constants
	public final static String NDS_ACTIVITY_PACKAGE = "com.dient.mobile.ugc";
	/**
	 * Package and class name of the activity that receives the contest intent.
	 */
	public final static String NDS_ACTIVITY_CLASS = "MainActivity";
	/**
	 * Extra keys are NDS_ACTIVITY_PACKAGE plus ".NDS." plus the constant's name, for example
	 * "com.dient.mobile.ugc.NDS.NDS_INTENT_EXTRA_CONTEST_URL".
	 */
	public final static String NDS_INTENT_EXTRA_CONTEST_STRING = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_DATA";
	public final static String NDS_INTENT_EXTRA_CONTEST_URL = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_URL";
	// Optional parameter treated as a file because it may be larger than the URL limit.
	// If passed, it should contain the URL to access the contest data similar to the NDS_INTENT_EXTRA_CONTEST_URL format.
	// If both NDS_INTENT_EXTRA_CONTEST_URL and this are passed, the user is allowed to browse the list of available contests.
	public final static String NDS_INTENT_EXTRA_CONTEST_LIST_URL = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_LIST_URL";
	// The structure of the strings here will be hashmap of string:string pairs, whose keys will correspond to the field labels for the
	// user-generated content that the end-user will be presented with on the NDS.
	public final static String NDS_INTENT_EXTRA_CONTEST_ENTRY_FORM_DATA = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_ENTRY_FORM_DATA";
	// An url to the user-generated file that will be uploaded.  If the app provides this url, then both that url and the
	// previous form data will be uploaded. Only one URL allowed.
	public final static String NDS_INTENT_EXTRA_CONTEST_ENTRY_FILE_URL = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_ENTRY_FILE_URL";
	// An array of urls to grab the user-generated files from before uploading.
	public final static String NDS_INTENT_EXTRA_CONTEST_ENTRY_FILE_DATA = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_CONTEST_ENTRY_FILE_DATA";

	/**
	 * The value under this key is one of the two RETURN_TYPE strings below.
	 * NDS_INTENT_EXTRA_RETURN_STRING has no ".NDS." segment, so use the constant rather than
	 * building the name.
	 */
	public final static String NDS_INTENT_EXTRA_RETURN_TYPE = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_RETURN_TYPE";
	// User exited without submitting content
	public final static String NDS_INTENT_EXTRA_RETURN_TYPE_NONE = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_RETURN_TYPE_NONE";
	// User submitted content.
	public final static String NDS_INTENT_EXTRA_RETURN_TYPE_SUBMIT = NDS_ACTIVITY_PACKAGE + ".NDS.NDS_INTENT_EXTRA_RETURN_TYPE_SUBMIT";
	// The return string is found in this key.
	public final static String NDS_INTENT_EXTRA_RETURN_STRING = NDS_ACTIVITY_PACKAGE + ".NDS_INTENT_EXTRA_RETURN_STRING";
	
	// Tracking constants
	public final static String NDSMenuPageName = "nds/menu";

	// Return Constants
	public final static int NDS_RETURN_VALUE_SUCCESS = 0;
	/**
	 * 0 means success and each nonzero value names a failure kind. These travel as plain ints, so
	 * renumbering changes their meaning to any reader.
	 */
	public final static int NDS_RETURN_VALUE_FAIL = 1;
	public final static int NDS_RETURN_VALUE_BAD_CONTEST_URL = 2;
	public final static int NDS_RETURN_VALUE_BAD_CONTEST_DATA = 3;
	public final static int NDS_RETURN_VALUE_BAD_FILE_DATA = 4;
	public final static int NDS_RETURN_VALUE_BAD_FILE_URL = 5;
	public final static int NDS_RETURN_VALUE_BAD_FILE_FORMAT = 6;
	public final static int NDS_RETURN_VALUE_BAD_FORM_DATA = 7;
	public final static int NDS_RETURN_VALUE_BAD_FORM_VALUES = 8;
}
