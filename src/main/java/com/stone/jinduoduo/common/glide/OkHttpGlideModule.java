/*
 * Glide app module that replaces the loaders for GlideUrl models, so network images stream through
 * the OkHttp-based factory and its shared client; it also turns off manifest module parsing.
 */
package com.stone.jinduoduo.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

@kotlin.Metadata
public final class OkHttpGlideModule extends com.bumptech.glide.module.AppGlideModule {
  public void registerComponents(Context context, Glide glide, Registry registry) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(glide, "glide");
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(registry, "registry");
    super.registerComponents(context, glide, registry);
    // replace removes Glide's default GlideUrl loaders before it adds this factory.
    registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class, new OkHttpUrlLoaderFactory(null, 1, null));
  }
  
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
