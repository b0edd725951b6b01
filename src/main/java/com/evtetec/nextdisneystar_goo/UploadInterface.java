/*
 * Submits a media file to a contest server in two steps on a background AsyncTask. A POST sends
 * the media type and form metadata as JSON, and its 201 reply gives an upload URL and optional
 * size limits; the file is then sent there by PUT as a multipart body, with progress reported. A
 * shared instance holds the base URL and the Activity whose resources, package name and version
 * feed the request headers, so setActivity must be called before upload. The loading flag blocks a
 * second upload until onPostExecute clears it after handing the outcome to the caller's Callback.
 */
package com.evtetec.nextdisneystar_goo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadInterface {
	private static final String URL_SERVER_BASE = "";
	
	private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    /**
     * Codes handed to Callback with EVENT_SUBMIT_FAILURE; ERROR_TYPE_NONE marks success and is
     * what onPostExecute checks.
     */
    public static final int ERROR_TYPE_NONE = 0;
    public static final int ERROR_TYPE_LOGGED_IN = 1;
    public static final int ERROR_TYPE_META_DATA = 2;
    public static final int ERROR_TYPE_FILE_EXIST = 3;
    public static final int ERROR_TYPE_MEDIA_DATA = 4;
    public static final int ERROR_TYPE_MAX_UPLOADS = 5;
    public static final int ERROR_TYPE_UNKNOWN = 6;
    
    /**
     * MIME types picked by extension in getFileTypeFromFileName, used both as the POST's mediaType
     * and as the PUT file part's type.
     */
    private static String FILE_TYPE_JPG = "image/jpg";
    private static String FILE_TYPE_PNG = "image/png";
    private static String FILE_TYPE_MP4 = "video/mp4";

	/**
	 * Event names passed as the first argument to Callback.callbackFxn from onPostExecute.
	 */
	public static final String EVENT_SUBMIT_SUCCESS = "CWSContestInterface.EVEN_SUBMIT_SUCCESS";
	public static final String EVENT_SUBMIT_FAILURE = "CWSContestInterface.EVENT_SUBMIT_FAILURE";
	public static final String EVENT_ = "CWSContestInterface.EVENT_";
	
	/**
	 * May contain UGCContest.REPLACEMENT_STRING_CAMPAIGN_ID, which each request swaps for its own
	 * campaign ID in its private copy of the URL.
	 */
	private String baseURL = URL_SERVER_BASE;
	
	private static final String TAG = UploadInterface.class.getSimpleName();
	
	/**
	 * Made on the first getInstance call with the default URL; an object built directly with the
	 * constructor is separate and never returned by getInstance.
	 */
	private static UploadInterface instance = null;
	
	/**
	 * Set by upload and cleared only in onPostExecute, so it stays true for the whole life of one
	 * ContestRequest.
	 */
	private boolean loading = false;
	private Activity activity = null;
	/**
	 * Static, so the latest "NN%" text from the upload listener is seen by every instance; it is
	 * written on the background thread.
	 */
	static String uploadPercentage = "";
	
	public static UploadInterface getInstance() {
	    if(instance == null) {
	        // Set the default
	        instance = new UploadInterface(URL_SERVER_BASE);
	    }
        return instance;
    }
	
	public UploadInterface(String serverUrl) {
		setServerUrl(serverUrl);
	}
	
	public void setActivity(Activity act) {
	    activity = act;
	}
	
	public boolean isBusy() {
	    return loading;
	}
	
	public void setServerUrl(String serverUrl) {
	    baseURL = serverUrl;
	}
	
	/**
	 * Compares the text from the last dot onward, case-sensitively: "/sdcard/a.b/clip.mp4" gives
	 * ".mp4" and video/mp4, while "photo.JPG" or a null name gives null.
	 */
	private String getFileTypeFromFileName(String absoluteFilename) {
	    if(absoluteFilename != null) {
	        int pos = absoluteFilename.lastIndexOf('.');
	        
	        if(absoluteFilename.substring(pos).equals(".mp4")) {
	            return FILE_TYPE_MP4;
	        }
            else if(absoluteFilename.substring(pos).equals(".jpg")) {
                return FILE_TYPE_JPG;
            }
            else if(absoluteFilename.substring(pos).equals(".png")) {
                return FILE_TYPE_PNG;
            }
	    }
        
        return null;
	}
	
	/**
	 * Returns false and starts nothing while a request is running; otherwise it takes the OneID
	 * access token, starts a ContestRequest and returns true, with the real outcome arriving later
	 * through callback.
	 */
	public boolean upload(Callback callback, HashMap<String, Object> formData, String absoluteFilename, String campaignID, String maxUploadsErrorMessage) {
	    boolean result = false;
	    if(loading == false) {
	        loading = true;
	        String token = OneIDWrapper.getInstance().getUserAccessToken();
	        ContestRequest request = new ContestRequest(callback, baseURL, token, absoluteFilename,
                    campaignID, formData, maxUploadsErrorMessage);
	        request.execute();
	        result = true;
	    }
	    
	    return result;
	}

	/**
	 * Used on the background thread to build request headers; if the package lookup fails the
	 * result is just "Version: " with nothing after it.
	 */
	public String getVersion() {
		String version = "";
		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
		    version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e(this.getClass().getSimpleName(), "Name not found", e1);
		}
		
		return "Version: " + version;
	}
	
	/**
	 * Maps an HTTP status to ((title, message), error type), starting from the default message,
	 * the title "Oh, bother" and ERROR_TYPE_UNKNOWN. For example, 415 gives ("Uh-Oh!", the 415
	 * message) with UNKNOWN, and only 429 yields ERROR_TYPE_MAX_UPLOADS. It needs
	 * MainActivity.instance to be set.
	 */
	private Pair<Pair<String, String>, Integer> getErrorDetails(int errorCode) {
		String error = MainActivity.instance.getString(R.string.upload_default_error_message);
		String title = "Oh, bother";
		int returnCode = ERROR_TYPE_UNKNOWN;
		switch (errorCode) {
		case 403:
			error = MainActivity.instance.getString(R.string.upload_403_error_message);
			break;
		case 415:
			error = MainActivity.instance.getString(R.string.upload_415_error_message);
			title = "Uh-Oh!";
			break;
		case 422:
			error = MainActivity.instance.getString(R.string.upload_422_error_message);
			break;
		case 429:
			error = MainActivity.instance.getString(R.string.upload_429_error_message);
			returnCode = ERROR_TYPE_MAX_UPLOADS;
			break;
		case 500:
			error = MainActivity.instance.getString(R.string.upload_500_error_message);
			title = "Oops!";
			break;
		case 502:
		case 504:
			error = MainActivity.instance.getString(R.string.upload_502_504_error_message);
			title = "Gawrsh!";
			break;
		}
		return new Pair<Pair<String, String>, Integer>(new Pair<String, String>(title, error), returnCode);
	}

	/**
	 * Each request keeps its own copies of URL, token, file and form data; the callback is held
	 * weakly, so if it has been collected the result is simply not delivered.
	 */
	private class ContestRequest extends AsyncTask<String, Integer, Pair<String, String>> {
        private HashMap<String, Object> formData = null;
        private WeakReference<Callback> callback = null;
        private String baseURL;
        private String token;
        private String absoluteFilename;
        private int errorCode = ERROR_TYPE_NONE;
        private String uploadID = "";
        private String campaignID = "";
        private String maxUploadsErrorMessage = "";
        /**
         * Multipart body length, set just before streaming; the progress listener divides by it.
         */
        long totalSize = 0;
        
        public ContestRequest(Callback callback, String baseURL, String token,
                String absoluteFilename, String campaignID, HashMap<String, Object> formData, String maxUploadsErrorMessage) {
            
            this.callback = new WeakReference<Callback>(callback);
            
            this.baseURL = baseURL;
            this.token = token;
            this.absoluteFilename = absoluteFilename;
            this.campaignID = campaignID;
            this.formData = formData;
            this.maxUploadsErrorMessage = maxUploadsErrorMessage;
        }
        
        @Override
        protected Pair<String, String> doInBackground(String... arg) {
        	Pair<String, String> result = null;
    	    HttpURLConnection urlConnection = null;
    	    BufferedReader bufferedReader = null;
    	    BufferedOutputStream outputStream = null;
			// Both arrays come from app resources and go, with package name, version and token,
			// into Code.setServerConnectionHeaders for the POST and again for the PUT.
			String[] hosts = activity.getResources().getStringArray(R.array.cellophane_hosts);
			String[] hashes = activity.getResources().getStringArray(R.array.cellophane_hashes);
    	    
    	    File file = new File(absoluteFilename);
    	    
    	    if (baseURL.contains(UGCContest.REPLACEMENT_STRING_CAMPAIGN_ID)) {
    	        baseURL = baseURL.replace(UGCContest.REPLACEMENT_STRING_CAMPAIGN_ID, campaignID);
    	    }
    	    
    	    try {
    	    	urlConnection = (HttpURLConnection) new URL(baseURL).openConnection();
    			Code.setServerConnectionHeaders(urlConnection, hosts, hashes, activity.getPackageName(), getVersion(), token);
    			urlConnection.setRequestMethod("POST");
    			urlConnection.setDoInput(true);
    			urlConnection.setDoOutput(true);
    			
    			// The body is {"mediaType": ..., "metadata": {formData}}; with org.json, putting a
    			// null mediaType for an unknown extension leaves that key out.
    			JSONObject submission = new JSONObject();
                submission.put("mediaType", getFileTypeFromFileName(absoluteFilename));
                submission.put("metadata", new JSONObject(formData));
                String body = submission.toString();
                urlConnection.setRequestProperty("Content-Type", "application/vnd.diugc.submission_create+json;version=1.0");
                urlConnection.setRequestProperty("Accept", "application/vnd.diugc.submission+json;version=1.0");
                outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();
                
                int responseCode = urlConnection.getResponseCode();
    			Pair<Pair<String, String>, Integer> errorDetails = null;
    			// Only 201 continues to the upload; any other status returns the mapped error at
    			// once, and the outer finally still closes the POST connection.
    			switch (responseCode) {
    			case 201: // expected return code.
    				break;
    			default:
    				errorDetails = getErrorDetails(responseCode);
    				errorCode = errorDetails.second;
    				// The contest's own max-uploads message, where it gives one, replaces the default.
    				if (responseCode == 429 && maxUploadsErrorMessage != null && maxUploadsErrorMessage.length() > 0) {
    					return new Pair<String, String>(errorDetails.first.first, maxUploadsErrorMessage);
    				}
    				return errorDetails.first;
    			}
    			// The body is read line by line and joined with no separators before parsing; a
    			// reply without uploadURL makes getString throw, which lands in the outer catch
    			// with the default error.
    			bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    builder.append(inputLine);
                }
                Log.d(TAG, builder.toString());
                JSONObject responseJson = new JSONObject(builder.toString());
                String uploadURL = responseJson.getString("uploadURL");
                String uploadSizeString = "";
                String uploadSizeValString = "0";
				long uploadSizeMax = -1;
                int multiplier = 1;
                // get constraints from json
                JSONObject constraints = responseJson.optJSONObject("constraints");
                if (constraints != null) {
					if (constraints.has("uploadSize")) {
						uploadSizeString = constraints.getString("uploadSize");
						if (uploadSizeString != null) {
							uploadSizeString = uploadSizeString.toLowerCase(); // lower case for easier parsing
						}
					}
					if (constraints.has("uploadSizeMax")) {
						uploadSizeMax = constraints.getLong("uploadSizeMax");
					}
				}
                // An explicit uploadSizeMax from the server wins. The textual uploadSize is parsed
                // only when it is missing or negative. For example, "5mb" gives 5 * 2^20 = 5242880
                // bytes and "512kb" gives 524288. A number with no unit is taken as bytes, and a
                // missing uploadSize gives 0. A unit with no number makes Integer.valueOf throw,
                // which ends in the outer catch with the default error.
                if (uploadSizeMax < 0) { // in case the server did not return that block
					if (uploadSizeString == null) {
						uploadSizeString = "";
					}
					if (uploadSizeString.contains("kb")) {
						uploadSizeValString = uploadSizeString.substring(0,
								uploadSizeString.indexOf("kb"));
						multiplier = 1 << 10;
					} else if (uploadSizeString.contains("mb")) {
						uploadSizeValString = uploadSizeString.substring(0,
								uploadSizeString.indexOf("mb"));
						multiplier = 1 << 20;
					} else if (uploadSizeString.contains("gb")) {
						uploadSizeValString = uploadSizeString.substring(0,
								uploadSizeString.indexOf("gb"));
						multiplier = 1 << 30;
					} else if (uploadSizeString.length() > 0) {
						uploadSizeValString = uploadSizeString;
					}
					// The cast to long comes before the multiply so large limits fit: "2gb" gives
					// 2 * 2^30 = 2147483648, past the int range. The number before the unit must
					// still fit an int for Integer.valueOf.
					uploadSizeMax = (long) Integer.valueOf(uploadSizeValString.trim()) * multiplier;
				}
				// A limit of 0 or less skips the check. A file over the limit returns the
				// too-large message with ERROR_TYPE_MAX_UPLOADS and no PUT is made. A missing file
				// has length 0 and passes.
				if (uploadSizeMax > 0 && file.length() > uploadSizeMax) { // check file size first
					errorCode = ERROR_TYPE_MAX_UPLOADS;
					return new Pair<String, String>(MainActivity.instance.getString(R.string.upload_default_error_title), MainActivity.instance.getString(R.string.upload_file_too_large_error_message));
				}
				// release the submission request before starting the upload
				try {
					if (outputStream != null) {
						outputStream.close();
					}
					if (bufferedReader != null) {
						bufferedReader.close();
					}
				}
				catch (Exception ex) {
					Log.e(TAG, "Couldn't close connections", ex);
				}
				// urlConnection is reassigned to the PUT connection below, and the finally blocks
				// only disconnect whatever it points to then, so the POST connection has to be
				// disconnected here.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
    			if (uploadURL == null) {
    				Log.e(TAG, "Did not get an upload URL");
    				errorCode = ERROR_TYPE_UNKNOWN;
    				return new Pair<String, String>(MainActivity.instance.getString(R.string.upload_default_error_title), MainActivity.instance.getString(R.string.upload_default_error_message));    				
    			}
    			
    		    try {
    		    	// The cast means an upload URL that opens a non-HTTPS connection throws
    		    	// ClassCastException, which the inner catch turns into the default error.
    		    	urlConnection = (HttpsURLConnection) new URL(uploadURL).openConnection();
    		    	Code.setServerConnectionHeaders(urlConnection, hosts, hashes, activity.getPackageName(), getVersion(), token);
    		    	urlConnection.setRequestMethod("PUT");
    		        urlConnection.setDoInput(true);
    		        urlConnection.setDoOutput(true);
    	
    		        // The listener gets the bytes written so far; for example, 2621440 of a
    		        // 5242880-byte body gives 50, which is published and stored as "50%".
    		        ByteUploadCounter entity = new ByteUploadCounter(new ByteUploadCounter.ProgressListener() {
    	                
    	                @Override
    	                public void transferred(long num) {
    	                    int percent = (int) (((float) num / (float) totalSize) * 100);
    	                    publishProgress(percent);
    	                    Log.d(TAG, "progress " + percent);
    	                    uploadPercentage = String.valueOf(percent) + "%";
    	                }
    	            });
    	            // Set the content type
                    urlConnection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    // Add the form data
                    entity.addPart("filename", new StringBody(absoluteFilename));         
                    entity.addPart("upload", new FileBody(file, getFileTypeFromFileName(absoluteFilename)));
    	     	    
                    // The length must be known after both parts are added and before
                    // getOutputStream, since fixed-length streaming cannot be set once the
                    // connection has started.
                    totalSize = entity.getContentLength();
                    urlConnection.setFixedLengthStreamingMode(totalSize);
    	        	outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
    			    entity.writeTo(outputStream);
    			    outputStream.flush();
    			    Pair<Pair<String, String>, Integer> errorDetail = null;
                    responseCode = urlConnection.getResponseCode();
    			    // On 200 or 201 result stays null; onPostExecute decides success from
    			    // errorCode alone, not from result.
    			    switch (responseCode) {
    			    case 200: // put success
    			    case 201:
    			    	errorCode = ERROR_TYPE_NONE;
    			    	break;
    			    default:
    			    	errorDetail = getErrorDetails(responseCode);
    			    	result = errorDetail.first;
    			    	errorCode = errorDetail.second;
    					return result;
    			    }
    		    }
    		    catch (Exception e) {
    				Log.e(TAG, "Upload error", e);
    				errorCode = ERROR_TYPE_UNKNOWN;
    				result = new Pair<String, String>(MainActivity.instance.getString(R.string.upload_default_error_title), MainActivity.instance.getString(R.string.upload_default_error_message));
    		    } finally {
    		        try {
    		            if (outputStream != null) {
    		                outputStream.close();
    		            }
    	                if (bufferedReader != null) {
    	                    bufferedReader.close();
    	                }
    		        }
    		        catch (Exception ex) {
    		            Log.e(TAG, "Couldn't close connections", ex);
    		        }
    	            if (urlConnection != null) {
    	                urlConnection.disconnect();
    	                }
    		    }
    		} catch (Exception ex) {
    			Log.e(TAG, "Upload error", ex);
    			errorCode = ERROR_TYPE_UNKNOWN;
    			result = new Pair<String, String>(MainActivity.instance.getString(R.string.upload_default_error_title), MainActivity.instance.getString(R.string.upload_default_error_message));
    			return result;
    	    } finally {
    	        try {
    	            if (outputStream != null) {
    	                outputStream.close();
    	            }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
    	        }
    	        catch (Exception ex) {
    	            Log.e(TAG, "Couldn't close connections", ex);
    	        }
    	        if (urlConnection != null) {
    	            urlConnection.disconnect();
    	            }
    	    }
    	    
    	    Log.d(TAG,"END");
    	    
            return result;
        }
        
        @Override
        protected void onPostExecute(Pair<String, String> result) {
            Callback c = callback.get();
            
            if(c != null) {
                if(errorCode == ERROR_TYPE_NONE) {
                    c.callbackFxn(EVENT_SUBMIT_SUCCESS, uploadID);
                }
                else {
                    c.callbackFxn(EVENT_SUBMIT_FAILURE, errorCode, result);
                }
            }
            
            errorCode = ERROR_TYPE_NONE;
            uploadID = "";
            callback.clear();
            callback = null;
            // Cleared even when the callback is gone, so the next upload call can start a new
            // request.
            loading = false;
        }
    }
}
