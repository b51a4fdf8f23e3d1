package com.stone.jinduoduo.common.glide;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Same pattern as GlideRequestOptions: the overrides only cast the superclass result, so chains
 * stay typed as GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
  /**
   * Package-private, so only classes in this package, such as GlideRequestManager, construct
   * builders.
   */
  GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
  
  public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.e.e options) {
    return (GlideRequestBuilder)super.a(options);
  }
  
  public GlideRequestBuilder<TranscodeType> aT(Object model) {
    return (GlideRequestBuilder)super.aT(model);
  }
  
  public GlideRequestBuilder<TranscodeType> aU(String model) {
    return (GlideRequestBuilder)super.aU(model);
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return rg();
  }
  
  public GlideRequestBuilder<TranscodeType> e(byte[] bytes) {
    return (GlideRequestBuilder)super.e(bytes);
  }
  
  public GlideRequestBuilder<TranscodeType> rg() {
    return (GlideRequestBuilder)super.rg();
  }
}
