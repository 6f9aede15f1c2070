package com.printer.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** What drawTextTSPL (area form) and the status reads take from Utils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void tsplRowsAreCutForTheWidenedFontAndMeasuredInDots() {
        Map<Integer, String[]> rows = Utils.dealContentTL("中文AB中文", 200, 100, 2);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[]{"192", "中文AB中"}, rows.get(0));
        assertArrayEquals(new String[]{"48", "文"}, rows.get(1));
    }

    @Test
    public void hexOfTheFirstLenBytes() {
        assertEquals("0aff", Utils.bytesToHexString(new byte[]{0x0A, (byte) 0xFF, 1}, 2));
    }
}
