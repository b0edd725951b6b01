/*
 * Robolectric tests that launch the app through Device, answer the age prompt, wait for the
 * contest list and then check what the screen shows. setUp clears the app's statics and caches
 * before each test, so every test loads the feed and images from nothing. Most checks read the
 * visible texts in view-tree order, so the asserted positions follow the order of the rows. The
 * two tablet tests run under a wide landscape qualifier, where the list and a details pane are
 * shown side by side.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ContestListTest {

    @Before
    public void setUp() throws Exception {
        // Without this reset, singletons and the cached feed or images from one test would carry
        // into the next.
        Device.fresh();
    }

    @Test
    public void listShowsOneRowPerContestFromTheFeed() throws Exception {
        // Age 14 is typed into the age dialog. At this age the test expects no casting-call rows,
        // while the next test expects them at age 30.
        ContestActivity list = Device.contestList("14");
        // Texts are collected depth first from the decor view, so the first three entries are the
        // first row's visible strings.
        List<String> texts = Device.texts(list.getWindow().getDecorView());
        assertEquals("LIVE TONIGHT", texts.get(0));
        assertEquals("8 PM on the summer stage", texts.get(1));
        assertEquals("LIVE EVENT", texts.get(2));
        assertTrue(texts.contains("STAR POSE"));
        // The expected end date comes from parsing the feed's timestamp with the app's own
        // UGCContest.DATE_FORMAT and printing it as M/d/yyyy. The assertion therefore uses the
        // same parsing and time zone as the app, not a fixed date.
        String end = new SimpleDateFormat("M/d/yyyy").format(UGCContest.DATE_FORMAT.parse("2027-06-30T23:59:59"));
        assertTrue(texts.contains("END DATE " + end));
        assertFalse(texts.contains("CASTING CALL"));
        assertFalse(texts.contains("OPEN CASTING CALL"));
        // The COMPLETED header must come after the open contest SING IT OUT. It is expected to be
        // followed first by the CLOSED label and then by the closed contest's name.
        int completed = texts.indexOf("COMPLETED");
        assertTrue(completed > texts.indexOf("SING IT OUT"));
        assertEquals("CLOSED", texts.get(completed + 1));
        assertEquals("AUTUMN LEAVES", texts.get(completed + 2));
        // Device.logged turns escaped slashes back into plain ones, so the JSON location can be
        // compared as written here.
        assertTrue(Device.logged("DMOAnalytics").contains("page_view {\"location\":\"nds/list/not_logged_in\"}"));
    }

    @Test
    public void anAgeAboveEveryMinimumShowsTheCastingCall() throws Exception {
        ContestActivity list = Device.contestList("30");
        List<String> texts = Device.texts(list.getWindow().getDecorView());
        assertTrue(texts.contains("OPEN CASTING CALL"));
        assertTrue(texts.contains("CASTING CALL"));
    }

    @Test
    public void offlineNothingLoads() throws Exception {
        // With no active network the feed cannot load, so the list never leaves its loading state.
        Device.goOffline();
        ContestActivity list = Device.next(Device.startMain("14"), ContestActivity.class);
        // The sleep and the looper idle give any background work time to post results. The spinner
        // must still be visible and no text may be shown.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.findViewById(R.id.masterProgressBar).getVisibility());
        assertTrue(Device.texts(list.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void rowLogosLoadFromTheServer() throws Exception {
        final ContestActivity list = Device.contestList("14");
        final ImageView logo = (ImageView) Device.row(list, "SING IT OUT").findViewById(R.id.imageIcon);
        // The logo counts as loaded once the ImageView holds a decoded bitmap of width 120.
        Device.waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 120);
        String url = "https://content.example/images/logo_video.jpg";
        // The bitmap is expected in the memory cache under its URL. The file on disk is polled for
        // separately because it may be written after the view is updated.
        assertNotNull(CacheBitmap.getInstance().getImmediate(url));
        Device.waitUntil(() -> new File(CacheBitmap.getInstance().getFullAbsoluteFileName(url)).length() > 0);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tabletsShowTheFirstContestBesideTheList() throws Exception {
        ContestActivity list = Device.contestList("14");
        // The qualifier makes MainActivity.isTablet true, and the list layout then includes the
        // contest_details container.
        assertTrue(MainActivity.isTablet());
        assertNotNull(list.findViewById(R.id.contest_details));
        // The details pane is a fragment of the DetailViewActivity type, fetched from the list's
        // support fragment manager.
        DetailViewActivity details = (DetailViewActivity) list.getSupportFragmentManager()
                .findFragmentById(R.id.contest_details);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Device.texts(details.getView()).contains("Summer Stage Live"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void tabletsOpenTheFirstShownContestAndMarkTheTappedOne() throws Exception {
        // The feed file is read and changed before the app starts, so the list is built from the
        // changed order.
        JSONObject feed = (JSONObject) new JSONParser().parse(new String(Files.readAllBytes(Paths.get("stubs/data/appdata/home-v5")), "UTF-8"));
        JSONArray contests = (JSONArray) ((JSONObject) ((JSONArray) feed.get("stack")).get(0)).get("data");
        // Moves the fourth contest of the first stack entry to the front of the feed. The pane is
        // still expected to show the same contest it shows with the feed's own order.
        contests.add(0, contests.remove(3));
        // Seeding CacheString under contestsURL makes the list load this changed feed instead of
        // the file as it stands.
        CacheString.getInstance().addObjectToMemory(ContestListActivity.contestsURL, feed.toJSONString());
        ContestActivity list = Device.contestList("14");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Device.texts(list.findViewById(R.id.contest_details)).contains("Summer Stage Live"));

        // Tapping a row on a tablet gives that row the selected background and every other row the
        // plain one. The side pane switches to the tapped contest, and "Arms up" is one of the
        // STAR POSE sample captions.
        Device.row(list, "STAR POSE").findViewById(R.id.coverButton).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.contest_item_rounded_solidwhite_selected, background(list, "STAR POSE"));
        assertEquals(R.drawable.contest_item_rounded_solidwhite, background(list, "SING IT OUT"));
        assertTrue(Device.texts(list.findViewById(R.id.contest_details)).contains("Arms up"));
    }

    /**
     * Returns the drawable resource id that the row's itemContainer background was created from,
     * read through the Robolectric shadow.
     */
    private static int background(ContestActivity list, String name) {
        return shadowOf(Device.row(list, name).findViewById(R.id.itemContainer).getBackground()).getCreatedFromResId();
    }

    /**
     * The rotated callback fills slot 0 and the large callback fills slot 1. The test polls until
     * both slots are non-null.
     */
    private final Bitmap[] loaded = new Bitmap[2];
    private final Callback rotated = (event, args) -> loaded[0] = (Bitmap) args[0];
    private final Callback large = (event, args) -> loaded[1] = (Bitmap) args[0];

    /** Through CacheBitmap as the rows use it: turned upright by EXIF, and large ones downsampled. */
    @Test
    public void imagesAreTurnedUprightAndDownsampled() throws Exception {
        // Starting the app first sets it up before CacheBitmap is called directly.
        Device.startMain("14");
        CacheBitmap.getInstance().get("https://content.example/images/sample_rotated.jpg", rotated, 0, "");
        CacheBitmap.getInstance().get("https://content.example/images/sample_large.jpg", large, 0, "");
        Device.waitUntil(() -> loaded[0] != null && loaded[1] != null);
        // After loading, the rotated sample is expected at 100 by 200 and the large sample at 800
        // by 600.
        assertEquals(100, loaded[0].getWidth());
        assertEquals(200, loaded[0].getHeight());
        assertEquals(800, loaded[1].getWidth());
        assertEquals(600, loaded[1].getHeight());
    }
}
