/*
 * Static helpers that drive the app under Robolectric the way a user would. They launch
 * MainActivity, answer the age dialog, follow each started intent into a new activity, tap list
 * rows and read the visible text of a view tree. The navigation helpers build on one another:
 * contestList uses startMain and next, details uses row and next, and entryForm uses both.
 * waitUntil is the shared way to let asynchronous loads finish, by idling the main looper and
 * polling a condition.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.urbanairship.UAirship;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Does the device's part for the tests: starts, taps, waits, reads the screen. */
public final class Device {

    /**
     * A private constructor, because the class has only static members.
     */
    private Device() {
    }

    /** The app's statics outlive a Robolectric test; each test starts from none. */
    static StandInServer fresh() throws Exception {
        // Fields are set by name through reflection, so a field that is renamed makes fresh fail
        // with NoSuchFieldException.
        setStatic(MainActivity.class, "instance", null);
        setStatic(DetailViewActivity.class, "instance", null);
        setStatic(MainMenu.class, "instance", null);
        setStatic(OneIDWrapper.class, "instance", null);
        setStatic(UploadInterface.class, "instance", null);
        setStatic(UAirship.class, "shared", null);
        setStatic(ApplicationUGC.class, "initialized", false);
        setStatic(UGCMenuActivity.class, "lastActivity", null);
        MainActivity.refreshContestList = false;
        // Only the memoryHash and requestHash maps of the bitmap and string caches are cleared
        // here.
        for (CacheMemDiskNet cache : new CacheMemDiskNet[] {CacheBitmap.getInstance(), CacheString.getInstance()}) {
            cache.memoryHash.clear();
            cache.requestHash.clear();
        }
        return StandInServer.shared();
    }

    /**
     * setAccessible allows private fields to be written, and passing null as the target only works
     * for static fields.
     */
    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Tries up to 1000 rounds with a 20 ms sleep between them, roughly 20 seconds, and then fails
     * the test. Idling before each check runs any work posted to the main thread, so results from
     * background threads reach the views.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Launches the app; answers the age question with age when it is asked. */
    static MainActivity startMain(String age) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Only the most recent dialog is looked at. If it is missing or not showing, or age is
        // null, the app is returned without an answer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (age != null && dialog != null && dialog.isShowing()) {
            // Casting the dialog assumes the most recent dialog is an AlertDialog.
            answer((AlertDialog) dialog, age);
        }
        return main;
    }

    public static void answer(AlertDialog dialog, String text) {
        // Types into the first EditText in the dialog, presses the positive button, then idles so
        // the work posted by the click runs.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The contest list of a started app, once the feed has loaded. */
    static ContestActivity contestList(String age) throws InterruptedException {
        final ContestActivity list = next(startMain(age), ContestActivity.class);
        // The list counts as ready once masterProgressBar is GONE. The offline test instead checks
        // that the bar stays visible.
        waitUntil(() -> list.findViewById(R.id.masterProgressBar).getVisibility() == View.GONE);
        return list;
    }

    /** The details screen of the contest shown under this name, opened from the list. */
    static DetailsActivity details(Activity list, String name) {
        // The row is opened through its coverButton, and the looper is idled after the new
        // activity is built.
        row(list, name).findViewById(R.id.coverButton).performClick();
        DetailsActivity details = next(list, DetailsActivity.class);
        ShadowLooper.idleMainLooper();
        return details;
    }

    /** The entry form, reached with Enter on the contest's details (signing in on the way). */
    static ActivityController<EntrantFormActivity> entryForm(String age, String name) throws InterruptedException {
        DetailsActivity details = details(contestList(age), name);
        details.findViewById(R.id.button).performClick();
        // Returns the controller rather than the activity, so callers can recreate the form.
        return launchNext(details, EntrantFormActivity.class);
    }

    /** Builds the activity that from started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The returned activity has already been set up by launchNext.
        return launchNext(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> launchNext(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // followed only once. If nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The list row that shows this name. */
    static View row(Activity list, String name) {
        // Takes the first textDescription view, in tree order, whose text equals name exactly. It
        // climbs from there to the itemContainer ancestor and returns that ancestor's parent as
        // the row.
        for (View view : all(list.getWindow().getDecorView(), TextView.class)) {
            if (view.getId() == R.id.textDescription && name.equals(((TextView) view).getText().toString())) {
                View row = view;
                // If no ancestor has the itemContainer id, the climb reaches a parent that is not
                // a View and the cast throws ClassCastException.
                while (row.getId() != R.id.itemContainer) {
                    row = (View) row.getParent();
                }
                return (View) row.getParent();
            }
        }
        throw new AssertionError("no row " + name);
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            // Only texts that are shown and non-empty are collected, so hidden views and blank
            // labels are left out.
            if (view.isShown() && view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static <T extends View> T find(View root, Class<T> cls) {
        List<T> found = all(root, cls);
        // Returns null when the tree has no view of the class.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> List<T> all(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        collect(root, cls, found);
        return found;
    }

    /**
     * Visits views depth first and adds a parent before its children, which fixes the order that
     * every list index in the tests relies on.
     */
    private static <T extends View> void collect(View view, Class<T> cls, List<T> found) {
        if (cls.isInstance(view)) {
            found.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }

    /** Takes the device's network away. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes ConnectivityManager report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** What the analytics stand-in logged. */
    static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // JSON encoding may write "/" as "\/". Undoing that lets tests compare paths in their
            // plain form.
            lines.add(item.msg.replace("\\/", "/"));
        }
        return lines;
    }
}
