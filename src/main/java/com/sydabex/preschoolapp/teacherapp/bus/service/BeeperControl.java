/*
 * Prints "beep" plus the counter i every ten seconds on a one-thread scheduler, starting ten
 * seconds after the call, and a second task cancels that repeat after an hour, so each call gives
 * about 360 beeps.
 */
package com.sydabex.preschoolapp.teacherapp.bus.service;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BeeperControl {

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    int i=0;
    private Context context;

    public void beepForAnHour(Context context) {
        this.context=context;

        final Runnable beeper = new Runnable() {
            public void run() {
                System.out.println("beep" +i);
            }
        };
        final ScheduledFuture<?> beeperHandle =
                scheduler.scheduleAtFixedRate(beeper, 10, 10, TimeUnit.SECONDS);
        // Each call adds its own pair of tasks to the same single scheduler thread, so beeps from
        // overlapping calls take turns on it.
        scheduler.schedule(new Runnable() {
            public void run() { beeperHandle.cancel(true); }
        }, 60 * 60, TimeUnit.SECONDS);
    }
}
