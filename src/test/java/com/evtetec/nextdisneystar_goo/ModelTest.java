/*
 * Tests for turning JSON into UGCContest, EntryField and MultimediaAsset objects, and for round
 * trips through a Parcel, Java serialization and SerialString. The config gives a 320 x 470 dp
 * screen at mdpi, and the video tests depend on that size when a flavor is picked. sampleContests
 * reads the stub feed, and throughParcel writes a contest to a parcel and reads it back. Each test
 * checks parsed values or defaults directly through the getters.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Parcel;

import com.evtetec.nextdisneystar_goo.model.EntryField;
import com.evtetec.nextdisneystar_goo.model.EntryField.EntryFieldType;
import com.evtetec.nextdisneystar_goo.model.MultimediaAsset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
@Config(qualifiers = "w320dp-h470dp-mdpi")
public class ModelTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        // The main activity is started so that MainActivity.instance is available. The
        // default-message check below reads its expected text through that instance.
        Device.startMain("14");
    }

    private static JSONObject json(String text) throws Exception {
        return (JSONObject) new JSONParser().parse(text);
    }

    /**
     * The contests come from the "data" array of the first entry in the feed's "stack" array.
     * Judging by the assertions, index 0 is a featured live event and index 1 is a photo contest.
     */
    private static List<UGCContest> sampleContests() throws Exception {
        JSONObject feed = json(new String(Files.readAllBytes(Paths.get("stubs/data/appdata/home-v5")), "UTF-8"));
        JSONObject stack = (JSONObject) ((JSONArray) feed.get("stack")).get(0);
        return UGCContest.getUGCContestArrayFromJSONArray((JSONArray) stack.get("data"));
    }

    private static UGCContest throughParcel(UGCContest contest) {
        Parcel parcel = Parcel.obtain();
        contest.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing. Otherwise createFromParcel would
        // start reading at the end of the data.
        parcel.setDataPosition(0);
        return UGCContest.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void contestsComeBackWholeFromAParcel() throws Exception {
        List<UGCContest> contests = sampleContests();
        UGCContest photo = contests.get(1);
        UGCContest back = throughParcel(photo);
        // Besides the toString comparison, each getter is checked on its own, down to nested entry
        // fields, list items and a gallery region.
        assertEquals(photo.toString(), back.toString());
        assertEquals(photo.getEndDate(), back.getEndDate());
        assertEquals(17, back.getMaximumAge());
        assertEquals(Arrays.asList("Smile", "Use good light"), back.getDos());
        assertEquals(5, back.getEntryFields().size());
        assertEquals(EntryFieldType.EntryFieldTypeCustomSelector, back.getEntryFields().get(4).getType());
        assertEquals("Thanks for your star pose! We will be in touch.", back.getThanksMessage());
        assertEquals("You have sent three poses already.", back.getMaxUploadsErrorMessage());
        assertEquals(new Rect(0, 0, 200, 100), back.getPhotoGallery().get(0).getRegion());

        UGCContest live = throughParcel(contests.get(0));
        assertTrue(live.isFeatured() && live.isTypeLive());
        assertEquals("Live tonight", live.getLiveTitle());
        assertEquals("https://content.example/videos/medley.webm", live.getVideoGallery().get(0).getSourceURL());
    }

    @Test
    public void missingContestKeysTakeTheirDefaults() throws Exception {
        // Only the id is given, as the number 7, and it comes back as the string "7". Missing keys
        // yield "", false, 0 or null, except that entry fields come back as an empty list rather
        // than null.
        UGCContest bare = new UGCContest(json("{\"id\": 7}"));
        assertEquals("7", bare.getId());
        assertEquals("", bare.getName());
        assertFalse(bare.isExpired());
        assertFalse(bare.hasMinimumAge() || bare.hasMaximumAge());
        assertEquals(0, bare.getMaximumAge());
        assertNull(bare.getDos());
        assertTrue(bare.getEntryFields().isEmpty());
        assertNull(bare.getPhotoGallery());
        assertNull(bare.getVideoGallery());
        assertFalse(bare.isTypeCastingCall());
        assertEquals("", bare.getDidEnvironment());
        assertEquals(new Date(1420099200000L), bare.getEndDate());
        assertEquals(MainActivity.instance.getString(R.string.invalid_age_error_message), bare.getInvalidAgeErrorMessage());

        // For this live event, the string min_age "13" still gives a minimum age of 0 and the ages
        // text "All". The contest_state "closed" alone marks the contest as expired.
        UGCContest live = new UGCContest(json("{\"type\": \"applause_live_event\", \"min_age\": \"13\", \"contest_state\": \"closed\"}"));
        assertEquals(0, live.getMinimumAge());
        assertEquals("All", live.getAgesDescription());
        assertTrue(live.isExpired());
    }

    @Test
    public void entryFieldsTakeTheirTypes() throws Exception {
        // "date" and the empty string both fall back to the text type. Each type string is passed
        // as the assertion message, so a failure names the case.
        String[] types = {"text", "number", "text_area", "state_selector", "custom_selector", "date", ""};
        EntryFieldType[] expected = {EntryFieldType.EntryFieldTypeText, EntryFieldType.EntryFieldTypeNumber,
                EntryFieldType.EntryFieldTypeTextArea, EntryFieldType.EntryFieldTypeStateSelector,
                EntryFieldType.EntryFieldTypeCustomSelector, EntryFieldType.EntryFieldTypeText, EntryFieldType.EntryFieldTypeText};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], expected[i], new EntryField(json("{\"type\": \"" + types[i] + "\"}")).getType());
        }
        // custom_json holds a JSON array written as a string, and it is parsed into the selector
        // items. Text that is not JSON gives an empty list, while a missing key gives null.
        EntryField sizes = new EntryField(json("{\"type\": \"custom_selector\", \"custom_json\": \"[\\\"S\\\", \\\"L\\\"]\"}"));
        assertEquals(Arrays.asList("S", "L"), sizes.getCustomSelectorItems());
        assertTrue(new EntryField(json("{\"type\": \"custom_selector\", \"custom_json\": \"not json\"}")).getCustomSelectorItems().isEmpty());
        assertNull(new EntryField(json("{\"type\": \"custom_selector\"}")).getCustomSelectorItems());
    }

    @Test
    public void photoRegionsAreParsedAndRebuiltAfterSerialization() throws Exception {
        // The region "10,20,110,220" is read as left, top, right and bottom, so the Rect is 100
        // wide and 200 high. The caption " Hi " is trimmed to become the title.
        MultimediaAsset photo = new MultimediaAsset(json("{\"caption\": \" Hi \", \"image\": {\"base_url\": \"u\", "
                + "\"api_params\": {\"region\": \"10,20,110,220\"}}}"), MultimediaAsset.MultimediaType.MultimediaTypePhoto);
        assertEquals(new Rect(10, 20, 110, 220), photo.getRegion());
        assertEquals("Hi", photo.getTitle());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The asset goes through ObjectOutputStream and ObjectInputStream, and the region must
        // come back equal afterwards.
        new ObjectOutputStream(bytes).writeObject(photo);
        MultimediaAsset back = (MultimediaAsset) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Rect(10, 20, 110, 220), back.getRegion());
        // A region with only three numbers gives an empty Rect instead of failing.
        MultimediaAsset odd = new MultimediaAsset(json("{\"image\": {\"api_params\": {\"region\": \"1,2,3\"}}}"),
                MultimediaAsset.MultimediaType.MultimediaTypePhoto);
        assertTrue(odd.getRegion().isEmpty());
    }

    private static MultimediaAsset video(String flavors) throws Exception {
        // Every video built here has the title "t" and a 32 x 18 image_asset whose base_url
        // "thumb" becomes the thumbnail's source.
        return new MultimediaAsset(json("{\"title\": \"t\", \"flavors\": [" + flavors + "], \"image_asset\": "
                + "{\"base_url\": \"thumb\", \"width\": 32, \"height\": 18}}"), MultimediaAsset.MultimediaType.MultimediaTypeVideo);
    }

    private static String flavor(String format, int width, int height, String url) {
        // Width and height are written as JSON strings, not numbers, so the parser must accept
        // numbers written as strings.
        return "{\"format\": \"" + format + "\", \"width\": \"" + width + "\", \"height\": \"" + height + "\", \"url\": \"" + url + "\"}";
    }

    /** On a 320 x 470 screen. */
    @Test
    public void videosTakeTheLargestFittingMp4ThenWebmThenTheFirst() throws Exception {
        // With the mp4 sizes 200x100, 400x300 and 1920x1080, the 400x300 one is expected, and its
        // size becomes the region. The 420x310 webm is passed over because a suitable mp4 exists.
        MultimediaAsset mp4 = video(flavor("mp4", 200, 100, "small") + "," + flavor("webm", 420, 310, "webm")
                + "," + flavor("mp4", 400, 300, "best") + "," + flavor("mp4", 1920, 1080, "huge"));
        assertEquals("best", mp4.getSourceURL());
        assertEquals(new Rect(0, 0, 400, 300), mp4.getRegion());
        assertEquals("thumb", mp4.getThumbnailAsset().getSourceURL());
        // When the only mp4 is 1920x1080, the webm is taken. When neither flavor qualifies, the
        // first flavor in the list is taken.
        assertEquals("webm", video(flavor("mp4", 1920, 1080, "huge") + "," + flavor("webm", 420, 310, "webm")).getSourceURL());
        assertEquals("first", video(flavor("mp4", 1920, 1080, "first") + "," + flavor("webm", 1280, 720, "second")).getSourceURL());
    }

    @Test
    public void serialStringReadsBackWhatItWrote() {
        // The map holds one value of each kind: an int, strings containing '|', an empty string, a
        // null, a float, a double, a long above the int range (1 << 40 = 1099511627776), a
        // boolean, a list and a nested map. Map equality compares values with equals, so each
        // value must come back with its own type, for example 1.5f as a Float.
        HashMap<String, Object> field = new HashMap<>();
        field.put("id", 3);
        field.put("name", "a|b");
        field.put("value", "");
        field.put("none", null);
        field.put("scale", 1.5f);
        field.put("ratio", 2.5d);
        field.put("bytes", 1L << 40);
        field.put("agreed", true);
        field.put("tags", new ArrayList<>(Arrays.asList("x", "y|z")));
        HashMap<String, Object> nested = new HashMap<>();
        nested.put("k", "v");
        field.put("nested", nested);
        ArrayList<HashMap<String, Object>> list = new ArrayList<>(Arrays.asList(field, new HashMap<String, Object>()));
        SerialString out = new SerialString();
        // The writer needs startWrite before any write. The reader is loaded with set(get()) and
        // needs startRead, then reads the values in the order they were written.
        out.startWrite();
        out.writeHashMapStringObjectList(list);
        out.writeString(null);
        SerialString in = new SerialString();
        in.set(out.get());
        in.startRead();
        assertEquals(list, in.readHashMapStringObjectList());
        // A null string is written and read back as "", not as null.
        assertEquals("", in.readString());
    }
}
