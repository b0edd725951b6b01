/*
 * Robolectric tests walk the main menu opened from the contest list and the about page that the
 * menu opens. Each test begins from Device.fresh(). openMenu clicks the list's header icon and
 * takes the MainMenu that the click started. The confirm helper checks that the newest alert
 * dialog is the external-link warning and presses one of its buttons. The tests cover sign-out,
 * the referral store, the about page's version, its guarded links, the offline error and the back
 * result that closes the menu.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evtetec.dient.wrappers.oneid.OneIDWrapper;
import com.mobilenetwork.referralstore.DMNReferralStoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    /**
     * A new contest list is built on each call, so a menu opened after signing in is created with
     * the signed-in state.
     */
    private MainMenu openMenu() throws Exception {
        ContestActivity list = Device.contestList("14");
        list.findViewById(R.id.layoutHeaderIconNext).performClick();
        return Device.next(list, MainMenu.class);
    }

    @Test
    public void gearOpensTheMenuWhichSignsOutAndLeadsOn() throws Exception {
        // Before any login the sign-out button is GONE, not merely hidden.
        MainMenu signedOut = openMenu();
        assertEquals(View.GONE, signedOut.findViewById(R.id.buttonSignOutIn).getVisibility());

        // The settings must be set before openLogin. The expected label then ends with the
        // environment string "PROD" passed here.
        OneIDWrapper.getInstance().updateSettings("NEXTSTAR.ANDROID", "PROD", null);
        OneIDWrapper.getInstance().openLogin();
        MainMenu menu = openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.buttonSignOutIn).getVisibility());
        assertEquals("logged in as:guest@PROD", ((TextView) menu.findViewById(R.id.dineyiduser)).getText().toString());

        // Signing out hides the button (GONE), makes the user label INVISIBLE so it keeps its
        // space, and logs a navigation event naming the sign_out button.
        menu.findViewById(R.id.buttonSignOutIn).performClick();
        assertEquals(View.GONE, menu.findViewById(R.id.buttonSignOutIn).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.dineyiduser).getVisibility());
        assertTrue(Device.logged("DMOAnalytics").contains(
                "navigation_action {\"from_location\":\"nds/nds/menu\",\"button_pressed\":\"sign_out\"}"));

        menu.findViewById(R.id.buttonMoreGames).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the following click started.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(DMNReferralStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("com.evtetec.nextdisneystar_goo", store.getStringExtra("app_id"));

        menu.findViewById(R.id.buttonAbout).performClick();
        Intent about = shadowOf(menu).getNextStartedActivity();
        assertEquals(AboutPage.class.getName(), about.getComponent().getClassName());
        // Feeding RESULT_OK from the about page back to the menu is enough to finish the menu.
        shadowOf(menu).receiveResult(about, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensLinksOnlyAfterConfirming() throws Exception {
        MainMenu menu = openMenu();
        menu.findViewById(R.id.buttonAbout).performClick();
        AboutPage about = Device.next(menu, AboutPage.class);
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.textAboutVersion)).getText().toString());

        // A link only raises the warning dialog; no activity starts until the positive button is
        // pressed.
        about.findViewById(R.id.buttontermsofuse).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals(about.getString(R.string.text_terms_of_use_link), shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.buttonprivacy).performClick();
        // The negative button dismisses the warning and starts nothing.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(about).getNextStartedActivity());

        about.findViewById(R.id.customersupportlink).performClick();
        confirm(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://help.evtetec.com", shadowOf(about).getNextStartedActivity().getDataString());

        // When offline, the link shows the network error dialog in place of the warning.
        Device.goOffline();
        about.findViewById(R.id.publishedbylink).performClick();
        assertEquals(about.getString(R.string.network_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Back finishes the about page with RESULT_OK, the result that makes the menu finish in
        // the test above.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.externallink_warning_header),
                shadowOf(dialog).getTitle());
        // The button is looked up on the dialog itself, so BUTTON_POSITIVE and BUTTON_NEGATIVE
        // pick the dialog's own buttons.
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the click posted, before the caller checks for a
        // started activity.
        ShadowLooper.idleMainLooper();
    }
}
