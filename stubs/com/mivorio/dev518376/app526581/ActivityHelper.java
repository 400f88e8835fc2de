// Stand-in for the interstitial ad service, which is not rebuilt here: it never has an
// interstitial to show.
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;

public final class ActivityHelper extends InterstitialHelperBase {
    private ActivityHelper() {
    }

    /**
     * True on a large or xlarge screen.
     */
    public static boolean isTablet() {
        int size = MivorioApplication.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * No interstitial is ever loaded.
     */
    public static boolean shouldShowInterstitial() {
        return false;
    }

    /**
     * Shows no ad. As after a real one, playback is awaited and the audio receiver listens, once.
     */
    public static void showInterstitial(Activity activity) {
        awaitingPlayback = true;
        if (audioReceiver == null) {
            audioReceiver = new AudioServiceReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
            localBroadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        }
    }
}
