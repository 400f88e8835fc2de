/*
 * Tests the web screen through its WebView without loading real pages. Each test gets a fresh
 * activity from setUp; start rebuilds it with another Intent. The tests call the installed
 * WebViewClient and chrome client callbacks themselves. They read the results from Robolectric's
 * records of loaded urls, started Intents, toasts and dialogs. Calling strict makes unresolvable
 * Intents throw, which is what reaches the activity's toast fallbacks.
 */
package com.mivorio.dev518376.app526581;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * Extra key carrying a page path for the screen to open, as the app links below set it.
     */
    private static final String PAGE = "com.mivorio.dev518376.app526581.NAVIGATION_PAGE";
    /**
     * Base url of the screen's pages in the app's assets.
     */
    private static final String ASSETS = "file:///android_asset/Website646090/";

    private ActivityController<Website646090> controller;
    private Website646090 activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        start(new Intent(RuntimeEnvironment.getApplication(), Website646090.class));
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so the WebView
        // exists and its first page is loaded before any assertion.
        controller = Robolectric.buildActivity(Website646090.class, intent).setup();
        activity = controller.get();
        webView = activity.webView;
        // The tests call this client's callbacks directly instead of letting the WebView navigate.
        client = shadowOf(webView).getWebViewClient();
    }

    private Intent next() {
        // Removes and returns the oldest Intent recorded by startActivity, or null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String url() {
        // The argument of the latest loadUrl; reload and goBack leave it unchanged, so they are
        // counted separately.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private void strict() {
        // From here on, startActivity throws ActivityNotFoundException when no activity resolves
        // the Intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Loads index.html, the page of the extra, or the saved WebView history when recreated. */
    @Test
    public void loadsStartPage() {
        assertEquals(ASSETS + "index.html", url());
        shadowOf(webView).pushEntryToHistory(ASSETS + "page2.html");
        // recreate saves and restores instance state into a new activity. Its new WebView must
        // reopen page2.html, the entry pushed last, not index.html.
        controller.recreate();
        assertEquals(ASSETS + "page2.html", shadowOf(controller.get().webView).getLastLoadedUrl());
        // The extra starts with a slash and ASSETS ends with one, yet the result has one slash:
        // /page2.html becomes ASSETS plus page2.html.
        start(new Intent(RuntimeEnvironment.getApplication(), Website646090.class).putExtra(PAGE, "/page2.html"));
        assertEquals(ASSETS + "page2.html", url());
    }

    /** Each scheme starts its intent, and shows its own toast when no app handles it. */
    @Test
    public void schemesStartIntentsOrToast() {
        String[][] cases = {
            {"tel:5550100", Intent.ACTION_DIAL, "dialer_not_available"},
            {"sms:5550100", Intent.ACTION_SENDTO, "no_app_found_to_open_url"},
            {"mailto:a@b.c", Intent.ACTION_VIEW, "no_email_clients_configured"},
            {"geo:1,2", Intent.ACTION_VIEW, "no_app_found_to_open_map_location"},
            {"market://details?id=x", Intent.ACTION_VIEW, "no_app_found_to_open_market_link"},
            {"vnd.youtube:abc", Intent.ACTION_VIEW, "no_app_found_to_open_url"},
        };
        // Without strict mode every Intent is recorded whether or not anything handles it, so this
        // loop checks the action and that the url becomes the data unchanged.
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(webView, c[0]));
            Intent intent = next();
            assertEquals(c[0], c[1], intent.getAction());
            assertEquals(c[0], intent.getDataString());
        }
        strict();
        // In strict mode nothing resolves, so each url must still be consumed and show the toast
        // named in the third column, found by resource name.
        for (String[] c : cases) {
            assertTrue(client.shouldOverrideUrlLoading(webView, c[0]));
            int id = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            assertEquals(c[0], activity.getString(id), ShadowToast.getTextOfLatestToast());
            // Resetting makes a case that shows no toast fail, instead of matching the previous
            // case's toast.
            ShadowToast.reset();
        }
    }

    /** App links open the named screen with its page, or toast when the screen does not exist. */
    @Test
    public void appLinksOpenScreens() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Gallery72230"));
        assertEquals(Gallery72230.class.getName(), next().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Website646090/page2.html"));
        Intent intent = next();
        assertEquals(Website646090.class.getName(), intent.getComponent().getClassName());
        assertEquals("/page2.html", intent.getStringExtra(PAGE));
        assertTrue(client.shouldOverrideUrlLoading(webView, "mivorio://Nowhere"));
        // Strict mode is off, so this failure comes from the activity's own check that the screen
        // exists. Nothing is started, and the toast names the url.
        assertNull(next());
        assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    /** Web links pass through, about:blank replays the last link, and an empty url is consumed. */
    @Test
    public void aboutBlankReplaysLastLink() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:5550100"));
        // Discards the dial Intent so that the next one read comes from the replay.
        next();
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        Intent intent = next();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5550100", intent.getDataString());
        // A web link returns false, leaving the WebView to load it.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://example.com/a"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        // Once the last link is a web link, about:blank replays it with loadUrl and starts no
        // Intent.
        assertEquals("http://example.com/a", url());
        assertNull(next());
        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
    }

    /** An error of the current page loads about:blank and offers Retry; others are ignored. */
    @Test
    public void errorOfCurrentPageOffersRetry() {
        // This marks page2.html as the current page; url() still shows index.html, loaded at
        // setup.
        client.onPageStarted(webView, ASSETS + "page2.html", null);
        // A failure of some other url, such as a resource of the page, must change nothing and
        // show no dialog.
        client.onReceivedError(webView, -2, "down", "http://other.example/x.js");
        assertEquals(ASSETS + "index.html", url());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        client.onReceivedError(webView, -2, "down", ASSETS + "page2.html");
        assertEquals("about:blank", url());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click is handled through a posted message, so the looper is idled before
        // page2.html loads again.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(ASSETS + "page2.html", url());
    }

    /** Refresh reloads the current page, the item expands while loading, and Back goes back. */
    @Test
    public void refreshLoadingAndBack() {
        MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, ASSETS + "page2.html", null);
        // The refresh item's action view stays expanded from onPageStarted until onPageFinished.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, ASSETS + "page2.html");
        assertFalse(refresh.isActionViewExpanded());
        webView.loadUrl("about:blank");
        // With about:blank showing, refresh loads the page last started, page2.html, instead of
        // reloading the blank page.
        activity.onOptionsItemSelected(refresh);
        assertEquals(ASSETS + "page2.html", url());
        shadowOf(webView).setCanGoBack(true);
        // Back is consumed and becomes goBack only because the WebView can go back, as set above.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    /** Downloads open by url and type, falling back to the url alone when no app takes that. */
    @Test
    public void downloadOpensUrl() {
        String file = "http://example.com/f.pdf";
        // The arguments are url, user agent, content disposition, MIME type and content length.
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(file, intent.getDataString());
        assertEquals("application/pdf", intent.getType());
        strict();
        // The filter accepts a VIEW Intent with an http url and no type. In strict mode the typed
        // Intent therefore finds no activity and the url-only fallback does. CATEGORY_DEFAULT is
        // needed because startActivity adds it to implicit Intents.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(activity, Gallery72230.class), filter);
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "ua", "", "application/pdf", 10);
        intent = next();
        assertEquals(file, intent.getDataString());
        assertNull(intent.getType());
    }

    /** Geolocation is denied, the quota doubles, and a gone renderer drops the WebView safely. */
    @Test
    public void chromeClientAndRenderer() {
        List<Object> answers = new ArrayList<>();
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://o.example",
                (origin, allow, retain) -> { answers.add(origin); answers.add(allow); answers.add(retain); });
        // The callback records origin, allow and retain, so the answer must be the origin with
        // both flags false.
        assertEquals(List.of("https://o.example", false, false), answers);
        long[] quota = {0};
        // The arguments are url, database identifier, current quota 1, estimated size 500 and
        // total quota 600. 1000 is twice the estimated size, not twice the current quota.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("u", "db", 1, 500, 600, q -> quota[0] = q);
        assertEquals(1000, quota[0]);
        WebView old = webView;
        // Returning true reports the lost renderer as handled; the activity must drop its field
        // and destroy the old view.
        assertTrue(client.onRenderProcessGone(webView, null));
        assertNull(activity.webView);
        assertTrue(shadowOf(old).wasDestroyCalled());
        // Back with no WebView must return without throwing; nothing more is asserted.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
