/*
 * On an hdpi screen (1.5 px per dp), checks the main activity's conversions between dp and pixels
 * and the menu header heights that styleMenuHeight applies, with and without the content padding.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class UGCMenuTest {

    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void dpConvertRoundedAndNeverBelowZero() {
        MainActivity main = Device.startMain("14");
        // 35 dp × 1.5 = 52.5 px is returned as 53. Negative input gives 0 in both directions.
        assertEquals(53, main.convertDPToPixels(35f));
        assertEquals(0, main.convertDPToPixels(-10f));
        // 53 px / 1.5 = 35.33 dp, yet exactly 35f is expected, so the result comes out as a whole
        // number of dp.
        assertEquals(35f, main.convertPixelsToDP(53), 0f);
        assertEquals(0f, main.convertPixelsToDP(-30), 0f);

        // The large menu sets both the header height and the content's top padding to 105 px.
        main.styleMenuHeight(UGCMenu.HEIGHT_MENU_LARGE);
        assertEquals(105, main.findViewById(R.id.layoutHeaderContainer).getLayoutParams().height);
        assertEquals(105, main.findViewById(R.id.layoutContentContainer).getPaddingTop());
        // With padding switched off, the small menu sets the header to 53 px and the content
        // padding to 0.
        main.styleMenuHeightSetMenuPadding(false);
        main.styleMenuHeight(UGCMenu.HEIGHT_MENU_SMALL);
        assertEquals(53, main.findViewById(R.id.layoutHeaderContainer).getLayoutParams().height);
        assertEquals(0, main.findViewById(R.id.layoutContentContainer).getPaddingTop());
    }
}
