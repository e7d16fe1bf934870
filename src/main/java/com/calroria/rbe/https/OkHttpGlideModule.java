/*
 * Glide is switched to fetch URLs through OkHttp: registerComponents maps GlideUrl to InputStream
 * through OkHttpUrlLoader.Factory, in place of Glide's own loader for that pair. The empty
 * applyOptions keeps Glide's default settings.
 */
package com.calroria.rbe.https;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * Makes Glide load URLs through OkHttp (declared in the manifest's meta-data, where Glide finds
 * its modules).
 */
public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
