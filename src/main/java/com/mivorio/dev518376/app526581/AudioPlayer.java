/*
 * Holds one player state enum, whose only value is Paused.
 */
package com.mivorio.dev518376.app526581;

/**
 * The audio service's player, as its broadcasts name its states.
 */
public class AudioPlayer {
    public enum PlayerState {
        Paused
    }
}
