/*
 * Tests of app start-up. They cover the application class and cache paths, the age dialog shown on
 * a first start and skipped after an answer, the dialog asked again after answers that are not
 * numbers, client ID and environment kept across starts, push switched on at start, and the
 * analytics events sent as the activity moves between foreground, background and end.
 * Device.fresh() resets state before each test, and Device.startMain(null) leaves the age dialog
 * open for the test to answer.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;

import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void startAsksAgeOnceThenOpensTheContestList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationUGC);
        // The bitmap cache and the string cache share one directory, under external storage and
        // named after the package.
        String cache = Environment.getExternalStorageDirectory() + "/Android/data/com.evtetec.nextdisneystar_goo/";
        assertEquals(cache, CacheBitmap.getInstance().getDiskDirectoryPath());
        assertEquals(cache, CacheString.getInstance().getDiskDirectoryPath());

        MainActivity main = Device.startMain(null);
        assertNotNull(MainActivity.mFontBold);
        assertNotNull(MainActivity.getKochavaTracker());
        assertTrue(Device.logged("DMOAnalytics").contains("app_start"));
        // On a first start the age dialog is showing and no activity has started, so nothing goes
        // ahead until the dialog is answered.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        Device.answer(ask, "12");
        assertEquals(12, main.getAgeGateValue());
        assertEquals(ContestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The dialog record is reset so that the null check below proves the second start showed
        // no dialog. The age saved by the first start sends it straight to the contest list.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ContestActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAgeThatIsNoNumberIsAskedAgain() {
        MainActivity main = Device.startMain(null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty answer and "ten" each open a new dialog rather than starting anything. " 10 "
        // is accepted as 10, so the spaces around it are ignored.
        Device.answer(first, "");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        Device.answer(second, "ten");
        assertNull(shadowOf(main).getNextStartedActivity());
        Device.answer((AlertDialog) ShadowDialog.getLatestDialog(), " 10 ");
        assertEquals(10, main.getAgeGateValue());
    }

    @Test
    public void clientIdAndEnvironmentAreKeptForANewStart() {
        MainActivity main = Device.startMain("20");
        // The client ID is empty before anything is saved. Both values from Save_ClientID_ENV are
        // read back by a new MainActivity.
        assertEquals("", main.LoadClientID());
        main.Save_ClientID_ENV("CLIENT", "QA");
        MainActivity again = Device.startMain(null);
        assertEquals("CLIENT", again.LoadClientID());
        assertEquals("QA", again.LoadEnv());
    }

    @Test
    public void pushTakesOffAtStartAndDisablePushTurnsItOff() {
        ApplicationUGC app = (ApplicationUGC) RuntimeEnvironment.getApplication();
        // Push is switched off before start-up, so the enabled state checked afterwards comes from
        // the start itself.
        app.disablePush();
        Device.startMain("20");
        assertTrue(UAirship.shared().getPushManager().isPushEnabled());
        app.disablePush();
        assertFalse(UAirship.shared().getPushManager().isPushEnabled());
    }

    @Test
    public void foregroundAndBackgroundReachTheTrackers() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A pause and stop, then a start and resume, must produce both the background and the
        // foreground events, across all three trackers.
        main.pause().stop();
        main.start().resume();
        assertTrue(Device.logged("DMOAnalytics").contains("app_background"));
        assertTrue(Device.logged("DMOAnalytics").contains("app_foreground"));
        assertTrue(Device.logged("comScore").contains("enter_foreground"));
        assertTrue(Device.logged("Kochava").contains("start_session"));
        // The activity is finished before it is destroyed, which is the path on which app_end is
        // expected.
        main.get().finish();
        main.pause().stop().destroy();
        assertTrue(Device.logged("DMOAnalytics").contains("app_end"));
    }
}
