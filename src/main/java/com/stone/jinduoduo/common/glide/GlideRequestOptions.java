package com.stone.jinduoduo.common.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

/**
 * RequestOptions subclass whose overrides only narrow the return type: each one calls the matching
 * superclass setter and casts its result to GlideRequestOptions. Callers can chain placeholder,
 * transform, cache and size settings without casting themselves. Copies made by clone or
 * auto-cloning keep this runtime class, so the casts still hold on them. GlideRequestManager wraps
 * any plain options it receives in this type.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions)super.downsample(strategy);
  }
  
  public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
    return (GlideRequestOptions)super.transform(transformation);
  }
  
  /**
   * Loads at this fixed pixel size instead of the target view's size.
   */
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions)super.override(width, height);
  }
  
  /**
   * When enabled, a load that is not already cached fails rather than fetching the source.
   */
  public GlideRequestOptions onlyRetrieveFromCache(boolean enabled) {
    return (GlideRequestOptions)super.onlyRetrieveFromCache(enabled);
  }
  
  public GlideRequestOptions skipMemoryCache(boolean enabled) {
    return (GlideRequestOptions)super.skipMemoryCache(enabled);
  }
  
  public GlideRequestOptions decode(Class<?> resourceClass) {
    return (GlideRequestOptions)super.decode(resourceClass);
  }
  
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions)super.priority(priority);
  }
  
  public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy cacheStrategy) {
    return (GlideRequestOptions)super.diskCacheStrategy(cacheStrategy);
  }
  
  public <T> GlideRequestOptions set(Option<T> option, T value) {
    return (GlideRequestOptions)super.set(option, value);
  }
  
  public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
    // Merges the given options over these and returns the result as this subclass.
    return (GlideRequestOptions)super.apply(options);
  }
  
  public GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions)super.placeholder(resourceId);
  }
  
  public GlideRequestOptions error(int resourceId) {
    return (GlideRequestOptions)super.error(resourceId);
  }
  
  public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
    return (GlideRequestOptions)super.signature(key);
  }
  
  /**
   * Glide accepts only a multiplier from 0 to 1 and throws IllegalArgumentException for any other
   * value.
   */
  public GlideRequestOptions sizeMultiplier(float multiplier) {
    return (GlideRequestOptions)super.sizeMultiplier(multiplier);
  }
  
  /**
   * clone keeps the subclass type.
   */
  public GlideRequestOptions clone() {
    return (GlideRequestOptions)super.clone();
  }
  
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions)super.centerCrop();
  }
  
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions)super.circleCrop();
  }
  
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions)super.dontTransform();
  }
  
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions)super.dontAnimate();
  }
  
  /**
   * After lock, further changes throw IllegalStateException unless autoClone is set; in that case
   * each change works on a copy and leaves the locked options unchanged.
   */
  public GlideRequestOptions lock() {
    return (GlideRequestOptions)super.lock();
  }
  
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions)super.autoClone();
  }
  
  public GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions)super.placeholder(drawable);
  }
}
