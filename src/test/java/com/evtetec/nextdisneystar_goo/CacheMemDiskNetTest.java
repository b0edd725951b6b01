/*
 * Robolectric tests for CacheString's lookup order and its disk purges, each run on a new
 * temporary directory. The first test follows one feed URL from the network into memory and then
 * onto disk, across two cache objects. The others create cache-named and unrelated files with set
 * sizes and ages, and check which ones a size or time purge deletes.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CacheMemDiskNetTest {

    /**
     * Feed whose response is expected to contain "Star Pose".
     */
    private static final String FEED = "https://content.example/appdata/home-v5";

    private File dir;
    private final List<Object> got = new ArrayList<>();
    /**
     * Two distinct callbacks that both record the payload, so the test can see one request answer
     * each of them.
     */
    private final Callback first = (event, args) -> got.add(args[0]);
    private final Callback second = (event, args) -> got.add(args[0]);

    @Before
    public void setUp() throws Exception {
        Device.fresh();
        dir = Files.createTempDirectory("cache").toFile();
    }

    private CacheString cache() {
        CacheString cache = new CacheString();
        cache.setDiskDirectoryPath(dir.getPath());
        return cache;
    }

    @Test
    public void lookupTriesMemoryThenARunningRequestThenDiskThenTheNetwork() throws Exception {
        CacheString cache = cache();
        CacheMemDiskNet.Request fromNet = (CacheMemDiskNet.Request) cache.get(FEED, first, 0, "");
        assertEquals(CacheMemDiskNet.Request.REQUEST_TYPE_FROM_NET, fromNet.type);
        // A second get during the fetch returns the same Request and adds the second callback,
        // instead of starting another fetch.
        assertSame(fromNet, cache.get(FEED, second, 0, ""));
        Device.waitUntil(() -> got.size() == 2);
        String feed = (String) got.get(0);
        assertTrue(feed.contains("Star Pose"));
        // Both callbacks receive the very same String object.
        assertSame(feed, got.get(1));
        // Once loaded, get returns the value itself from memory rather than a Request.
        assertSame(feed, cache.get(FEED, first, 0, ""));

        final File onDisk = new File(cache.getFullAbsoluteFileName(FEED));
        Device.waitUntil(() -> onDisk.length() > 0);
        // A new CacheString over the same directory starts with empty memory, so it finds the file
        // on disk and drops the request after delivering.
        CacheString restarted = cache();
        CacheMemDiskNet.Request fromDisk = (CacheMemDiskNet.Request) restarted.get(FEED, first, 0, "");
        assertEquals(CacheMemDiskNet.Request.REQUEST_TYPE_FROM_DISK, fromDisk.type);
        Device.waitUntil(() -> got.size() == 3);
        assertEquals(feed, got.get(2));
        assertNull(restarted.getRequest(FEED));
    }

    /**
     * Writes size zero bytes, then sets the modification time ageSeconds in the past.
     */
    private File file(String name, int size, long ageSeconds) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(System.currentTimeMillis() - ageSeconds * 1000);
        return file;
    }

    @Test
    public void sizePurgeDeletesInListOrderUntilUnderTheLimit() throws Exception {
        File newest = file("disk_a.string.cache.tmp", 300, 10);
        File middle = file("disk_b.string.cache.tmp", 200, 20);
        File oldest = file("disk_c.string.cache.tmp", 100, 30);
        File other = file("notes.txt", 500, 40);
        CacheString cache = cache();
        // The cache files total 600 bytes against a limit of 350. Deleting newest first removes
        // the 300-byte file, which leaves 300 bytes, and the purge stops there. notes.txt lacks
        // the cache suffix, so it is neither counted nor deleted.
        cache.purgeDiskCacheSize(350);
        assertFalse(newest.exists());
        assertTrue(middle.exists() && oldest.exists() && other.exists());
        // A negative limit removes every cache file but still spares notes.txt.
        cache.purgeDiskCacheSize(-1);
        assertFalse(middle.exists() || oldest.exists());
        assertTrue(other.exists());

        // The stats report ample free space for the directory, and setting a 1000-byte limit then
        // keeps the 300-byte cache file.
        ShadowStatFs.registerStats(dir, 4000000, 4000000, 4000000);
        File kept = file("disk_d.string.cache.tmp", 300, 10);
        cache.setDiskCacheSize(1000);
        assertTrue(kept.exists());
    }

    @Test
    public void timePurgeDeletesOnlyStaleCacheFiles() throws Exception {
        // The 700-second-old cache file goes and the 100-second one stays, so the cutoff lies
        // between them. The .bitmap.tmp file is just as old but is not a string cache file.
        File stale = file("disk_a.string.cache.tmp", 10, 700);
        File fresh = file("disk_b.string.cache.tmp", 10, 100);
        File otherStale = file("disk_c.bitmap.tmp", 10, 700);
        cache().purgeDiskCacheTime();
        assertFalse(stale.exists());
        assertTrue(fresh.exists() && otherStale.exists());
    }
}
