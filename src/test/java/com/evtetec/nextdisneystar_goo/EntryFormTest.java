/*
 * Robolectric tests of the entry form, reached from the STAR POSE details screen with age 14
 * through Device.entryForm, which signs in on the way. The fill, menuTitle and tap helpers work by
 * position and label. Fields and spinners are taken in view-tree order, menus are read from
 * layoutFrameContainer, and buttons in layoutContainer are matched by their text. The tests cover
 * the input built for each field, the validation and media menus, the picker and camera intents,
 * the data passed to UploadActivity, and the values restored after the form is recreated.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EntryFormTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    /**
     * The fields are first name, age and story, in that order. Spinner 0 holds the states, where
     * position 5 is California, sent as "CA". Spinner 1 holds the shirt sizes, where position 2 is
     * sent as "Medium".
     */
    static void fill(Activity form) {
        List<EditText> fields = Device.all(form.findViewById(R.id.formLayoutMain), EditText.class);
        fields.get(0).setText("Ana");
        fields.get(1).setText("12");
        fields.get(2).setText("Arms up high");
        List<Spinner> selectors = Device.all(form.findViewById(R.id.formLayoutMain), Spinner.class);
        selectors.get(0).setSelection(5);
        selectors.get(1).setSelection(2);
        // Idling lets the spinners' selection callbacks run before the form is submitted.
        ShadowLooper.idleMainLooper();
    }

    static String menuTitle(Activity form) {
        // The first visible text in the frame container is taken as the title of the open menu.
        return Device.texts(form.findViewById(R.id.layoutFrameContainer)).get(0);
    }

    static void tap(Activity form, String button) {
        // Clicks the first button whose label matches exactly, idles the looper, and throws if no
        // button matches.
        for (Button b : Device.all(form.findViewById(R.id.layoutContainer), Button.class)) {
            if (b.getText().toString().equals(button)) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    @Test
    public void formHasAnInputPerFieldAndChecksThemBeforeTheMedia() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "STAR POSE").get();
        List<EditText> fields = Device.all(form.findViewById(R.id.formLayoutMain), EditText.class);
        // There are three text inputs: a number input for age and a multi-line text input for the
        // story.
        assertEquals(3, fields.size());
        assertEquals("First name", fields.get(0).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, fields.get(1).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, fields.get(2).getInputType());
        List<Spinner> selectors = Device.all(form.findViewById(R.id.formLayoutMain), Spinner.class);
        // The states spinner has 52 entries, with the "State" prompt at position 0.
        assertEquals(52, selectors.get(0).getAdapter().getCount());
        assertEquals("State", selectors.get(0).getAdapter().getItem(0));
        assertEquals("California", selectors.get(0).getAdapter().getItem(5));
        assertEquals(4, selectors.get(1).getAdapter().getCount());

        // Submitting empty fields opens the "Form incomplete" menu instead of the media choices.
        form.findViewById(R.id.formButtonSubmit).performClick();
        assertEquals("Form incomplete", menuTitle(form));
        tap(form, "Close");

        fill(form);
        form.findViewById(R.id.formButtonSubmit).performClick();
        assertEquals("Add a Photo", menuTitle(form));
        assertEquals("[Add a Photo, Choose Existing, Take Photo, Cancel]",
                Device.texts(form.findViewById(R.id.layoutFrameContainer)).toString());
        tap(form, "Cancel");

        // Pressing back while the form is open asks whether to end the entry.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("End your entry?", menuTitle(form));
        tap(form, "End Entry");
        assertTrue(form.isFinishing());
    }

    @Test
    public void chosenOrTakenMediaGoesToTheUploadWithTheForm() throws Exception {
        EntrantFormActivity form = Device.entryForm("14", "STAR POSE").get();
        fill(form);
        form.findViewById(R.id.formButtonSubmit).performClick();
        tap(form, "Choose Existing");
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // Delivers the picker's result as if an image had been chosen. The form then starts
        // UploadActivity with that URI as the thumbnail.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent upload = shadowOf(form).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(chosen.toString(), upload.getStringExtra(UploadActivity.EXTRA_THUMBNAIL_URL));
        HashMap<String, Object> values = (HashMap<String, Object>) upload.getSerializableExtra(UploadActivity.EXTRA_FORM_DATA);
        // A TreeMap sorts the keys so the map prints in a fixed order. The state is sent as its
        // code and the shirt size as its name.
        assertEquals("{age=12, first_name=Ana, shirt=Medium, state=CA, story=Arms up high}", new TreeMap<>(values).toString());
        assertEquals("contest/star_pose/entry_form", upload.getStringExtra(UploadActivity.EXTRA_PAGE_NAME_FOR_DMO));

        // The camera feature and the public Pictures directory are set up before the Take Photo
        // path is used.
        shadowOf(form.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        form.findViewById(R.id.formButtonSubmit).performClick();
        tap(form, "Take Photo");
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result without data starts nothing. A result that carries a URI goes on to the
        // upload with that URI.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertNull(shadowOf(form).getNextStartedActivity());
        Uri taken = Uri.parse("content://media/external/images/media/8");
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(taken));
        assertEquals(taken.toString(), shadowOf(form).getNextStartedActivity().getStringExtra(UploadActivity.EXTRA_THUMBNAIL_URL));
    }

    @Test
    public void aRecreatedFormGetsItsValuesBack() throws Exception {
        ActivityController<EntrantFormActivity> controller = Device.entryForm("14", "STAR POSE");
        EntrantFormActivity form = controller.get();
        fill(form);
        // recreate rebuilds the activity from its saved state, and the entered text and spinner
        // positions are expected back.
        EntrantFormActivity recreated = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        List<EditText> fields = Device.all(recreated.findViewById(R.id.formLayoutMain), EditText.class);
        assertEquals("Ana", fields.get(0).getText().toString());
        assertEquals("Arms up high", fields.get(2).getText().toString());
        List<Spinner> selectors = Device.all(recreated.findViewById(R.id.formLayoutMain), Spinner.class);
        assertEquals(5, selectors.get(0).getSelectedItemPosition());
        assertEquals(2, selectors.get(1).getSelectedItemPosition());

        // An activity built fresh from the same intent has no saved state, so its first field
        // starts empty.
        Intent intent = form.getIntent();
        EntrantFormActivity fresh = org.robolectric.Robolectric.buildActivity(EntrantFormActivity.class, intent).setup().get();
        assertEquals("", Device.all(fresh.findViewById(R.id.formLayoutMain), EditText.class).get(0).getText().toString());
    }
}
