/*
 * Looks up at run time, by name or by the package manager, the ad slot view id and the theme an
 * activity runs with.
 */
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up the resources that a screen is configured with.
 */
public final class ConfigResolver {
    private ConfigResolver() {
    }

    /**
     * The id of the screen's ad slot view.
     */
    public static int resolve(Context context) {
        // getIdentifier returns 0 when the package has no id named contentAdLayout, so callers
        // must handle 0.
        return context.getResources().getIdentifier("contentAdLayout", "id", context.getPackageName());
    }

    /**
     * The theme the activity runs with, else the application's.
     */
    public static int resolveThemeId(Context context) {
        // The context must be an Activity, because the cast throws ClassCastException otherwise
        // and that exception is not caught here.
        try {
            // the activity's own theme, or the application's when it has none
            return context.getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Used when the package manager does not know the activity's component.
            return context.getApplicationInfo().theme;
        }
    }
}
