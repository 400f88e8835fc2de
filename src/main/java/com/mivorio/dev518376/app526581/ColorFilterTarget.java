/*
 * Shows Glide drawables in an ImageView with a ColorMatrix filter applied. onResourceReady wraps
 * near-square static images in a SquaringDrawable, applies the filter and keeps the resource in
 * gifDrawable. onStart, onStop and setColorMatrix then act on that kept drawable. Every drawable
 * that goes through the public setDrawable is filtered too.
 */
package com.mivorio.dev518376.app526581;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorFilterTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget {

    private ColorMatrix colorMatrix;
    /**
     * Passed to setLoopCount on each new resource; -1 is the value Glide's GlideDrawable uses to
     * loop forever.
     */
    private int loopCount = -1;
    private com.bumptech.glide.load.resource.drawable.GlideDrawable gifDrawable;

    public ColorFilterTarget(ImageView target, ColorMatrix colorMatrix) {
        super(target);
        this.colorMatrix = colorMatrix;
    }

    private void setDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        view.setImageDrawable(drawable);
    }

    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        // With no resource loaded yet, the matrix is only stored for the next load. A null matrix
        // is stored but leaves the filter already on the current drawable in place.
        if (null != gifDrawable) {
            if (colorMatrix != null) {
                ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                gifDrawable.mutate();
                gifDrawable.setColorFilter(colorFilter);
                gifDrawable.setLoopCount(loopCount);
                setDrawable(gifDrawable);
            }
        }
    }

    @Override
    public final void onStart() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public final void onStop() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
        if (!resource.isAnimated()) {
            // Worked example: a 300x310 view gives about 0.968 and a 200x200 image gives 1.0. Both
            // are within 0.05 of 1, so the image is squared to the view width of 300. A zero
            // height makes the ratio Infinity or NaN, so the check fails and the image is not
            // squared.
            float viewRatio = (float) view.getWidth() / view.getHeight();
            float drawableRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();

            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, view.getWidth());
            }
        }
        if (resource != null && colorMatrix != null) {
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            // mutate keeps the filter on this drawable's own state rather than on state it may
            // share with other drawables from the same source.
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        // Glide's ImageView target shows the resource; when it goes through setResource, the
        // filter set just above is already in place.
        super.onResourceReady(resource, glideAnimation);
        // Kept so that onStart(), onStop() and setColorMatrix act on the resource shown now.
        gifDrawable = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        if (drawable != null && colorMatrix != null) {
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        view.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
        super.onLoadCleared(errorDrawable);
    }

    @Override
    protected final void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource) {
        // Resolves to the private GlideDrawable overload, so the image is set without another
        // filter pass.
        this.setDrawable(resource);
    }
}
