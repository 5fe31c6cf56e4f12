/*
 * Glide configuration hook that makes image decoding prefer ARGB_8888 and gives Glide a disk cache
 * in the app's internal cache directory; it registers no custom components.
 */
package com.belretor.advance.application.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideImageModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 25 * 1024 * 1024 = 26,214,400; the value is in bytes, the unit the disk cache factory
        // takes.
        int cacheSizeMegaBytes = 25 * 1024 * 1024; // 25 MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSizeMegaBytes));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // register ModelLoaders here.
    }
}
