package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideHelper {
  // transformType picks the bitmap transformation, cacheMode the cache handling (1 to 5)
  public static com.bumptech.glide.request.RequestOptions buildOptions(Context context, int placeholderRes, int transformType, int cacheMode, int color, boolean animate) {
    // placeholderRes goes to both placeholder and error.
    com.bumptech.glide.request.RequestOptions options = (new com.bumptech.glide.request.RequestOptions()).placeholder(placeholderRes).error(placeholderRes);
    if (transformType == 1) {
      options = options.transform(new CircleTransformation(context));
    } else if (transformType == 2) {
      options = options.transform(new RoundedCornersTransformation(context));
    } 
    // A cacheMode outside 1 to 5, such as the default 0, leaves the cache settings as they are.
    if (cacheMode == 1) {
      options = options.skipMemoryCache(true);
    } else if (cacheMode == 2) {
      options = options.diskCacheStrategy(DiskCacheStrategy.NONE);
    } else if (cacheMode == 3) {
      options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    } else if (cacheMode == 4) {
      options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
    } else if (cacheMode == 5) {
      options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
    } 
    // Any color but 0 adds a ColorDrawable; opaque colors are negative ints.
    if (color != 0)
      options = options.placeholder(new ColorDrawable(color)); 
    return animate ? options : options.dontAnimate();
  }
  
  public static com.bumptech.glide.request.RequestOptions defaultOptions(Context context, int placeholderRes) {
    // No transformation, default caching and no color; dontAnimate is applied because animate is false.
    return buildOptions(context, placeholderRes, 0, 0, 0, false);
  }
  
  public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
    Glide.with(context).asBitmap().load(url).apply(defaultOptions(context, placeholderRes)).into(view);
  }
}
