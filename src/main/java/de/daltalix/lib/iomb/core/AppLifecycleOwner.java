package de.daltalix.lib.iomb.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Stands in for ProcessLifecycleOwner where no androidx.startup provider attached that one: it
 * follows the application's activities and moves to STARTED when the first one starts and back to
 * CREATED (ON_STOP) when the last one stops. Its events arrive on the main thread, like the
 * activity callbacks that drive them.
 */
public final class AppLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    /**
     * Replaced on each attach; get returns null before the first one.
     */
    private static AppLifecycleOwner current;

    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private int startedActivities = 0;

    private AppLifecycleOwner() {
    }

    /**
     * Follows the given application from now on; activities started before this are not counted.
     */
    public static synchronized void attach(Application application) {
        // Earlier owners stay registered with their application but are no longer handed out.
        current = new AppLifecycleOwner();
        application.registerActivityLifecycleCallbacks(current);
    }

    static synchronized AppLifecycleOwner get() {
        return current;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 reports ON_START; further activities just raise the count.
        if (startedActivities == 1) registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activities started before attach were never counted; without this guard their stop would
        // drive the count below zero.
        if (startedActivities == 0) return;
        startedActivities--;
        // Only the step to 0 reports ON_STOP, which the library reads as the app going to the
        // background.
        if (startedActivities == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
