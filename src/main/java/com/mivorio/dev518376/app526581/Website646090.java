/*
 * Shows a web page in a WebView. onCreate configures JavaScript, storage, cookies, zoom and
 * downloads, then picks the start page from an intent extra, saved state or a string resource.
 * LinkWebViewClient sends every navigation through handleUrl: app links and the tel, sms, mailto,
 * geo, market and youtube schemes go to other apps as intents, and the rest load in the view. It
 * records lastUrl so that an about:blank navigation can replay it. Page callbacks set loading and
 * currentUrl, which the refresh menu item and the retry dialog use. GeoChromeClient parks
 * geolocation prompts in geoCallback and geoOrigin until onRequestPermissionsResult answers
 * request code 1.
 */
package com.mivorio.dev518376.app526581;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** @noinspection CanBeFinal, deprecation*/ // deprecation is due to setDatabasePath & setPluginState
public class Website646090 extends MivorioActivity {

    /**
     * Set in onCreate and set to null in onRenderProcessGone, so every later use checks for null
     * first.
     */
    WebView webView;

    /**
     * Both permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * -1 means not yet resolved; onCreate resolves it only in that case.
     */
    int themeId = -1;

    private static MivorioActivity.ParentResolver navHelper = new MivorioActivity.ParentResolver();
    private int savedIndex = -1;
    /**
     * While false, sms and smsto links go to launchIntent. While true, handleUrl sends every
     * scheme not matched earlier to the browsable-URI branch.
     */
    private boolean customSchemeHandling = false;
    /**
     * True from onPageStarted until onPageFinished. onCreateOptionsMenu reads it so that a menu
     * built during a load still shows progress.
     */
    private boolean loading = false;
    /**
     * While false, onCreate leaves the geolocation setting off and GeoChromeClient denies every
     * prompt.
     */
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
    /**
     * The last page started other than about:blank. Refresh and Retry reload it, because the view
     * itself may be showing the blank page.
     */
    private String currentUrl;
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Set in onResume and cleared in onPause; the retry dialog is shown only while it is true.
     */
    private boolean resumed;

    /**
     * Null until the options menu is created, so each use checks it.
     */
    MenuItem refreshItem;

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method, an
     * access failure or an exception thrown inside the method is swallowed, so the call simply
     * does nothing in those cases.
     */
    private void invokeWebViewMethod(String methodName) {
        try {
            if (webView == null) return;
            final Class<?>[] classes = new Class<?>[0];
            Method m = WebView.class.getMethod(methodName, classes);
            final Object[] arguments = new Object[0];
            m.invoke(webView, arguments);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
    }

    /**
     * Expanding the action view marks a load in progress; onPageFinished collapses it again.
     */
    protected final void updateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Website646090_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (themeId == -1) {
            themeId = ConfigResolver.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Website646090_activity_title);
        
        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("com.mivorio.dev518376.app526581.NAVIGATION_PAGE");
        }

        // Must run before the CookieSyncManager.getInstance calls in onResume, onPause and
        // onPageFinished, because getInstance throws if no instance was created.
        CookieSyncManager.createInstance(this);

        webView = (WebView) findViewById(R.id.webView1);

