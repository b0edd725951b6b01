/*
 * onCreate reads the contest, form data, page name and media URI from the intent and turns the URI
 * into a local file. It uses a video frame or the decoded image as the backdrop, then adds the
 * feedback and upload-warning menu fragments to one container. Pressing upload only sets
 * uploadChosen; the send waits until LoginMenuFragment calls CallUpload, which shows progress and
 * passes the form, the file path and the campaign to the shared UploadInterface, with this
 * activity as callback. callbackFxn maps the success and failure events onto feedback pages, and
 * handleEventWithID sets the result and finishes.
 */
package com.evtetec.nextdisneystar_goo;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Submits an entry: shows the chosen media under the upload-warning menu, then sends the form and
 * the file through UploadInterface, with the progress, success and failure pages of
 * FeedbackFragment.
 */
public class UploadActivity extends UGCMenuActivity implements Callback, LoginMenuFragment.LoginMenuFragmentListener,
        FeedbackFragment.FeedbackResponder {

    public static final String TAG = "UploadActivity";

    public static final String EXTRA_SOURCE_HOST = "UploadActivity.EXTRA_SOURCE_HOST";
    public static final String EXTRA_CONTEST_DATA = "UploadActivity.EXTRA_CONTEST_DATA";
    public static final String EXTRA_FORM_DATA = "UploadActivity.EXTRA_FORM_DATA";
    public static final String EXTRA_PAGE_NAME_FOR_DMO = "UploadActivity.EXTRA_PAGE_NAME_FOR_DMO";
    public static final String EXTRA_THUMBNAIL_URL = "UploadActivity.EXTRA_THUMBNAIL_URL";

    /**
     * Passed to LoginMenuFragment.setMenuType to pick its upload-warning layout.
     */
    private static final int MENU_UPLOAD_WARNING = 3;
    private static final String TAG_FRAGMENT_FEEDBACK = "feedback";
    private static final String TAG_FRAGMENT_MENU = "upload_menu";

    private UGCContest contest;
    private HashMap<String, Object> formData;
    private String pageName;
    private File mediaFile;
    private FeedbackFragment feedback;
    /** LoginMenuFragment calls CallUpload whenever it goes; only an OK starts the upload. */
    private boolean uploadChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
        styleMenuColor(UGCMenu.COLOR_TRANSPARENT);
        styleSetBackgroundColor(UGCMenu.COLOR_SOLID_BLACK);

        Intent intent = getIntent();
        contest = intent.getParcelableExtra(EXTRA_CONTEST_DATA);
        // The extra must have been put as a Serializable HashMap; any other type fails here with
        // ClassCastException.
        formData = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_FORM_DATA);
        pageName = intent.getStringExtra(EXTRA_PAGE_NAME_FOR_DMO);
        // Despite its name, this extra carries the media URI itself, and the resulting file is
        // what gets uploaded.
        mediaFile = getMediaFile(Uri.parse(intent.getStringExtra(EXTRA_THUMBNAIL_URL)));

        // A video gives a MINI_KIND frame, and an image is decoded whole. Either can return null
        // for an unreadable file, and then the black background stays.
        Bitmap preview = contest.isTypeVideo()
                ? ThumbnailUtils.createVideoThumbnail(mediaFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND)
                : BitmapFactory.decodeFile(mediaFile.getAbsolutePath());
        if (preview != null) {
            styleSetBackgroundFromBitmap(preview);
        }

        feedback = new FeedbackFragment();
        LoginMenuFragment menu = new LoginMenuFragment();
        menu.setMenuType(MENU_UPLOAD_WARNING);
        menu.SetIsVideoType(contest.isTypeVideo());
        FragmentManager fm = getSupportFragmentManager();
        // Both fragments go into the same front container in one commit, feedback first and the
        // menu second.
        fm.beginTransaction()
                .add(R.id.layoutContentContainerFront, feedback, TAG_FRAGMENT_FEEDBACK)
                .add(R.id.layoutContentContainerFront, menu, TAG_FRAGMENT_MENU)
                .commit();

        AnalyticsManager.logPageView(pageName);
    }

    /**
     * A file: Uri is sent as it is; a content: Uri is copied to a file named for its type.
     */
    private File getMediaFile(Uri uri) {
        // A file: URI is used through its path directly, with no copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The extension is .mp4 or .jpg depending on contest type, and changes to .png only when
        // the resolver reports image/png. For example, a PNG picked for an image contest becomes
        // upload_<millis>.png in the cache directory.
        String type = getContentResolver().getType(uri);
        String extension = contest.isTypeVideo() ? ".mp4" : ".jpg";
        if ("image/png".equals(type)) {
            extension = ".png";
        }
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + extension);
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.d(TAG, "could not copy " + uri + ": " + e);
        }
        return file;
    }

    @Override
    public void onMenuButtonClicked(int action) {
        // Upload only sets the flag, while any other action logs a cancel and finishes at once
        // with RESULT_CANCELED.
        if (action == LoginMenuFragment.ACTION_UPLOAD) {
            AnalyticsManager.logNavigationAction(pageName, "submit");
            uploadChosen = true;
        } else {
            AnalyticsManager.logNavigationAction(pageName, "cancel");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void CallUpload() {
        // Ignores calls that come without an upload choice, and clears the flag so that one choice
        // gives exactly one upload.
        if (!uploadChosen) {
            return;
        }
        uploadChosen = false;
        feedback.gotoProgress(contest.getName(), null, null);
        UploadInterface uploader = UploadInterface.getInstance();
        // UploadInterface is a shared instance, so its activity and server URL are set again
        // before each upload.
        uploader.setActivity(this);
        uploader.setServerUrl(contest.getUgcServerUrl());
        uploader.upload(this, formData, mediaFile.getAbsolutePath(), contest.getCampaignID(),
                contest.getMaxUploadsErrorMessage());
    }

    @Override
    public void callbackFxn(String eventName, Object... args) {
        if (UploadInterface.EVENT_SUBMIT_SUCCESS.equals(eventName)) {
            AnalyticsManager.logPageView(pageName + "/success");
            feedback.gotoSuccess(getString(R.string.upload_success_title), contest.getThanksMessage(),
                    getString(R.string.dialog_ok));
        } else if (UploadInterface.EVENT_SUBMIT_FAILURE.equals(eventName)) {
            AnalyticsManager.logPageView(pageName + "/failure");
            // If a second argument is present, it must be a title/message Pair. With fewer than
            // two arguments, the default strings from resources are used.
            Pair<String, String> result = (args.length > 1) ? (Pair<String, String>) args[1] : null;
            String title = (result != null) ? result.first : getString(R.string.upload_default_error_title);
            String message = (result != null) ? result.second : getString(R.string.upload_default_error_message);
            feedback.gotoFailure(title, message, getString(R.string.text_back));
        }
    }

    @Override
    public void handleEventWithID(int eventID) {
        // The success page's only option returns RESULT_CODE_POP; any other event counts as back
        // and returns RESULT_CANCELED.
        if (eventID == FeedbackFragment.RESULT_CODE_SUCCESS_OPTION_ONLY) {
            AnalyticsManager.logNavigationAction(pageName, "done");
            setResult(EntrantFormActivity.RESULT_CODE_POP);
        } else {
            AnalyticsManager.logNavigationAction(pageName, "back");
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
