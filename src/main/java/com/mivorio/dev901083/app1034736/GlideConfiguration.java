package com.mivorio.dev901083.app1034736;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Glide module whose builder settings apply to every image load in the app.
 */
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public void a(GlideBuilder builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
