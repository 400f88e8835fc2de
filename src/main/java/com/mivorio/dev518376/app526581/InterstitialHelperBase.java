/*
 * Holds static audio state shared across the app. Its receiver watches a player-state broadcast
 * and, on Paused while awaitingPlayback is set, stores the broadcast's audio item in
 * currentAudioItem and clears the flag.
 */
package com.mivorio.dev518376.app526581;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean awaitingPlayback;
    static AudioServiceReceiver audioReceiver;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if("".equals(intent.getAction())) {
                    String state = intent.getStringExtra("");
                    // The state extra is parsed with PlayerState.valueOf, which throws for a name
                    // that is not one of the enum's constants.
                    switch(AudioPlayer.PlayerState.valueOf(state)) {
                        case Paused:
                            // Paused falls through to an empty default; every other state is
                            // ignored.
                            if(awaitingPlayback) {
                                InterstitialHelperBase.currentAudioItem = intent.getParcelableExtra("");
                                awaitingPlayback = false;
                            }
                        default:
                    }
                }
            }

        }
    }
}
