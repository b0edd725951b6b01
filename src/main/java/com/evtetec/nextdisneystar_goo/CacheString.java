/*
 * Cache variant whose reads decode strings and whose disk files end in ".string.cache.tmp", with a
 * singleton separate from the base class.
 */
package com.evtetec.nextdisneystar_goo;

public class CacheString extends CacheMemDiskNet {


    private static CacheString instance = null;

    public static CacheString getInstance() {
        if (instance == null) {
            instance = new CacheString();
        }
        return instance;
    }


    public CacheString() {

        EVENT_DELAY_NAME = CacheMemDiskNet.EVENT_DELAYED_READ;
        HDD_SUFFIX = ".string.cache.tmp";
        setType(TYPE_DATA_STRING);
    }


}
