/*
 * Robolectric test that checks how AnalyticsManager prefixes and trims page views, navigation
 * actions and game actions. It reads the DMOAnalytics log lines that Device captures.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /**
     * Seventy characters, longer than every limit tested below.
     */
    private static final String SEVENTY = "abcdefghij0123456789abcdefghij0123456789abcdefghij0123456789abcdefghij";

    @Before
    public void setUp() throws Exception {
        // Each test starts on a fresh device with the main screen launched and the earlier log
        // cleared.
        Device.fresh();
        Device.startMain("14");
        ShadowLog.clear();
    }

    /**
     * Takes the newest DMOAnalytics line, checks that its first word is the event name, and parses
     * the rest as the JSON payload.
     */
    private static JSONObject last(String event) throws Exception {
        List<String> lines = Device.logged("DMOAnalytics");
        String line = lines.get(lines.size() - 1);
        assertEquals(event, line.substring(0, line.indexOf(' ')));
        return new JSONObject(line.substring(line.indexOf(' ') + 1));
    }

    @Test
    public void eventsTakeTheNdsPrefixAndTheirLengthLimits() throws Exception {
        AnalyticsManager.logPageView("about/main");
        assertEquals("nds/about/main", last("page_view").getString("location"));
        AnalyticsManager.logPageView(SEVENTY);
        // The page name is cut to 60 characters before nds/ is added, which gives 64 in all.
        assertEquals("nds/" + SEVENTY.substring(0, 60), last("page_view").getString("location"));

        StringBuilder longButton = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            longButton.append("press here");
        }
        AnalyticsManager.logNavigationAction(SEVENTY, "enter now");
        // Spaces in button names become underscores, and the 70-character location comes out 64
        // long.
        assertEquals("enter_now", last("navigation_action").getString("button_pressed"));
        assertEquals(64, last("navigation_action").getString("from_location").length());
        AnalyticsManager.logNavigationAction("list", longButton.toString());
        // The 300-character button name is underscored and then cut to 256.
        assertEquals(longButton.toString().replace(' ', '_').substring(0, 256), last("navigation_action").getString("button_pressed"));

        AnalyticsManager.logGameAction("video", "vid/" + SEVENTY);
        assertEquals("nds/video", last("game_action").getString("context"));
        // The action is cut to 64 characters with no prefix, and unlike a button name it keeps its
        // spaces; only the context gets nds/.
        assertEquals(("vid/" + SEVENTY).substring(0, 64), last("game_action").getString("action"));
        AnalyticsManager.logGameAction("video", "vid/a b");
        assertEquals("vid/a b", last("game_action").getString("action"));
    }
}
