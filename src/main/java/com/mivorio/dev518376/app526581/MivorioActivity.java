/*
 * Subclasses supply the layout, analytics names and flags through the abstract methods. onCreate
 * applies the detail style, calls super.onCreate, sets the content view, shows or hides the action
 * bar, enables Up when the parent is reachable and then records an analytics event. The options
 * menu lists the other screens of activity_000_classes. Selections go through Navigator, and Up
 * reopens the first parent class above a cleared stack.
 */
package com.mivorio.dev518376.app526581;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The base of the app's screens: theme, action bar ("toolbar"), Up and the top-level navigation.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Up goes to the first class of getParentClassNamesArray(), when it loads and is another class.
     */
    public static class ParentResolver {
        /**
         * Returns false for a null or empty array and for a class that cannot load. It also
         * returns false when the first parent is the activity's own class, so a screen never gets
         * Up to itself.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames == null || classNames.length == 0) return false;
            try {
                // Class.forName resolves the name through the caller's class loader, so a
                // misspelled name falls to the catch below.
                return Class.forName(classNames[0]) != activity.getClass();
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    protected abstract void setContentView();

    /**
     * This and the activity type are passed to Analytics.trackEvent in onCreate, the type first.
     */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    /**
     * Governs both the Up arrow set in onCreate and whether Home is handled in
     * onOptionsItemSelected.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Fully qualified class names. Up uses only index 0, so a true isParentReachable needs at
     * least one entry here.
     */
    public abstract String[] getParentClassNamesArray();

    protected int getDetailOverridesResId() {
        // The style applied to detail screens, which a subclass may override to pick another.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called by the ad service when a delayed ad can load.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must be applied before super.onCreate and setContentView, so the window and
        // the views inflated afterwards see the overriding attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // getActionBar is null when the theme has no action bar, and then no bar setting is
        // applied.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The same flag decides in onOptionsItemSelected whether Home is handled.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        Analytics.trackEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /**
     * One item for each top-level screen of activity_000_classes other than this one.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        PackageManager packageManager = getPackageManager();
        for (String className : getResources().getStringArray(R.array.activity_000_classes)) {
            // Skips the running screen so the menu never offers it to itself.
            if (className.equals(getClass().getName())) continue;
            ComponentName component = new ComponentName(this, className);
            try {
                // The label comes from the manifest entry. A name not declared there throws
                // NameNotFoundException and is left out of the menu.
                CharSequence label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
                menu.add(label).setIntent(new Intent().setComponent(component));
            } catch (PackageManager.NameNotFoundException e) {
                // not a screen of this app
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Reads index 0 of getParentClassNamesArray, so isParentReachable may return true only
            // when that array has an entry.
            Intent parent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP brings back an existing parent instance and finishes the screens above it
            // instead of stacking a new copy.
            Navigator.open(this, parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        // Items built in onCreateOptionsMenu carry their screen's intent. Any other item falls
        // through to super.
        if (item.getIntent() != null) {
            Navigator.open(this, item.getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
