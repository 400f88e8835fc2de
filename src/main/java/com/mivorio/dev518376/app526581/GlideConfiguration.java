/*
 * Glide module that asks Glide to decode images as ARGB_8888 instead of a smaller pixel format; it
 * registers no extra components.
 */
package com.mivorio.dev518376.app526581;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
   @Override
   public final void applyOptions(Context context, GlideBuilder builder) {
      builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
   }

   @Override
   public void registerComponents(Context context, Glide glide) {
   }
}
