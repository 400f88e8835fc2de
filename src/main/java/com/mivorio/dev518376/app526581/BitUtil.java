package com.mivorio.dev518376.app526581;

/**
 * Utilities for working with bitmasks.
 */
public final class BitUtil {

    /**
     * Return whether the flag bit (bit 3) is turned on in a given int value.
     */
    public static boolean isFlagSet(int value) {
        // The mask is 8; for example, value 12 (binary 1100) returns true.
        return ((value & (1 << 3)) != 0);
    }
}
