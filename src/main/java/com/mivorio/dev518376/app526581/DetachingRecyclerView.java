/*
 * Subclass of RecyclerView whose three constructors only pass their arguments to the superclass
 * and which releases its adapter whenever the view leaves the window.
 */
package com.mivorio.dev518376.app526581;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that drops its adapter when it is detached from the window.
 */

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also removes and recycles the views already shown, so no item views stay
        // bound after detach.
        swapAdapter(null, true);
    }
}
