/*
 * Schedules a repeating task on a java.util.Timer background thread and passes each tick, with a
 * running count, to an optional Callback; start() replaces any earlier timer, stop() cancels it,
 * and kill() also drops all references.
 */
package com.evtetec.nextdisneystar_goo;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class Ticker
{
    private static final String TAG = "Ticker";
    public static final String EVENT_TICK = "Ticker.EVENT_TICK";
    /**
     * start() never resets this, so a restart continues the count; the first tick reports 0
     * because tick() increments only after the callback.
     */
    int time = 0;
    int rate = 1000;
    TimerTask task;
    Timer timer = new Timer();
    Callback callback = null;
    
    public Ticker( int rateInMilliseconds )
    {
        rate( rateInMilliseconds );
    }

    private void tick()
    {
        if( callback != null )
        {
            callback.callbackFxn( EVENT_TICK, time );
        }
        time++;
    }
    
    public void setCallback( Callback cb )
    {
        callback = cb;
    }

    public void rate( int rateInMilliseconds )
    {
        rate = rateInMilliseconds;
    }

    public void start()
    {
        try
        {
            stop();
            // A cancelled Timer cannot schedule again, so every start needs a new one, and a
            // changed rate takes effect only here.
            timer = new Timer();
            task = new TimerTask()
            {
                @Override public void run()
                {
                    tick();
                }
            };
            // The first tick runs at once and later ones follow rate ms apart; a rate of 0 or less
            // makes schedule throw, which the catch only logs.
            timer.schedule( task, 0, rate );

        }
        catch( Exception e )
        {
            Log.d( TAG, "don't care 2" );
            Log.d( TAG, "" + e );
        }
    }
    
    public void stop()
    {
        try
        {
            timer.cancel();
            timer.purge();
        }
        catch( Exception e )
        {
            Log.d( TAG, "don't care 1" );
            Log.d( TAG, "" + e );
        }
    }
    
    public void kill()
    {
        stop();
        
        time = -1;
        rate = -1;
        timer = null;
        task = null;
        callback = null;
    }
}
