/*
 * Fetches data by URL through three tiers: an in-memory map, files in a disk directory, and a
 * network read. It returns either a cached object at once or a Request that reports back later.
 * get() tries memory, then a pending Request in requestHash, then a disk file, then the network.
 * Each new Request is stored in requestHash under the same key memory uses before load() starts
 * its task. When a task finishes, the Request's callbackFxn stores the result in memoryHash,
 * notifies its listeners and drops itself from requestHash, and for network reads it also saves
 * the data to disk. Disk paths resolve under "/" until setDiskDirectoryPath changes the directory.
 */
package com.evtetec.nextdisneystar_goo;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class CacheMemDiskNet {

    public static final int TYPE_DATA_UNKNOWN = 0;

    public static final int TYPE_DATA_BITMAP = 1;

    public static final int TYPE_DATA_STRING = 2;

    /**
     * Chooses the reader in Request.load: bitmap, string, or raw data for any other value;
     * subclasses change it through setType.
     */
    protected int type = TYPE_DATA_BITMAP;

    /**
     * Ends every cache file name and also drives getRegExFileNames, so changing it changes which
     * files the purges delete.
     */
    protected String HDD_SUFFIX = ".cache.tmp";

    protected String HDD_PREFIX = "disk_";

    public static final String EVENT_DELAYED_READ = "CacheMemDiskNet.EVENT_DELAYED_READ";

    /**
     * Event name passed as the first argument to every callback made by Request.doCallback.
     */
    protected String EVENT_DELAY_NAME = EVENT_DELAYED_READ;

    /**
     * Shared instance for getInstance; CacheString keeps its own separate instance field.
     */
    private static CacheMemDiskNet instance = null;

    private static String TAG = "CacheMemDiskNet";

    // PATH AND PREFERENCES
    protected String diskDirectoryPath = "/";                    // the full path on storage to a place where I can save files

    /**
     * 5 MB, that is 5242880; setMemoryCacheSize caps later values at the VM's maximum heap.
     */
    protected int cacheSizeMemBytes = (1024*1024*5);

    /**
     * 20 MB, that is 20971520; getInstance trims the disk files to this size on first use.
     */
    protected int cacheSizeDiskBytes = (1024*1024*20);

    /**
     * 300 seconds until setMemoryStaleTime replaces it.
     */
    protected int timeMemCacheStaleSeconds = (60*5);

    /**
     * 600 seconds; setDiskStaleTime replaces it and at once deletes cache files older than the new
     * value.
     */
    protected int timeDiskCacheStaleSeconds = (60*10);


    //REQUESTS LIST TO CALL BACK
    protected HashMap<String, Request> requestHash = new HashMap<String, Request>();

    // CACHE ---------------------------------------------------------------------------------------

    // MEM CACHE
    protected HashMap<String, MemoryItem> memoryHash =  new HashMap<String, MemoryItem>();

    /**
     * Lazily creates the shared cache and trims its disk files on the first call, against the
     * fresh instance's default directory "/".
     */
    public static CacheMemDiskNet getInstance() {
        if (instance == null) {
            instance = new CacheMemDiskNet();
            instance.purgeDiskCacheSize();
        }
        return instance;
    }


    /**
     * Wraps one cached payload with the time it was stored; kill() nulls the payload, which
     * getObjectFromMemory then treats as a miss and removes.
     */
    protected class MemoryItem {

        protected int timestampSeconds = -1;

        protected String url = null;

        protected Object payload = null;

        protected int sizeInBytes = 0;

        public MemoryItem(String urlItem, Object payloadItem) {
            timestampSeconds = Code.getTimeStampSeconds();
            this.url = urlItem;
            this.payload = payloadItem;
        }

        public int size() {
            return sizeInBytes;
        }

        public Object get() {
            return payload;
        }

        public String url() {
            return url;
        }

        public void kill() {
            timestampSeconds = -1;
            url = null;
            payload = null;
        }

    }

    /**
     * One in-flight read for one URL: it collects listeners, runs a web or disk task, and is
     * itself the Callback those tasks report to. Listeners are held weakly, so one kept alive only
     * by this list may be collected and is then skipped.
     */
    public static class Request implements Callback {

        public static final int REQUEST_TYPE_UNKNOWN = -1;
        public static final int REQUEST_TYPE_DISK_TO_MEMORY = 1;
        public static final int REQUEST_TYPE_FROM_DISK = 2;
        public static final int REQUEST_TYPE_NET_TO_MEMORY = 3;
        public static final int REQUEST_TYPE_NET_TO_DISK = 4;
        public static final int REQUEST_TYPE_FROM_NET = 5;

        protected int timestampSeconds = -1;

        /**
         * Holds the source (FROM_NET or FROM_DISK) and is moved forward by callbackFxn as the
         * result is handled; removeFromList depends on it.
         */
        protected int type = REQUEST_TYPE_UNKNOWN;

        protected String url = null;

        protected CacheMemDiskNet cache = null;

        protected ArrayList<WeakReference<Callback>> requestList = new ArrayList<WeakReference<Callback>>();



        protected WebDataReadTask taskWeb = null;

        protected DiskFileLoad taskFile = null;

        /**
         * reference and tag are passed back unchanged as the second and third extra arguments to
         * every callback.
         */
        protected int reference = -1;

        protected String tag = "";


        /**
         * Static counter shared by all requests; each new web task takes the next number.
         */
        private static int TASK_ID = 0;

        public Request(String url, CacheMemDiskNet cache, int type, int reference, String tag) {
            timestampSeconds = Code.getTimeStampSeconds();
            this.url = url;
            this.cache = cache;
            this.type = type;
            this.reference = reference;
            this.tag = tag;

        }

        private void removeFromList() {
            // Only these types leave requestHash. callbackFxn sets the type before doCallback so
            // that this check matches, for a net read and a disk read alike.
            if ((type == REQUEST_TYPE_FROM_NET) || (type == REQUEST_TYPE_FROM_DISK) || (type == REQUEST_TYPE_NET_TO_MEMORY) || (type == REQUEST_TYPE_DISK_TO_MEMORY) ) {
                cache.removeRequestFromHash(this.url, this);
            }
        }

        /**
         * Adds a listener unless it is null or already present by identity, and returns true only
         * when it was added. Cleared weak references stay in the list and are skipped at callback
         * time.
         */
        public boolean addCallback(Callback callback) {
            boolean result = false;

            if (callback != null) {

                // make sure this callbackfxn hasn't been added before
                int len = requestList.size();
                for (int i = 0; i < len; i++ ) {
                    WeakReference<Callback> cb = requestList.get(i);
                    if (cb.get() == callback) {
                        return result;
                    }
                }

                // add it
                WeakReference<Callback> cb = new WeakReference<Callback>(callback);
                requestList.add(cb);

                result = true;

            }

            return result;

        }

        /**
         * Notifies each live listener with (EVENT_DELAY_NAME, resource, reference, tag). It then
         * clears the list so no listener is called twice, and last drops this request from
         * requestHash if its type allows.
         */
        protected void doCallback(Object resource) {

            int len = requestList.size();

            Log.d(TAG, "CALLING BACK: " + len + " ITEMS");

            for (int i = 0; i < len; i++ ) {
                WeakReference<Callback> cb = requestList.get(i);

                if (cb != null) {
                    Callback callback = cb.get();
                    if (callback != null) {
                        callback.callbackFxn(cache.EVENT_DELAY_NAME, resource, reference, tag);
                    }
                    cb.clear();
                }

            }

            requestList.clear();
            removeFromList();

        }

        /**
         * Starts the task for this request's type; the null checks on taskWeb and taskFile keep a
         * second call from starting another task.
         */
        public void load() {

            if (type == REQUEST_TYPE_FROM_NET) {

                if (taskWeb == null) {

                    // WHICH READER?
                    if (cache.type == TYPE_DATA_BITMAP) {
                        Log.d(TAG, "READ BITMAP");
                        taskWeb = new WebImageReadTask(this, TASK_ID++);
                    }
                    else if (cache.type == TYPE_DATA_STRING) {
                        Log.d(TAG, "READ STRING");
                        taskWeb = new WebPageReadTask(this, TASK_ID++);
                    }
                    else {
                        Log.d(TAG, "READ RAW");
                        taskWeb = new WebDataReadTask(this, TASK_ID++);
                    }

                    // RUN IT
                    taskWeb.execute(url);

                }
            }
            else if (type == REQUEST_TYPE_FROM_DISK) {

                // GET ABSOLUTE PATH
                String filename = cache.getFullAbsoluteFileName(this.url);

                Log.d(TAG, "REQUEST LOADING: " + filename);

                if (taskFile == null) {

                    // WHICH TYPE?
                    int t = DiskFileLoad.TYPE_UNKNOWN;
                    if (cache.type == TYPE_DATA_BITMAP) {
                        t = DiskFileLoad.TYPE_BITMAP;
                    }
                    else if (cache.type == TYPE_DATA_STRING) {
                        t = DiskFileLoad.TYPE_STRING;
                    }

                    taskFile = new DiskFileLoad(filename, this, t );
                    taskFile.execute(url);
                }
            }
            else {
                Log.d(TAG, "UNKNOWN TYPE");
            }
        }

        /**
         * Stops whichever task was started, checking the web task first. It returns false in every
         * case and leaves the request in requestHash.
         */
        public boolean cancel() {
            Log.d(TAG, "CANCELED");
            if (taskWeb != null) {
                taskWeb.cancelRead();
            }
            else if (taskFile != null) {
                taskFile.cancel(true);
            }

            return false;
        }


        /**
         * Receives the finished read, with the result as the first argument, or null when no
         * argument was passed.
         */
        @Override
        public void callbackFxn(String eventName, Object... args) {

            Log.d(TAG, eventName);

            Object o = null;
            if (args.length > 0) {
                o = args[0];
            }

            // read in from the net
            if (type == REQUEST_TYPE_FROM_NET) {

                Log.d(TAG, "READ IN: " + o);

                // add to list
                type = REQUEST_TYPE_NET_TO_MEMORY;
                // A null result is stored too; getObjectFromMemory later treats that entry as a
                // miss and removes it.
                cache.addObjectToMemory(url, o);

                // call back
                doCallback(o);

                // add to the disk
                type = REQUEST_TYPE_NET_TO_DISK;
                // Passes this request as the save's callback. By then type is NET_TO_DISK, so any
                // call made back into callbackFxn matches neither branch and only logs.
                cache.addObjectToDisk(url, o, this);
            }

            // read in from disk
            else if (type == REQUEST_TYPE_FROM_DISK) {

                // add to list
                type = REQUEST_TYPE_DISK_TO_MEMORY;
                // Disk reads are not written back to disk, so only memory is filled here.
                cache.addObjectToMemory(url, o);

                // call back
                doCallback(o);

            }
        }

        /**
         * Clears every weak reference and drops the list, the cache link and both task links;
         * running tasks are not cancelled here.
         */
        public void kill() {

            if (requestList  != null) {
                int len = requestList.size();
                for (int i = 0; i < len; i++ ) {
                    WeakReference<Callback> callback = requestList.get(i);
                    callback.clear();
                }
                requestList.clear();
                requestList = null;
            }

            timestampSeconds = -1;

            cache = null;

            taskWeb = null;

            taskFile = null;

        }


    }





    // empty constructor
    public CacheMemDiskNet() {

    }

    // RETRIEVE ITEM----------------------------------------------------------------------------

    public Object get(String url, Callback callback) {
        // Same lookup with reference 0 and an empty tag.
        return get(url, callback, 0, "");
    }

    /**
     * Looks in memory, then a pending request, then disk, then the network, always passing an
     * empty tag. A memory hit returns the cached object with no callback made; any other path
     * returns the Request that will call back later. It never returns null, since the network step
     * always creates a Request.
     */
    public Object get(String url, Callback callback, int reference) {

        Log.d(TAG, "requesting: '" + url + "'");

        Object obj = null;

        // get it from memory?
        obj = getObjectFromMemory(url);

        // get it from a running request?
        if (obj == null) {
            obj = getObjectFromRequest(url, callback);

            // get it from disk?
            if (obj == null) {
                obj = getObjectFromDisk(url, callback, reference, "");

                // get from net?
                if (obj == null) {
                    obj = getObjectFromNet(url, callback, reference, "");
                }
            }
        }

        return obj;
    }

    /**
     * Same chain as above, but passes the caller's tag to any new request. A pending request keeps
     * its own reference and tag, so a second caller joining it gets the first caller's values
     * back.
     */
    public Object get(String url, Callback callback, int reference, String tag) {

        Log.d(TAG, "requesting: '" + url + "'");

        Object obj = null;

        // get it from memory?
        obj = getObjectFromMemory(url);

        // get it from a running request?
        if (obj == null) {
            obj = getObjectFromRequest(url, callback);

            // get it from disk?
            if (obj == null) {
                obj = getObjectFromDisk(url, callback, reference, tag);

                // get from net?
                if (obj == null) {
                    obj = getObjectFromNet(url, callback, reference, tag);
                }
            }
        }

        return obj;
    }

    // takes a callback and forces a net read every time
    public Object getSource(String url, Callback callback, int reference, String tag) {

        // Skips memory and disk. The new request replaces any pending one in requestHash, and the
        // older request's later removal leaves the new one in place because removeRequestFromHash
        // compares identity.
        return getObjectFromNet(url, callback, reference, tag);

    }

    // retrieves immediately from memory, never returns a callback or times or does any intensive stuff
    public Object getImmediate(String url) {
        // No request or task is started; null means the URL is not in memory.
        return getObjectFromMemory(url);
    }


    protected Object getObjectFromMemory(String url) {

        Log.d(TAG, "getObjectFromMemory");

        String key = getMemHashFromURL(url);

        Object obj = null;

        MemoryItem o = memoryHash.get(key);

        if (o != null) {
            obj = o.get();
            // An entry whose payload is null counts as a miss and is removed, so the lookup falls
            // through to the other tiers.
            if (obj == null) {
                deleteObjectFromMemory(url);
            }
        }

        return obj;
    }

    protected Request getObjectFromRequest(String url, Callback callback) {

        Log.d(TAG, "getObjectFromRequest");

        // A pending request for the same URL gets this caller added, so one read serves all
        // callers; the Request is returned instead of data.
        Request req = getRequest(url);

        // if I found a request, add a callback
        if (req != null) {
            req.addCallback(callback);
        }

        return req;
    }

    protected Request getObjectFromDisk(String url, Callback callback, int reference, String tag) {

        Request req = null;

        Log.d(TAG, "getObjectFromDisk");

        // gets the absolute filename based on the URL
        String filename = getFullAbsoluteFileName(url);

        // checks if the file exists
        boolean fileExists = (new File(filename)).exists();

        // start the file reading and access the requesthashmap?
        if (fileExists) {
            Log.d(TAG, "FOUND FILE " + filename);

            // add a request to the list
            req = new Request(url, this, Request.REQUEST_TYPE_FROM_DISK, reference, tag);
            // Only whether the file exists is checked, not its age; the stale time applies only
            // through purgeDiskCacheTime.
            addRequestToHash(url, req);
            req.addCallback(callback);
            req.load();
        }

        return req;
    }

    protected Request getObjectFromNet(String url, Callback callback, int reference, String tag) {

        Log.d(TAG, "getObjectFromNet");

        // Registered before load(), so a get() for the same URL while the read runs joins this
        // request.
        Request req = new Request(url, this, Request.REQUEST_TYPE_FROM_NET, reference, tag);
        addRequestToHash(url, req);
        req.addCallback(callback);
        req.load();

        return req;
    }

    /**
     * Returns the removed item, or null when the key was absent.
     */
    protected Object deleteObjectFromMemory(String url) {

        String key = getMemHashFromURL(url);

        // remove the last one if it exists
        MemoryItem o = memoryHash.get(key);

        if (o != null) {
            memoryHash.remove(key);
        }

        return o;
    }

    // ----------------------------------------------------------------
    // CONFIGURATION
    // ----------------------------------------------------------------

    // returns the max memory
    private int getMaxMem() {
        // Heap limit of the VM, used to cap setMemoryCacheSize.
        return (int) Runtime.getRuntime().maxMemory();
    }


    // returns the max disk
    private int getMaxDisk() {
        // Half of the free bytes on the cache directory's file system; for example, 1000 free
        // blocks of 4096 bytes give 4096000 and a limit of 2048000.
        StatFs stat = new StatFs(getDiskDirectoryPath());
        // Capped at Integer.MAX_VALUE, so more than 4 GB free does not wrap the int limit.
        return (int) Math.min((Math.max((long) stat.getFreeBlocks() * stat.getBlockSize(), 29)) / 2, Integer.MAX_VALUE);
    }

    // STRING UTILS---------------------------------------------------------

    // percent-encodes every char a filename can't hold (and '%' itself), so two URLs never share a name
    private String removeBadCharsFromString(String str) {

        // Uri.encode keeps '*' as an unreserved char, so it is escaped here by hand.
        return Uri.encode(str).replace("*", "%2A");

    }

    // takes a URL and turns it into a memory hash key without invalid characters
    protected String getMemHashFromURL(String str) {

        // For example "mem_http%3A%2F%2Fa.com%2Fx.png". requestHash uses this key too.
        return "mem_" + removeBadCharsFromString(str);

    }

    // takes a URL and turns it into a disk file name without invalid characters
    protected String getDiskFileNameFromURL(String str) {

        // For example "disk_http%3A%2F%2Fa.com%2Fx.png.cache.tmp".
        return HDD_PREFIX + removeBadCharsFromString(str) + HDD_SUFFIX;

    }

    protected void setType(int type) {

        this.type = type;
    }
    protected int getType() {
        return type;
    }

    /**
     * Returns the pending request for the URL, or null when none is in requestHash.
     */
    public Request getRequest(String url) {
        String key = getMemHashFromURL(url);
        return requestHash.get(key);
    }

    // ----------------------------------------------------------------
    // DISK FUNCTIONS
    // ----------------------------------------------------------------


    public String getDiskDirectoryPath() {
        return diskDirectoryPath;
    }

    /**
     * Appends a trailing '/' when missing so file names can be concatenated; for example
     * "/sdcard/cache" becomes "/sdcard/cache/". A null argument leaves the path unchanged.
     */
    public void setDiskDirectoryPath(String pathString) {
        if (pathString != null) {
            diskDirectoryPath = pathString;
            if (!(diskDirectoryPath.substring(diskDirectoryPath.length()-1, diskDirectoryPath.length()).equalsIgnoreCase("/"))) {
                diskDirectoryPath = diskDirectoryPath + "/";
            }
        }
    }

    /**
     * Example: directory "/c/" and URL "a" give "/c/disk_a.cache.tmp".
     */
    public String getFullAbsoluteFileName(String url) {
        return getDiskDirectoryPath() + getDiskFileNameFromURL(url);
    }

    public int getMemoryCacheSize() {
        return cacheSizeMemBytes;
    }
    /**
     * Caps the new limit at the VM's maximum heap before the memory purge runs; asking for 1 GB on
     * a 256 MB heap stores 256 MB.
     */
    public void setMemoryCacheSize(int sizeInBytes) {
        cacheSizeMemBytes = sizeInBytes;
        cacheSizeMemBytes = Math.min(cacheSizeMemBytes, getMaxMem());
        purgeMemCacheSize(getMemoryCacheSize());
    }

    public int getDiskCacheSize() {
        return cacheSizeDiskBytes;
    }
    /**
     * Caps the new limit at half the free disk space, then deletes matching files down to it;
     * asking for 50 MB with 30 MB free stores 15 MB.
     */
    public void setDiskCacheSize(int sizeInBytes) {
        cacheSizeDiskBytes = sizeInBytes;
        cacheSizeDiskBytes = Math.min(cacheSizeDiskBytes, getMaxDisk());
        purgeDiskCacheSize(getDiskCacheSize());
    }


    public int getMemoryStaleTime() {
        return timeMemCacheStaleSeconds;
    }
    public void setMemoryStaleTime(int timeSeconds) {
        timeMemCacheStaleSeconds = timeSeconds;
        purgeMemCacheTime(timeMemCacheStaleSeconds);
    }

    public int getDiskStaleTime() {
        return timeDiskCacheStaleSeconds;
    }
    public void setDiskStaleTime(int timeSeconds) {
        timeDiskCacheStaleSeconds = timeSeconds;
        purgeDiskCacheTime(timeDiskCacheStaleSeconds);
    }


    // ----------------------------------------------------------------
    // MEMORY CLASS METHODS
    // ----------------------------------------------------------------

    protected void addObjectToMemory(String url, Object object) {

        // get the hash key
        String key = getMemHashFromURL(url);

        // get the object size
        int sizeBytes = 0;

        // Size is counted in units of 1024: a bitmap whose getByteCount is 40960 gives 40, and a
        // 100-char string gives 100*16/1024 = 1. Any other object type counts as 0.
        if (object instanceof Bitmap) {
            Bitmap bmp = ((Bitmap) object);
            sizeBytes = (bmp.getByteCount() / 1024);
        }
        else if (object instanceof String) {
            String s = ((String) object);
            sizeBytes = ((s.length() * 16) / 1024);
        }

        Log.d(TAG, "addObjectToMemory " + url + "  (" + sizeBytes + ")");

        // make room for it, then put it in the memory hash
        makeRoomForMemory(sizeBytes);
        // put replaces any earlier item for the same URL.
        MemoryItem item = new MemoryItem(url, object);
        memoryHash.put(key, item);

    }

    // purges the cache to leave room for the new ones.
    protected void makeRoomForMemory(int addSizeBytes) {

        // The limit is the configured size minus the new item's size, floored at 0; for example
        // 5242880 - 40 gives 5242840.
        purgeMemCacheSize( Math.max(getMemoryCacheSize() - addSizeBytes, 0) );

    }

    protected void purgeMemCacheSize(int limitSizeBytes) {


    }


    protected void purgeMemCacheTime(int timeSeconds) {


    }


    // ----------------------------------------------------------------
    // DISK CLASS METHODS
    // ----------------------------------------------------------------


    protected void addObjectToDisk(String url, Object object, Callback callback) {

        // get the filename
        String filename = getFullAbsoluteFileName(url);

        // save to disk
        Log.d(TAG, "SAVING TO: " + filename);

        // Writes through a DiskFileSave task, handing it the callback this method was given.
        DiskFileSave saver = new DiskFileSave(object, filename, callback);
        saver.execute();

    }

    // purges the disk cache to leave room for the new ones.
    protected void makeRoomForDisk(int addSizeBytes) {

        // Same floor-at-zero limit as makeRoomForMemory, applied to the disk size.
        purgeDiskCacheSize( Math.max(getDiskCacheSize() - addSizeBytes, 0) );

    }

    protected void purgeDiskCacheSize() {
         // Trims to the configured disk size; getInstance calls this once on creation.
         purgeDiskCacheSize(getDiskCacheSize());
    }

    protected void purgeDiskCacheSize(int limitSizeBytes) {

        Log.d(TAG, "purgeDiskCacheSize: " + limitSizeBytes + "---------------------------------------------------- ");

        // get all files from the directory in the order they should be deleted
        File[] listFile = Code.getFileListOrderedModifiedBiggestFirst(getDiskDirectoryPath());

        // A null or empty listing leaves the directory untouched.
        if ((listFile != null) && (listFile.length != 0)) {

            // get regex to find these files
            String regEx = getRegExFileNames();

            // get the size of all files
            int size = 0;
            // Only files whose names match the suffix pattern count toward the total or can be
            // deleted.
            for (int i = 0; i < listFile.length; i++ ) {
                String testString = listFile[i].getName();
                if (testString.matches(regEx)) {
                    Log.d(TAG, "FOUND " + testString);
                    size += listFile[i].length();
                }
            }

            Log.d(TAG, "TOTAL FILE SIZES: " + size);

            // delete files in list order until under the max
            for (int i = 0; (i < listFile.length) && (size > limitSizeBytes); i++ ) {

                // Deletes in the helper's list order and stops once the total is at or under the
                // limit. If matching files are listed as 8, 6 and 4 MB with a 10 MB limit, the
                // total of 18 drops to 10 after the first deletion and the loop ends.
                String testString = listFile[i].getName();
                if (testString.matches(regEx)) {
                    Log.d(TAG, "DELETED " + testString);
                    // subtract its size
                    size -= listFile[i].length();
                    // delete
                    listFile[i].delete();
                }

            }


        }
    }


    protected void purgeDiskCacheTime() {
        purgeDiskCacheTime(getDiskStaleTime());
    }

    protected void purgeDiskCacheTime(int timeSeconds) {

        Log.d(TAG, "purgeDiskCacheTime: " + timeSeconds + "---------------------------------------------------- ");

        // the cache directory and the pattern of its file names
        File directory = new File(getDiskDirectoryPath());
        String regEx = getRegExFileNames();

        // delete the ones that are older than timeSeconds
        if (directory.isDirectory()) {

            // A path that is not a directory leaves everything in place.
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length ; i++ )   {

                File f = files[i];
                String testString = files[i].getName();

                // kill it
                if (testString.matches(regEx)) {
                    // Deletes a file only when its age from Code.getFileExistSeconds is strictly
                    // greater than timeSeconds.
                    if (Code.getFileExistSeconds(f) > timeSeconds) {
                        f.delete();
                    }
                }

            }
        }

    }

    protected String getRegExFileNames() {

        // get regex to find these files
        String regEx = HDD_SUFFIX.replaceAll("\\.", "\\\\.");
        // With ".cache.tmp" this gives ".*\.cache\.tmp$". The prefix is not part of the pattern,
        // so any name ending in the suffix matches, including CacheString's ".string.cache.tmp"
        // files when both caches share a directory.
        return ".*" + regEx + "$";
    }


    // ----------------------------------------------------------------
    // REQUEST HASH CLASS METHODS
    // ----------------------------------------------------------------

    protected void addRequestToHash(String url, Request request) {
        String key = getMemHashFromURL(url);
        Log.d(TAG, "addRequestToHash " + request);
        // put overwrites any pending request for the same key.
        requestHash.put(key, request);
    }

    protected void removeRequestFromHash(String url, Request request) {
        String key = getMemHashFromURL(url);
        Log.d(TAG, "removeRequestFromHash " + request);
        // Removes only if the stored request is this one, so a finishing request cannot evict a
        // newer request for the same URL.
        if (requestHash.get(key) == request) {
            requestHash.remove(key);
        }
    }

}
