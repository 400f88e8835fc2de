/*
 * Stateless Uri helpers for the web screen. prepare returns the uri it is given, and
 * toBrowsableUri rewrites a link of another scheme to http.
 */
package com.mivorio.dev518376.app526581;

import android.net.Uri;

/**
 * Gives the Uris that the web screen's intents open.
 */
public final class IntentFactory {
    private IntentFactory() {
    }

    /**
     * The Uri that the intent opens. The code is the caller's own and opaque: it is not read here.
     */
    public static Uri prepare(Uri uri, int code) {
        return uri;
    }

    /**
     * A link of another scheme as a browser opens it, e.g. itms://example.com/a gives
     * http://example.com/a.
     */
    public static Uri toBrowsableUri(Uri uri) {
        return Uri.parse("http://" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }
}
