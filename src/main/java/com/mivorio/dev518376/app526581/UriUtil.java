/*
 * Stateless link helpers. The scheme checks ignore case, toDialUri and formatUrl reshape strings,
 * and getDisplayUrl decodes escapes.
 */
package com.mivorio.dev518376.app526581;

import android.net.Uri;

/**
 * Tells links apart and gives them the forms that dialling and messages need.
 */
public final class UriUtil {
    private UriUtil() {
    }

    /**
     * A link to one of the app's own screens, such as mivorio://Gallery72230.
     */
    public static boolean isAppLink(Uri uri) {
        // Compares the scheme ignoring case and returns false when the uri has no scheme.
        return "mivorio".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * The tel: Uri that ACTION_DIAL takes, e.g. tel://5550100 gives tel:5550100.
     */
    public static Uri toDialUri(Uri uri) {
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }

    /**
     * The link as a person reads it, with its escapes decoded.
     */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * The url without its http or https prefix and trailing slash, as a failure message shows it.
     */
    public static String formatUrl(String url) {
        return url.replaceFirst("(?i)^https?://", "").replaceFirst("/$", "");
    }
}
