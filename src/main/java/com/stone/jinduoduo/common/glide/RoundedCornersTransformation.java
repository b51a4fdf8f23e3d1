/*
 * Glide bitmap transformation that first center-crops an image to the requested size, then draws
 * it into a rounded rectangle with a fixed corner radius. The radius is given in dp and converted
 * to pixels once, in the constructor. The radius also goes into the disk cache key, so images with
 * different radii are cached separately.
 */
package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
  /** Corner radius in px, each instance its own. */
  private float radius;
  
  public RoundedCornersTransformation(Context context) {
    this(context, 6);
  }
  
  public RoundedCornersTransformation(Context context, int radiusDp) {
    // Uses the system display density, not the context's; e.g. the default 6 dp at density 3 gives
    // an 18 px radius.
    radius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
  }
  
  private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
    if (source == null)
      return null; 
    // When pool.get returns null, a new ARGB_8888 bitmap the size of the source is created instead.
    Bitmap recycled = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    Bitmap result = recycled;
    if (recycled == null)
      result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888); 
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    // The CLAMP shader fills the rounded shape with the source pixels, and Glide's pool.get
    // returns a cleared bitmap, so the area outside the corners stays transparent.
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    paint.setAntiAlias(true);
    // The rectangle covers the whole cropped bitmap, so all four corners are rounded at the same
    // radius.
    RectF rectF = new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight());
    float cornerRadius = radius;
    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
    return result;
  }
  
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update((getClass().getName() + radius).getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }
  
  protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    // The bitmap is first passed through centerCrop with the target size, and its corners are rounded
    // afterwards.
    return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
  }
}
