/*
 * Single-method listener through which cache requests deliver results and extra arguments.
 */
package com.evtetec.nextdisneystar_goo;

public interface Callback {
    void callbackFxn(String eventName, Object... args);
}