        // Set before any load so that geolocation prompts and quota requests reach
        // GeoChromeClient.
        webView.setWebChromeClient(new GeoChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the app's package name, giving its private databases
        // folder.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // The mixed-content and third-party cookie APIs exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // setPluginState is only available above SDK level 7.
        if (Build.VERSION.SDK_INT > 7) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Zoom controls stay hidden, so zooming works by pinch gestures alone while zoomEnabled is
        // true.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // A download is handed to any app that can view its URL and MIME type. If none exists, the
        // same URL is opened through DeviceCapabilities.openUrl instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    DeviceCapabilities.openUrl(webView.getContext(), url);
                }
            }
        });
        if (url != null && !url.equals("")) {
            webView.loadUrl("file:///android_asset/Website646090" + url);
        } else if (null != savedInstanceState) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Website646090_webview_content));
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // A load may already be running when the menu is built, so the progress view is expanded
        // at once.
        if (loading) {
            updateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Only when there is no history left, or the
        // view is gone, does the key reach the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // currentUrl is preferred over reload(), because after an error the view holds
                    // about:blank and reload() would reload only the blank page.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView through reflection and stops cookie syncing. Clearing resumed blocks
        // the retry dialog while the activity is in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Answers only a prompt parked by GeoChromeClient. Access is granted only if the
                // result array is non-empty and every entry is granted: {GRANTED, DENIED} gives
                // false, and an empty array from an interrupted request also gives false.
                if (null != geoCallback && geoOrigin != null) {
                    boolean success = false;
                    if (grantResults.length > 0) {
                        success = true;
                        for (int i : grantResults) {
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                success = false;
                                break;
                            }
                        }
                    }
                    geoCallback.invoke(geoOrigin, success, false);
                    // Clearing the pending prompt keeps a later result from answering it a second
                    // time. Without a pending prompt, the result falls through to super.
                    geoCallback = null;
                    geoOrigin = null;
                    return;
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        // Counterpart of onPause: resumes the WebView, restarts cookie syncing and allows the
        // retry dialog again.
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saves the WebView's back and forward history, which onCreate restores when no URL
            // extra is supplied.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    final class GeoChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if ((android.support.v4.content.ContextCompat.checkSelfPermission(Website646090.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        && (android.support.v4.content.ContextCompat.checkSelfPermission(Website646090.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    callback.invoke(origin, true, false);
                } else {
                    // The callback and origin are parked so that the permission result or the
                    // dialog buttons can answer the page later.
                    geoCallback = callback;
                    geoOrigin = origin;
                    // When no rationale is needed, the system request is made directly. Otherwise
                    // a dialog explains the reason first, and its OK button makes the same
                    // request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Website646090.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(Website646090.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ActivityCompat.requestPermissions(Website646090.this,
                                locationPermissions,
                                1);
                    } else {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website646090.this,
                                                locationPermissions,
                                                1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel answers the page with a denial.
                                        geoCallback.invoke(geoOrigin, false, false);
                                    default:
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without pressing a button also denies
                                // access, so the page always gets an answer.
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Website646090.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogListener)
                                .setNegativeButton(android.R.string.cancel, dialogListener);
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                             long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB yields a 10 MB
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    final class LinkWebViewClient extends WebViewClient {
        /**
         * The last link this client routed, whether handled by an intent or loaded in the view.
         * The about:blank branch of handleUrl replays it.
         */
        String lastUrl = "";

        private boolean launchIntent(Uri uri, String scheme) {
            // Recorded before the attempt, so even a failed launch can be replayed. On any
            // exception a toast is shown and false is returned; handleUrl does not use the result.
            lastUrl = uri.toString();
            try {
                Intent i = DeviceCapabilities.createIntent(uri, scheme);
                startActivity(i);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        private boolean launchIntentWithMessage(String action, Uri uri, int errorMessageResource) {
            lastUrl = uri.toString();
            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception e) {
                // An errorMessageResource of 0 means failing quietly, with no toast.
                if (errorMessageResource != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageResource, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Returning true tells the WebView not to load the URL; returning false lets it load. When
         * customSchemeHandling is true, that branch returns on every path, so the asset and
         * about:blank checks after it run only while the flag is false.
         */
        private boolean handleUrl(final WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtil.isAppLink(uri)) {
                if (!DeviceCapabilities.openAppLink(Website646090.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url, UriUtil.getDisplayUrl(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // Converted to a dial URI and sent with ACTION_DIAL, which opens the dialer with
                // the number filled in and does not place the call.
                Uri target = IntentFactory.prepare(UriUtil.toDialUri(uri), 5432);
                launchIntentWithMessage(Intent.ACTION_DIAL, target, R.string.dialer_not_available);
                return true;
            } else if (!customSchemeHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                uri = IntentFactory.prepare(uri, 5432);
                launchIntent(uri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                Uri target = IntentFactory.prepare(uri, 5418);
                launchIntentWithMessage(Intent.ACTION_VIEW, target, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                Uri target = IntentFactory.prepare(uri, 5418);
                launchIntentWithMessage(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                Uri target = IntentFactory.prepare(uri, 5432);
                launchIntentWithMessage(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                Uri target = IntentFactory.prepare(uri, 5383);
                launchIntentWithMessage(Intent.ACTION_VIEW, target, R.string.no_app_found_to_open_url);
                return true;
            } else if (customSchemeHandling) {
                Uri replacementUri = null;
                String replacementUrl = null;
                try {
                    // check if this is a URI we can handle; if so, return false so we don't interfere
                    if (UriUtil.isWebUri(uri)) {
                        lastUrl = url;
                        return false;
                    }
                    // there is a useful link even if an exception happens later
                    replacementUri = IntentFactory.toBrowsableUri(uri);
                    replacementUrl = replacementUri.toString();
                    try {
                        DeviceCapabilities.openUrl(view.getContext(), replacementUrl);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }
                    lastUrl = replacementUrl;
                } catch (Exception ignored) {
                    // Give some information to the user that we couldn't handle it
                    if (UriUtil.isWebUri(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtil.formatUrl(UriUtil.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (replacementUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtil.getDisplayUrl(replacementUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = replacementUrl;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtil.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                }
                return true;
            } else if ("file:///android_asset/webkit/".equals(url)) {
                // let the WebView load this page itself
                return false;
            } else if ("about:blank".equalsIgnoreCase(url)) {
                // We've gotten a URL we can't handle, handle the last url we know about
                uri = Uri.parse(lastUrl);
                boolean isCustomScheme = false;
                if (null != uri) {
                    scheme = uri.getScheme();
                    isCustomScheme = "mivorio".equals(scheme)
                            || "tel".equals(scheme)
                            || "mailto".equals(scheme)
                            || "geo".equals(scheme)
                            || "market".equals(scheme)
                            || "vnd.youtube".equals(scheme)
                            || "sms".equals(scheme)
                            || "smsto".equals(scheme);
                }
                if (isCustomScheme) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }
                return true;
            } else {
                // Every other URL is recorded and left for the WebView to load.
                lastUrl = url;
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            // Writes cookies collected during this page to storage when the load finishes.
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                // Clearing history after the blank page makes canGoBack false, so Back leaves the
                // activity instead of stepping into the failed page.
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped here, so currentUrl keeps pointing at the real page for
            // refresh and retry.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            loading = true;
            updateRefreshItem();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both onReceivedError versions lead into showRetryDialog; it reacts only when the
            // failing URL is the current page.
            showRetryDialog(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This version can report failures for subresources too; comparing against currentUrl
            // in showRetryDialog filters those out.
            String failingUrl = request.getUrl().toString();
            showRetryDialog(view, failingUrl);
        }

        private void showRetryDialog(final WebView view, final String url) {
            if (currentUrl != null && currentUrl.equals(url)) {
                // The blank page replaces the WebView's own error page. The dialog is shown only
                // if the activity is resumed and not finishing.
                view.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Website646090.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (currentUrl != null) {
                                // currentUrl still holds the failed page, because onPageStarted
                                // did not store about:blank.
                                view.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The dead WebView is destroyed and its field set to null, so later refresh, back and
            // lifecycle calls skip it. Returning true reports the crash as handled, so the app
            // process keeps running.
            if (null != webView) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed without loading, and lastUrl takes that value.
            if ((url == null) || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }
    }
}
