/*
 * RequestBuilder subclass in which every override calls the superclass method and casts the
 * result, so chained apply, load and clone calls keep returning this subclass type instead of the
 * base builder.
 */
package com.stone.jinduoduo.common.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  /**
   * Package-private, so instances come from GlideRequestManager.as and the as-based methods that
   * route through it.
   */
  GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
  
  public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
    return (GlideRequestBuilder)super.apply(options);
  }
  
  public GlideRequestBuilder<TranscodeType> load(Object model) {
    return (GlideRequestBuilder)super.load(model);
  }
  
  public GlideRequestBuilder<TranscodeType> load(String model) {
    return (GlideRequestBuilder)super.load(model);
  }
  
  public GlideRequestBuilder<TranscodeType> load(byte[] bytes) {
    return (GlideRequestBuilder)super.load(bytes);
  }
  
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder)super.clone();
  }
}
