/*
 * Static helpers that query the wallpaper service and build or start intents for links: plain view
 * links, messaging links and the app's own mivorio screen links. openAppLink maps a link's host to
 * a class name in the app package and checks that the package manager resolves it. It then passes
 * any page path as an extra and opens the screen through Navigator.
 */
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * What this device lets the app do, and the intents that hand links to other apps.
 */
public final class DeviceCapabilities {
    private static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app526581.NAVIGATION_PAGE";

    private DeviceCapabilities() {
    }

    /**
     * True where this device does not let the app set a wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        // Uses the context stored by MivorioApplication, so it must run after the application's
        // onCreate, before which that context is null.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }

    /**
     * Opens the url in another app; ActivityNotFoundException reaches the caller.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent that hands an sms or smsto link to a messaging app.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Opens the screen that a mivorio link names: the host is the activity's class in this package,
     * and a path is the page that the screen opens (mivorio://Website646090/page2.html).
     * False when no such screen exists.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        String screen = uri.getHost();
        if (screen == null) return false;
        // Example: host Website646090 gives the class name Website646090 in the package of
        // MivorioApplication.
        Intent intent = new Intent().setClassName(activity, MivorioApplication.class.getPackage().getName() + "." + screen);
        // Resolving first lets an unknown host return false instead of making startActivity throw.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) return false;
        String page = uri.getPath();
        if (page != null && page.length() > 1) {
            intent.putExtra(NAVIGATION_PAGE, page);
        }
        Navigator.open(activity, intent);
        return true;
    }
}
