/*
 * End-to-end upload tests against the server object that Device.fresh() returns. submit presses
 * the form's submit button and picks "Choose Existing". It then feeds the chosen media back as the
 * picker result, checks the "Ready to submit?" menu of the UploadActivity that follows, and taps
 * "Submit". The upload runs asynchronously, so waitForPage polls until the success or failure
 * container is visible. The server's uploadSize and maxUploads settings decide which failure page
 * appears, and received holds each file it accepted.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Device.fresh();
    }

    /** The upload screen for media chosen from the form, after its warning menu's OK. */
    private static UploadActivity submit(EntrantFormActivity form, Uri media) {
        // The picker is only reached through the warning menu that the submit button opens, so the
        // "Choose Existing" tap must come first.
        form.findViewById(R.id.formButtonSubmit).performClick();
        EntryFormTest.tap(form, "Choose Existing");
        Intent pick = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        UploadActivity upload = Device.next(form, UploadActivity.class);
        assertEquals("Ready to submit?", EntryFormTest.menuTitle(upload));
        EntryFormTest.tap(upload, "Submit");
        return upload;
    }

    private static void waitForPage(final UploadActivity upload, final int page) throws InterruptedException {
        // Device.waitUntil is used because the page turns visible only after the background upload
        // answers.
        Device.waitUntil(() -> upload.findViewById(page).getVisibility() == View.VISIBLE);
    }

    private static Uri photo(String name, int size) throws Exception {
        // The sample JPEG is cut to at most size bytes, and Integer.MAX_VALUE keeps it whole. The
        // file name also matters: entry.gif below leads to the 415 message.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] jpeg = Files.readAllBytes(Paths.get("stubs/data/images/sample_large.jpg"));
        Files.write(file.toPath(), java.util.Arrays.copyOf(jpeg, Math.min(size, jpeg.length)));
        return Uri.fromFile(file);
    }

    @Test
    public void aPhotoEntryReachesTheServerThenTheListComesBack() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "STAR POSE").get();
        EntryFormTest.fill(form);
        Uri media = photo("dns_entry.jpg", Integer.MAX_VALUE);
        UploadActivity upload = submit(form, media);
        waitForPage(upload, R.id.containerFeedbackSuccess);
        assertTrue(upload.findViewById(R.id.textUploading) != null);
        List<String> texts = Device.texts(upload.findViewById(R.id.containerFeedbackSuccess));
        assertEquals("[Thank you!, Thanks for your star pose! We will be in touch., OK]", texts.toString());
        assertEquals(1, server.received.size());
        // The file the server received must match the chosen photo byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(media.getPath())), Files.readAllBytes(server.received.get(0).toPath()));
        // uploadPercentage is a static field, and after a finished upload it reads "100%".
        assertEquals("100%", UploadInterface.uploadPercentage);

        upload.findViewById(R.id.buttonSuccess).performClick();
        // The success button ends the upload with RESULT_CODE_POP. Passing that result to the form
        // finishes the form with the same code, so the pop passes on up the stack.
        assertEquals(EntrantFormActivity.RESULT_CODE_POP, shadowOf(upload).getResultCode());
        Intent uploadIntent = upload.getIntent();
        shadowOf(form).receiveResult(uploadIntent, EntrantFormActivity.RESULT_CODE_POP, null);
        assertTrue(form.isFinishing());
        assertEquals(EntrantFormActivity.RESULT_CODE_POP, shadowOf(form).getResultCode());
    }

    @Test
    public void aVideoFromTheGalleryReachesTheServer() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "SING IT OUT").get();
        // Only the first text field is filled for this contest before submitting.
        Device.all(form.findViewById(R.id.formLayoutMain), android.widget.EditText.class).get(0).setText("My song");
        Uri video = Uri.parse("content://gallery.example/video/3");
        byte[] bytes = new byte[3000];
        // The content URI returns 3000 zero bytes through the shadow resolver. The server's
        // uploadSize is cleared to null for this run.
        shadowOf(form.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(bytes));
        server.uploadSize = null;
        UploadActivity upload = submit(form, video);
        waitForPage(upload, R.id.containerFeedbackSuccess);
        // The gallery video reaches the server as a .mp4 file of exactly the 3000 bytes supplied.
        assertTrue(server.received.get(0).getName().endsWith(".mp4"));
        assertEquals(3000, server.received.get(0).length());
    }

    @Test
    public void eachFailureShowsItsTitleAndMessage() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "STAR POSE").get();
        EntryFormTest.fill(form);

        // "1kb" and "1024" both turn away a 2048-byte photo with the same message. "5mb" is set
        // afterwards so the later small photos pass the size check.
        server.uploadSize = "1kb";
        assertFailure(submit(form, photo("big.jpg", 2048)), "Upload failed", R.string.upload_file_too_large_error_message);
        server.uploadSize = "1024";
        assertFailure(submit(form, photo("big.jpg", 2048)), "Upload failed", R.string.upload_file_too_large_error_message);
        server.uploadSize = "5mb";

        assertFailure(submit(form, photo("entry.gif", 100)), "Uh-Oh!", R.string.upload_415_error_message);

        // With maxUploads at 0 the failure page shows the contest's own max-uploads message from
        // the feed. The limit is set back to 3 afterwards.
        server.maxUploads = 0;
        UploadActivity tooMany = submit(form, photo("third.jpg", 100));
        waitForPage(tooMany, R.id.containerFeedbackFailure);
        assertEquals("[Oh, bother, You have sent three poses already., Back]",
                Device.texts(tooMany.findViewById(R.id.containerFeedbackFailure)).toString());
        server.maxUploads = 3;

        // After logout the upload fails with the 403 message. Back finishes with RESULT_CANCELED,
        // and the empty received list shows that no failed attempt stored a file.
        OneIDWrapper.getInstance().logout();
        UploadActivity signedOut = submit(form, photo("late.jpg", 100));
        assertFailure(signedOut, "Oh, bother", R.string.upload_403_error_message);
        signedOut.findViewById(R.id.buttonFailure).performClick();
        assertTrue(signedOut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signedOut).getResultCode());
        assertEquals(0, server.received.size());
    }

    private static void assertFailure(UploadActivity upload, String title, int message) throws InterruptedException {
        waitForPage(upload, R.id.containerFeedbackFailure);
        // A failure page is expected to show exactly three texts, in order: the title, the message
        // and the Back button.
        assertEquals("[" + title + ", " + upload.getString(message) + ", Back]",
                Device.texts(upload.findViewById(R.id.containerFeedbackFailure)).toString());
    }

    @Test
    public void cancelOnTheWarningGoesBackToTheForm() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "STAR POSE").get();
        EntryFormTest.fill(form);
        form.findViewById(R.id.formButtonSubmit).performClick();
        EntryFormTest.tap(form, "Choose Existing");
        Intent pick = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo("x.jpg", 100)));
        UploadActivity upload = Device.next(form, UploadActivity.class);
        // Cancel on the "Ready to submit?" menu finishes the upload screen with RESULT_CANCELED,
        // before any upload starts.
        EntryFormTest.tap(upload, "Cancel");
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
    }
}
