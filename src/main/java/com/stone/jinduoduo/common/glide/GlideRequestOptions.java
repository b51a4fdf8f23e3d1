package com.stone.jinduoduo.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Every override only casts the superclass result to this type so that chained calls keep it. A
 * cast throws ClassCastException if the superclass returns anything that is not a
 * GlideRequestOptions. New chained methods need the same kind of override.
 */
public final class GlideRequestOptions extends com.bumptech.glide.e.e implements Cloneable {
  public GlideRequestOptions a(j strategy) {
    return (GlideRequestOptions)super.a(strategy);
  }
  
  public GlideRequestOptions a(l<Bitmap> transformation) {
    return (GlideRequestOptions)super.a(transformation);
  }
  
  public GlideRequestOptions aR(int width, int height) {
    return (GlideRequestOptions)super.aR(width, height);
  }
  
  public GlideRequestOptions aU(boolean enabled) {
    return (GlideRequestOptions)super.aU(enabled);
  }
  
  public GlideRequestOptions aV(boolean enabled) {
    return (GlideRequestOptions)super.aV(enabled);
  }
  
  public GlideRequestOptions ab(Class<?> resourceClass) {
    return (GlideRequestOptions)super.ab(resourceClass);
  }
  
  public GlideRequestOptions b(i priority) {
    return (GlideRequestOptions)super.b(priority);
  }
  
  public GlideRequestOptions b(com.bumptech.glide.load.b.i cacheStrategy) {
    return (GlideRequestOptions)super.b(cacheStrategy);
  }
  
  public <T> GlideRequestOptions b(h<T> option, T value) {
    return (GlideRequestOptions)super.b(option, value);
  }
  
  public GlideRequestOptions c(com.bumptech.glide.e.e options) {
    return (GlideRequestOptions)super.c(options);
  }
  
  /**
   * clone delegates to uO so that the result keeps the subclass type.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return uO();
  }
  
  public GlideRequestOptions er(int resourceId) {
    return (GlideRequestOptions)super.er(resourceId);
  }
  
  public GlideRequestOptions es(int resourceId) {
    return (GlideRequestOptions)super.es(resourceId);
  }
  
  public GlideRequestOptions j(com.bumptech.glide.load.g key) {
    return (GlideRequestOptions)super.j(key);
  }
  
  public GlideRequestOptions q(float multiplier) {
    return (GlideRequestOptions)super.q(multiplier);
  }
  
  public GlideRequestOptions uO() {
    return (GlideRequestOptions)super.uO();
  }
  
  public GlideRequestOptions uR() {
    return (GlideRequestOptions)super.uR();
  }
  
  public GlideRequestOptions uS() {
    return (GlideRequestOptions)super.uS();
  }
  
  public GlideRequestOptions uT() {
    return (GlideRequestOptions)super.uT();
  }
  
  public GlideRequestOptions uU() {
    return (GlideRequestOptions)super.uU();
  }
  
  public GlideRequestOptions uV() {
    return (GlideRequestOptions)super.uV();
  }
  
  public GlideRequestOptions uW() {
    return (GlideRequestOptions)super.uW();
  }
  
  public GlideRequestOptions z(Drawable drawable) {
    return (GlideRequestOptions)super.z(drawable);
  }
}
