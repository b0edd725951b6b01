/*
 * Plain JUnit tests of Dispatch, which keeps callbacks by event name. alertAll calls each callback
 * registered for a name and returns how many it called. The first test goes through adding,
 * refusing duplicates and null, removing one, removing all, and a callback that removes itself
 * while being alerted. The second checks that a callback held by nothing else is dropped once the
 * garbage collector clears it.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DispatchTest {

    /**
     * Records each call in order, so the test checks both the order of calls and the arguments
     * passed.
     */
    private final List<String> heard = new ArrayList<>();
    private final Callback first = (event, data) -> heard.add("first " + event + Arrays.toString(data));
    private final Callback second = (event, data) -> heard.add("second " + event + Arrays.toString(data));

    @Test
    public void listenersAreAddedAlertedRemovedAndKilledByEventName() {
        Dispatch dispatch = new Dispatch();
        assertTrue(dispatch.addCallback("go", first));
        // Adding the same callback twice, or adding null, returns false and registers nothing.
        assertFalse(dispatch.addCallback("go", first));
        assertFalse(dispatch.addCallback("go", null));
        assertTrue(dispatch.addCallback("go", second));
        assertTrue(dispatch.addCallback("stop", first));

        // Only the two "go" callbacks run, and each receives the arguments 1 and "x". The callback
        // registered under "stop" is not called.
        assertEquals(2, dispatch.alertAll("go", 1, "x"));
        assertEquals(Arrays.asList("first go[1, x]", "second go[1, x]"), heard);

        assertTrue(dispatch.removeCallback("go", first));
        assertFalse(dispatch.removeCallback("go", first));
        assertEquals(1, dispatch.alertAll("go"));

        assertTrue(dispatch.removeAll("go"));
        // removeAll returns true only when the name still had callbacks.
        assertFalse(dispatch.removeAll("go"));
        assertEquals(0, dispatch.alertAll("go"));
        assertEquals(1, dispatch.alertAll("stop"));

        // A callback that unregisters itself during the alert that reaches it.
        Callback leaving = new Callback() {
            @Override
            public void callbackFxn(String eventName, Object... args) {
                dispatch.removeCallback(eventName, this);
            }
        };
        dispatch.addCallback("stop", leaving);
        dispatch.addCallback("stop", second);
        // Three callbacks are counted in this round even though one of them leaves during it, and
        // second still runs after it. The next round counts two.
        assertEquals(3, dispatch.alertAll("stop"));
        assertEquals("second stop[]", heard.get(heard.size() - 1));
        assertEquals(2, dispatch.alertAll("stop"));
    }

    /**
     * Kept in its own method so that no local variable in the test keeps the callback reachable.
     */
    private static WeakReference<Callback> addPassing(Dispatch dispatch) {
        Callback passing = new Callback() {
            @Override
            public void callbackFxn(String eventName, Object... args) {
            }
        };
        dispatch.addCallback("go", passing);
        return new WeakReference<>(passing);
    }

    @Test
    public void collectedListenersAreDropped() throws Exception {
        Dispatch dispatch = new Dispatch();
        dispatch.addCallback("go", first);
        WeakReference<Callback> passing = addPassing(dispatch);
        // Makes up to 50 collection attempts and stops as soon as the weak reference is cleared.
        // The count of one that follows assumes the collection happened.
        for (int i = 0; i < 50 && passing.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertEquals(1, dispatch.alertAll("go"));
        assertTrue(dispatch.removeCallback("go", first));
        // first has been removed and the collected callback has been dropped, so nothing is left
        // under "go".
        assertFalse(dispatch.removeAll("go"));
    }
}
