/*
 * Robolectric tests of the contest details screen, opened by tapping a list row through
 * Device.details. They cover its texts and gallery, which controls show for open, closed and live
 * contests, and the dialog for a tap made while offline. They also cover the sample photo viewer,
 * the rules and learn-more links, and what Enter does for a signed-out user and for an age outside
 * the contest's limits. setUp clears statics and caches, so every test starts signed out with
 * empty caches.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;

import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void rowTapShowsTheDetailsAndBackReturnsToTheList() throws Exception {
        ContestActivity list = Device.contestList("14");
        DetailsActivity details = Device.details(list, "STAR POSE");
        List<String> texts = Device.texts(details.getWindow().getDecorView());
        assertTrue(texts.contains("STAR POSE"));
        assertTrue(texts.contains("Show us your best star pose in a photo."));
        // The age range shown comes from the contest's data, here 8 to 17 for STAR POSE.
        assertTrue(texts.contains("AGES 8 TO 17"));
        // Bulleted do and don't lists are matched as whole strings, each line ending in a newline.
        assertTrue(texts.contains("- Smile\n- Use good light\n"));
        assertTrue(texts.contains("- Show your address\n"));
        assertTrue(texts.contains("No purchase necessary. Tap for the official rules."));
        // Sample captions are expected one and three places after the "Sample Photos" header. The
        // text between them is not checked.
        int gallery = texts.indexOf("Sample Photos");
        assertEquals("Jump for joy", texts.get(gallery + 1));
        assertEquals("Arms up", texts.get(gallery + 3));
        assertEquals(View.VISIBLE, details.findViewById(R.id.button).getVisibility());
        assertTrue(texts.contains("ENTER NOW"));

        // The header's previous link must finish the screen with RESULT_OK.
        details.findViewById(R.id.layoutHeaderLinkPrevious).performClick();
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Rebuilding from the same intent and then recreating checks that the previous link still
        // works once the activity has been restored.
        DetailsActivity recreated = Robolectric.buildActivity(DetailsActivity.class, details.getIntent()).setup().recreate().get();
        recreated.findViewById(R.id.layoutHeaderLinkPrevious).performClick();
        assertTrue(recreated.isFinishing());
    }

    @Test
    public void closedAndLiveContestsHaveTheirOwnDetails() throws Exception {
        ContestActivity list = Device.contestList("14");
        DetailsActivity closed = Device.details(list, "AUTUMN LEAVES");
        // A closed contest hides the Enter button and shows the closed message instead.
        assertEquals(View.GONE, closed.findViewById(R.id.button).getVisibility());
        assertTrue(Device.texts(closed.getWindow().getDecorView()).contains("This contest is closed."));

        // The live contest's row is found by its description text, the line shown under LIVE
        // TONIGHT in the list.
        DetailsActivity live = Device.details(list, "8 PM on the summer stage");
        // A live event shows its info bar and, like a closed contest, has no Enter button.
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_info_bar).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.button).getVisibility());
        List<String> texts = Device.texts(live.getWindow().getDecorView());
        assertTrue(texts.contains("Watch now"));
        assertTrue(texts.contains("Finalists"));

        // A contest built straight from JSON with only a logo and a banner and no gallery. It is
        // handed to the screen through the EXTRA_SOURCE_CONTEST extra.
        UGCContest noGallery = new UGCContest((JSONObject) new JSONParser().parse("{\"id\": \"live-2\", \"type\": \"applause_live_event\","
                + " \"logo\": {\"logo_image\": \"https://content.example/images/sample_large.jpg\"},"
                + " \"bottom_banner_url\": {\"banner_image\": \"https://content.example/images/sample_rotated.jpg\"}}"));
        DetailsActivity bare = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra(DetailViewActivity.EXTRA_SOURCE_CONTEST, noGallery)).setup().get();
        final ImageView logo = (ImageView) bare.findViewById(R.id.imageDetailsIcon);
        final ImageView banner = (ImageView) bare.findViewById(R.id.bannerDetailsIcon);
        // Passes once the logo's background is cleared and the banner holds a bitmap. This shows
        // both images load even when there is no gallery data.
        Device.waitUntil(() -> logo.getBackground() == null && banner.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void offlineRowTapShowsTheNoConnectionDialog() throws Exception {
        ContestActivity list = Device.contestList("14");
        // Going offline only after the list has loaded means the tap, not the feed load, meets the
        // missing network.
        Device.goOffline();
        Device.row(list, "STAR POSE").findViewById(R.id.coverButton).performClick();
        // No activity may start, and the latest dialog must carry network_error_message.
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.network_error_message), shadowOf(dialog).getMessage());
    }

    @Test
    public void samplePhotoTapShowsThePhotoFromTheCache() throws Exception {
        DetailsActivity details = Device.details(Device.contestList("14"), "STAR POSE");
        // The first sample is looked up by id 0 inside sampleVideosLayout.
        View first = details.findViewById(R.id.sampleVideosLayout).findViewById(0);
        final ImageView thumbnail = (ImageView) first.findViewById(R.id.imageIconVideo);
        // Waiting for the thumbnail puts the image in CacheBitmap before the tap. The viewer is
        // then expected to show that cached image at 100 by 200.
        Device.waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        first.findViewById(R.id.coverButton).performClick();
        ImageDisplayActivity photo = Device.next(details, ImageDisplayActivity.class);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) photo.findViewById(R.id.photoDisplay)).getDrawable();
        assertEquals(100, shown.getBitmap().getWidth());
        assertEquals(200, shown.getBitmap().getHeight());
    }

    @Test
    public void legalTextOpensTheRulesAndLearnMoreOpensTheDetailsPage() throws Exception {
        DetailsActivity details = Device.details(Device.contestList("14"), "STAR POSE");
        details.findViewById(R.id.textlegal).performClick();
        WebViewActivity web = Device.next(details, WebViewActivity.class);
        // The rules PDF address is URL-encoded into the query of a Google Docs viewer URL, which
        // the WebView loads.
        String rules = "https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fcontent.example%2Frules%2Fphoto-1.pdf";
        assertEquals(rules, shadowOf(Device.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        details.findViewById(R.id.textInfoMore).performClick();
        // While nothing resolves an ACTION_VIEW intent, the learn-more tap starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://content.example/contests/photo-1"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        // Registering a resolver for the contest page makes the same tap start an ACTION_VIEW
        // intent with that page's URI.
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(view, viewer);
        details.findViewById(R.id.textInfoMore).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(view.getData(), started.getData());
    }

    @Test
    public void enterWhileSignedOutSignsInThenOpensTheForm() throws Exception {
        DetailsActivity details = Device.details(Device.contestList("14"), "STAR POSE");
        // The user starts signed out. The Enter tap signs in through OneIDWrapper, after which
        // user data is available and the client id and environment can be loaded.
        assertFalse(OneIDWrapper.getInstance().isUserDataAvailable());
        details.findViewById(R.id.button).performClick();
        assertTrue(OneIDWrapper.getInstance().isUserDataAvailable());
        assertEquals("NEXTSTAR.ANDROID", MainActivity.instance.LoadClientID());
        assertEquals("PROD", MainActivity.instance.LoadEnv());
        Intent form = shadowOf(details).getNextStartedActivity();
        assertEquals(EntrantFormActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the contest as a Parcelable extra, whose name is in its own case,
        // "Star Pose", rather than the list's upper case.
        assertEquals("Star Pose", ((UGCContest) form.getParcelableExtra(EntrantFormActivity.EXTRA_CONTEST_DATA)).getName());
    }

    @Test
    public void anAgeOutsideTheContestsLimitsGetsTheNotEligibleDialog() throws Exception {
        // Age 30 is above STAR POSE's range of 8 to 17.
        DetailsActivity details = Device.details(Device.contestList("30"), "STAR POSE");
        details.findViewById(R.id.button).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(details.getString(R.string.not_eligible_title), shadowOf(dialog).getTitle());
        assertEquals(details.getString(R.string.invalid_age_error_message), shadowOf(dialog).getMessage());
        // Confirming the not-eligible dialog sets MainActivity.refreshContestList and finishes the
        // details screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MainActivity.refreshContestList);
        assertTrue(details.isFinishing());
    }
}
