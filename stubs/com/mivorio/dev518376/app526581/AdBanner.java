// Stand-in for the banner ad service, which is not rebuilt here: it shows no ad.
package com.mivorio.dev518376.app526581;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    /**
     * No ad: the slot is left empty and gone.
     */
    public static void show(Activity activity, LinearLayout slot, AdConfig.AdPlacement placement) {
        if (slot != null) {
            slot.removeAllViews();
            slot.setVisibility(View.GONE);
        }
    }
}
