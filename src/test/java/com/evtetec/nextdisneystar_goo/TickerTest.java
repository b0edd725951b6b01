/*
 * A plain JUnit test, without Robolectric, of starting, stopping, restarting and killing a Ticker.
 * Its callback fires asynchronously, so events are collected in a synchronized list and the test
 * polls and sleeps before each check.
 */
package com.evtetec.nextdisneystar_goo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TickerTest {

    private final List<Object> ticks = Collections.synchronizedList(new ArrayList<>());

    /**
     * Polls at most 200 times, 10 ms apart (about 2 s), and returns quietly on timeout, leaving
     * the assertions that follow to fail.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && ticks.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void ticksCountFromZeroUntilStoppedOrKilled() throws Exception {
        Ticker ticker = new Ticker(5);
        ticker.setCallback((event, args) -> ticks.add(event + " " + args[0]));
        ticker.start();
        waitFor(3);
        ticker.stop();
        Thread.sleep(30);
        // The count is taken 30 ms after stop, and it must not grow in the next 50 ms.
        int stopped = ticks.size();
        assertEquals(Ticker.EVENT_TICK + " 0", ticks.get(0));
        assertEquals(Ticker.EVENT_TICK + " 2", ticks.get(2));
        Thread.sleep(50);
        assertEquals(stopped, ticks.size());

        // After a restart, counting goes on from where it stopped: the tick at index stopped
        // carries the value stopped, not 0.
        ticker.start();
        waitFor(stopped + 1);
        assertEquals(Ticker.EVENT_TICK + " " + stopped, ticks.get(stopped));
        // After kill no further ticks arrive. The final count is above the stopped count because
        // the restart produced at least one tick.
        ticker.kill();
        Thread.sleep(30);
        int killed = ticks.size();
        Thread.sleep(50);
        assertEquals(killed, ticks.size());
        assertTrue(killed > stopped);
    }
}
