package com.dueeeke.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/**
 * Stand-in for DKPlayer 3.x's PlayerUtils: helpers shared by the player and its controls.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** The Activity a view's context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String stringForTime(int timeMs) {
        int totalSeconds = Math.max(0, timeMs) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
