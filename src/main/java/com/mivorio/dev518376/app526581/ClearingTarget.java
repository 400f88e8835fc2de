/*
 * A Glide Target that draws nothing: it ignores every load and lifecycle callback and keeps only
 * the request slot, which it hands to the wrapped GlideRequest through getRequest and setRequest.
 * getSize is the one callback that does anything.
 */
package com.mivorio.dev518376.app526581;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {
    private GlideRequest request;

    public ClearingTarget(GlideRequest request) {
        this.request = request;
    }

    @Override
    public final void onLoadCleared(Drawable errorDrawable) {
        // No-op
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        // No-op
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        // No-op
    }

    @Override
    public final void onResourceReady(Z resource, com.bumptech.glide.request.animation.GlideAnimation<? super Z> glideAnimation) {
        // No-op
    }

    @Override
    public final void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        // Reports Integer.MIN_VALUE as both width and height to the callback and then throws
        // IllegalArgumentException, so whoever calls getSize gets the exception after the callback
        // has already run.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final Request getRequest() {
        return request.getRequest();
    }

    @Override
    public final void setRequest(Request request) {
        this.request.setRequest(request);
    }

    @Override
    public final void onStart() {
        // No-op
    }

    @Override
    public final void onStop() {
        // No-op
    }

    @Override
    public final void onDestroy() {
        // No-op
    }

}
