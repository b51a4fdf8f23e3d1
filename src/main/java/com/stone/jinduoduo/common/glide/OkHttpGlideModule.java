package com.stone.jinduoduo.common.glide;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.c.o;

import java.io.InputStream;

@a.Metadata
public final class OkHttpGlideModule extends com.bumptech.glide.c.a_2 {
  public void a(Context context, e_2 glide, j registry) {
    a.d.b.f.l(context, "context");
    a.d.b.f.l(glide, "glide");
    a.d.b.f.l(registry, "registry");
    super.a(context, glide, registry);
    // Registers OkHttpUrlLoaderFactory for InputStream loads. Mask 1 makes it use the shared,
    // lazily built client instead of the null argument.
    registry.b(com.bumptech.glide.load.c.g.class, InputStream.class, (o)new OkHttpUrlLoaderFactory(null, 1, null));
  }
  
  public boolean qS() {
    return false;
  }
}
