package com.mivorio.dev518376.app526581;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * colorMatrix is applied as a ColorMatrixColorFilter to each drawable shown here. The last
 * resource is kept so a new matrix and start/stop reach it later.
 */
public class ColorFilterTarget extends com.bumptech.glide.f.b.c {

    private ColorMatrix colorMatrix;
    private int loopCount = -1;
    private com.bumptech.glide.load.resource.a.b gifDrawable;

    public ColorFilterTarget(ImageView target, ColorMatrix colorMatrix) {
        super(target);
        this.colorMatrix = colorMatrix;
    }

    private void setDrawable(com.bumptech.glide.load.resource.a.b drawable) {
        ((ImageView)h).setImageDrawable(drawable);
    }

    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        // A null matrix leaves the current drawable's filter in place; only drawables shown
        // afterwards stay unfiltered.
        if (null != gifDrawable) {
            if (colorMatrix != null) {
                ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                // The drawable is mutated first so the filter does not spread to other drawables
                // that share its state.
                gifDrawable.mutate();
                gifDrawable.setColorFilter(colorFilter);
                gifDrawable.a(loopCount);
                setDrawable(gifDrawable);
            }
        }
    }

    @Override
    public final void b() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    @Override
    public final void c() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
        if (!resource.a()) {
            // Both ratios must be within 0.05 of square, e.g. a 100x104 view (0.96) with a 64x64
            // drawable. A zero height gives Infinity or NaN, which fails the test.
            float viewRatio = (float) ((ImageView)h).getWidth() / ((ImageView)h).getHeight();
            float drawableRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();

            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView)h).getWidth());
            }
        }
        if (resource != null && colorMatrix != null) {
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        super.a(resource, glideAnimation);
        // Kept so that b(), c() and setColorMatrix act on the resource shown now.
        gifDrawable = resource;
        resource.a(loopCount);
        resource.start();
    }

    @Override
    public final void c(Drawable drawable) {
        if (drawable != null && colorMatrix != null) {
            ColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
        }
        ((ImageView)h).setImageDrawable(drawable);
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public void a(Drawable errorDrawable) {
        super.a(errorDrawable);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c glideAnimation) {
        // This raw overload forwards to the typed one, so any other resource type fails at the
        // cast.
        a((com.bumptech.glide.load.resource.a.b) resource, glideAnimation);
    }

    @Override
    public final void a(Object resource) {
        this.setDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }
}
