/*
 * The single point through which screens start activities. It forwards the intent unchanged to
 * startActivity.
 */
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {
    private Navigator() {
    }

    public static void open(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
