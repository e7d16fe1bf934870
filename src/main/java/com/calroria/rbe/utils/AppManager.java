/*
 * Tracks the app's activities through the lifecycle callbacks. Created activities join a static
 * list, resumed ones move to its end and destroyed ones leave it, so the last entry is the last
 * one resumed. A static counter rises on start and falls on stop, so it stays above zero while any
 * screen is started. The state is static and shared by all instances, and MiscUtils reads it
 * through the static getters.
 */
package com.calroria.rbe.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, newest last, and how many of them are started. The application
 * registers it for the activity lifecycle.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds each activity until onActivityDestroyed removes it.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static int startedCount = 0;

    /** A new application (a new process) starts with no screens. */
    public AppManager() {
        activities.clear();
        startedCount = 0;
    }

    public static Activity getTopActivity() {
        // Gives null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The screen the user sees, the same as the top one. */
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static int getStartedCount() {
        return startedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // For example, the list [A, B] becomes [B, A] when A resumes, so A is on top. An activity
        // missing from the list is not added here.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Start and stop come in pairs, so the count returns to 0 when every screen is stopped.
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
