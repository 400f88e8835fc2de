// Stand-in for the ad service's configuration: only the placement that the app names.
package com.mivorio.dev518376.app526581;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacement {
        CONTENT
    }
}
