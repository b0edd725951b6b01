/*
 * Robolectric tests that pin down the Code helpers and ByteUploadCounter: JSON and stream
 * fallbacks, crop sizes, colour shading, file order, server headers and progress counting.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.http.entity.mime.content.StringBody;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {

    @Test
    public void jsonValuesFallBackToTheirDefaults() {
        JSONObject json = new JSONObject();
        // A Long value comes back as its toString, "640".
        json.put("width", 640L);
        json.put("title", "Star");
        json.put("none", null);
        json.put("on", true);
        json.put("text_on", "true");
        // "yes" is false, because only true or "true" count.
        json.put("off", "yes");
        assertEquals("640", Code.getJSONAsString(json, "width", "0"));
        assertEquals("Star", Code.getJSONAsString(json, "title", ""));
        assertEquals("def", Code.getJSONAsString(json, "none", "def"));
        assertEquals("def", Code.getJSONAsString(json, "missing", "def"));
        assertEquals("def", Code.getJSONAsString(null, "title", "def"));
        assertTrue(Code.getJSONAsBoolean(json, "on"));
        assertTrue(Code.getJSONAsBoolean(json, "text_on"));
        assertFalse(Code.getJSONAsBoolean(json, "off"));
        assertFalse(Code.getJSONAsBoolean(json, "missing"));
        assertEquals("", Code.cleanupString(null));
        assertEquals("a b", Code.cleanupString("  a b \n"));
        assertNull(Code.readInputAsString(null));
        // A non-ASCII character survives the UTF-8 decode.
        assertEquals("héllo", Code.readInputAsString(new ByteArrayInputStream("héllo".getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void cropsCoverOrFitTheirBox() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // For 400x200 into 100x100 the scale is max(0.25, 0.5) = 0.5, giving 200x100, cropped from
        // x 50 to 100x100.
        Bitmap cover = Code.getCroppedFitOutsideCenter(wide, 100, 100);
        assertEquals(100, cover.getWidth());
        assertEquals(100, cover.getHeight());
        // For 50x300 the scale is max(0.125, 1.5) = 1.5, giving 600x300, cropped from x 275 to
        // 50x300.
        Bitmap tall = Code.getCroppedFitOutsideCenter(wide, 50, 300);
        assertEquals(50, tall.getWidth());
        assertEquals(300, tall.getHeight());
        // The scale is min(0.25, 0.5) = 0.25, so 400x200 becomes 100x50.
        Bitmap inside = Code.getCroppedFitInside(wide, 100, 100);
        assertEquals(100, inside.getWidth());
        assertEquals(50, inside.getHeight());
    }

    @Test
    public void shadesMoveTowardWhiteOrBlackKeepingAlpha() {
        // Darker by 0.5 halves 80,40,20 to 40,20,10. Lighter maps red 128 to 255-63=192 (C0),
        // green 64 to 255-95=160 (A0) and blue 32 to 255-111=144 (90). Alpha 80 is kept in both.
        assertEquals(0x80402010, Code.getDarkerColorARGB(0x80804020, 0.5f));
        assertEquals(0x80C0A090, Code.getLighterColorARGB(0x80804020, 0.5f));
        assertEquals(0xFFF83B57, Code.getLighterColorARGB(0xFFF83B57, 1f));
        assertEquals(0xFF000000, Code.getDarkerColorARGB(0xFFF83B57, 0f));
    }

    @Test
    public void filesComeLatestModifiedFirst() throws Exception {
        File dir = Files.createTempDirectory("code").toFile();
        String[] names = {"old", "new", "mid"};
        // The times are distinct, so the descending order is unambiguous.
        long[] times = {1000000L, 3000000L, 2000000L};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            Files.write(f.toPath(), new byte[1]);
            f.setLastModified(times[i]);
        }
        File[] ordered = Code.getFileListOrderedModifiedBiggestFirst(dir.getPath());
        assertEquals("new", ordered[0].getName());
        assertEquals("mid", ordered[1].getName());
        assertEquals("old", ordered[2].getName());
        // A folder that does not exist gives null, not an empty array.
        assertNull(Code.getFileListOrderedModifiedBiggestFirst(new File(dir, "none").getPath()));
    }

    @Test
    public void serverHeadersCarryTheAppAndTheHostsHash() throws Exception {
        HttpURLConnection ugc = (HttpURLConnection) new URL("https://ugc.example/v1").openConnection();
        // Host ugc.example matches the second entry, so the hash is h2.
        Code.setServerConnectionHeaders(ugc, new String[] {"other.example", "ugc.example"}, new String[] {"h1", "h2"},
                "com.app", "Version: 1.0", "tok");
        assertEquals("h2", ugc.getRequestProperty("X-App-Hash"));
        assertEquals("com.app", ugc.getRequestProperty("X-App-Package"));
        HttpURLConnection anonymous = (HttpURLConnection) new URL("https://content.example/").openConnection();
        // content.example is not in the host list, so no X-App-Hash is set.
        Code.setServerConnectionHeaders(anonymous, new String[] {"ugc.example"}, new String[] {"h"}, "p", "v", null);
        assertNull(anonymous.getRequestProperty("X-App-Hash"));
    }

    @Test
    public void byteUploadCounterReportsTheRunningCount() throws Exception {
        final long[] last = {0};
        final int[] calls = {0};
        // The listener fails the test if a reported count ever goes down.
        ByteUploadCounter entity = new ByteUploadCounter(num -> {
            assertTrue(num >= last[0]);
            last[0] = num;
            calls[0]++;
        });
        // The content type is read before the part is added, and its boundary is checked below
        // against the body's start.
        String type = entity.getContentType().getValue();
        entity.addPart("filename", new StringBody("entry.jpg"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        // More than one write is reported, and the final count equals both the bytes written and
        // getContentLength.
        assertTrue(calls[0] > 1);
        assertEquals(out.size(), last[0]);
        assertEquals(entity.getContentLength(), last[0]);
        String boundary = type.replaceFirst(".*boundary=([^;]+).*", "$1");
        assertTrue(out.toString("US-ASCII").startsWith("--" + boundary));
    }
}
