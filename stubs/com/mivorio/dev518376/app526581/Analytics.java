// Stand-in for the analytics service, which is not rebuilt here: each event goes to the log.
package com.mivorio.dev518376.app526581;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
