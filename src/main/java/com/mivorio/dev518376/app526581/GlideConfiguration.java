package com.mivorio.dev518376.app526581;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
   @Override
   public final void a(f_2 builder) {
      // Decode every image Glide loads as full 32-bit ARGB_8888.
      builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
   }
}
