package com.mivorio.dev518376.app526581;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Only the request is kept, in the GlideRequest passed in. Every load callback below is a no-op.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {
    private GlideRequest request;

    public ClearingTarget(GlideRequest request) {
        this.request = request;
    }

    @Override
    public final void a(Drawable errorDrawable) {
        // No-op
    }

    @Override
    public final void b(Drawable placeholder) {
        // No-op
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        // No-op
    }

    @Override
    public final void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {
        // No-op
    }

    @Override
    public final void a(com.bumptech.glide.f.b.g cb) {
        // The callback receives Integer.MIN_VALUE for both values before the exception ends the
        // call, so this path must not be reached.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final b_2 a() {
        return request.getRequest();
    }

    @Override
    public final void a(b_2 request) {
        this.request.setRequest(request);
    }

    @Override
    public final void b() {
        // No-op
    }

    @Override
    public final void c() {
        // No-op
    }

    @Override
    public final void e_() {
        // No-op
    }

}
