/*
 * A mutable holder for one Glide Request. It is null until setRequest is called.
 */
package com.mivorio.dev518376.app526581;

import com.bumptech.glide.request.Request;

/**
 * Holds the Glide request of a load, so that it can be cleared later.
 */
public class GlideRequest {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
