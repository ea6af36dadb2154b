/*
 * Records the foreground Activity from its onResume until its onPause, and moves the float ball
 * into it.
 */
package com.talvemex.fqgamesdk.utils;

import android.app.Activity;

import com.talvemex.fqgamesdk.ball.view.FloatBallManager;

import java.lang.ref.WeakReference;

// Keeps the game's resumed Activity, and takes the float ball along into it.
public class LifecycleHelper {

    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    public static void onResume(Activity activity) {
        resumed = new WeakReference<>(activity);
        FloatBallManager.getInstance().attachToActivity(activity);
    }

    public static void onPause(Activity activity) {
        // It clears only when the pausing Activity is still the recorded one, so a late pause of
        // an older screen cannot wipe a newer one.
        if (resumed.get() == activity) {
            resumed.clear();
        }
    }

    public static Activity getResumedActivity() {
        return resumed.get();
    }
}
