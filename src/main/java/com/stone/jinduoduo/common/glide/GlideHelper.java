package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.b.i;

public class GlideHelper {
  // transformType picks the bitmap transformation, cacheMode the cache handling (1 to 5)
  public static com.bumptech.glide.e.e buildOptions(Context context, int placeholderRes, int transformType, int cacheMode, int color, boolean animate) {
    // placeholderRes goes to both er and es.
    com.bumptech.glide.e.e options = (new com.bumptech.glide.e.e()).er(placeholderRes).es(placeholderRes);
    if (transformType == 1) {
      options = options.a(new CircleTransformation(context));
    } else if (transformType == 2) {
      options = options.a(new RoundedCornersTransformation(context));
    } 
    // A cacheMode outside 1 to 5, such as the default 0, leaves the cache settings as they are.
    if (cacheMode == 1) {
      options = options.aV(true);
    } else if (cacheMode == 2) {
      options = options.b(i.avM);
    } else if (cacheMode == 3) {
      options = options.b(i.avO);
    } else if (cacheMode == 4) {
      options = options.b(i.avN);
    } else if (cacheMode == 5) {
      options = options.b(i.avL);
    } 
    // Only a positive color adds a ColorDrawable; 0 or any negative int adds nothing.
    if (color > 0)
      options = options.z(new ColorDrawable(color)); 
    return animate ? options : options.uU();
  }
  
  public static com.bumptech.glide.e.e defaultOptions(Context context, int placeholderRes) {
    // No transformation, default caching and no color; uU is applied because animate is false.
    return buildOptions(context, placeholderRes, 0, 0, 0, false);
  }
  
  public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
    e_2.L(context).rj().aU(url).a(defaultOptions(context, placeholderRes)).c(view);
  }
}
