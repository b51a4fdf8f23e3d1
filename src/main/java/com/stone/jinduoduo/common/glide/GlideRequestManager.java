/*
 * RequestManager subclass that hands out GlideRequestBuilder instances and keeps its stored
 * options as GlideRequestOptions. The as method builds the subclass builder directly, and Glide's
 * asBitmap, asGif and asDrawable create their builders through as, which is why casting their
 * results holds. The load overloads go through loadString and loadBytes, which cast the superclass
 * load result in the same way.
 */
package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequestManager extends RequestManager {
  public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }
  
  /**
   * Builds the subclass builder from this manager's glide and context fields.
   */
  public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<ResourceType>(this.glide, this, resourceClass, this.context);
  }
  
  /**
   * Same result as loadString; only the declared return type differs.
   */
  public RequestBuilder load(String model) {
    return loadString(model);
  }
  
  public RequestBuilder load(byte[] bytes) {
    return loadBytes(bytes);
  }
  
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder)super.asBitmap();
  }
  
  public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
    return (GlideRequestBuilder)super.asGif();
  }
  
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions options) {
    if (options instanceof com.stone.jinduoduo.common.glide.GlideRequestOptions) {
      super.setRequestOptions(options);
      return;
    } 
    // A plain RequestOptions is copied into a new GlideRequestOptions via apply, so every chained
    // call on the stored options returns the subclass.
    super.setRequestOptions(new GlideRequestOptions().apply(options));
  }
  
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder)super.asDrawable();
  }
  
  public GlideRequestBuilder<Drawable> loadBytes(byte[] bytes) {
    return (GlideRequestBuilder)super.load(bytes);
  }
  
  public GlideRequestBuilder<Drawable> loadString(String model) {
    return (GlideRequestBuilder)super.load(model);
  }
}
