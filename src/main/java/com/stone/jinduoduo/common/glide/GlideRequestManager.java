package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b.h;
import com.bumptech.glide.b.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Hands out GlideRequestBuilder instances in place of the base builder type.
 */
public class GlideRequestManager extends l {
  public GlideRequestManager(e_2 glide, h lifecycle, m treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }
  
  /**
   * Builds the subclass builder from this manager's aqB and arv fields.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> N(Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<ResourceType>(this.aqB, this, resourceClass, this.arv);
  }
  
  /**
   * The base-typed methods forward to the typed ones, so both entry points give the same builder.
   */
  public k aU(String model) {
    return loadString(model);
  }
  
  public k e(byte[] bytes) {
    return loadBytes(bytes);
  }
  
  public k rj() {
    return asBitmap();
  }
  
  public k rk() {
    return asGif();
  }
  
  public k rl() {
    return asDrawable();
  }
  
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder)super.rj();
  }
  
  public GlideRequestBuilder<com.bumptech.glide.load.d.e.c_2> asGif() {
    return (GlideRequestBuilder)super.rk();
  }
  
  /**
   * Options that are not already a GlideRequestOptions are copied into a new one before being
   * passed on. As a result, this method only ever passes a GlideRequestOptions to the superclass.
   */
  protected void b(com.bumptech.glide.e.e options) {
    if (options instanceof com.stone.jinduoduo.common.glide.GlideRequestOptions) {
      super.b(options);
      return;
    } 
    super.b(new GlideRequestOptions().c(options));
  }
  
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder)super.rl();
  }
  
  public GlideRequestBuilder<Drawable> loadBytes(byte[] bytes) {
    return (GlideRequestBuilder)super.e(bytes);
  }
  
  public GlideRequestBuilder<Drawable> loadString(String model) {
    return (GlideRequestBuilder)super.aU(model);
  }
}
