/*
 * A Glide bitmap transformation that first center-crops the image to the requested size and then
 * draws the largest centred circle of it onto a square ARGB_8888 bitmap taken from Glide's
 * BitmapPool. updateDiskCacheKey, equals and hashCode all rest on the constant ID, so Glide treats
 * every instance as the same transformation when caching.
 */
package com.stone.jinduoduo.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the bitmap to a circle (GlideHelper transformType 1); the counterpart of
 * RoundedCornersTransformation.
 */
public class CircleTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
  /**
   * Feeds both the disk cache key and hashCode; changing it makes circle results cached under the
   * old key unreachable.
   */
  private static final String ID = "com.stone.jinduoduo.common.glide.CircleTransformation";

  public CircleTransformation(Context context) {
  }

  private static Bitmap circleCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
    if (source == null)
      return null;
    // The circle's diameter is the shorter side; the square around it is cut from the centre.
    int size = Math.min(source.getWidth(), source.getHeight());
    // E.g. a 300x200 source gives size 200, x 50 and y 0, which is the middle 200x200 square.
    int x = (source.getWidth() - size) / 2;
    int y = (source.getHeight() - size) / 2;
    // A pooled bitmap of this size is reused when one is available; otherwise a new one is
    // allocated.
    Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
    if (result == null)
      result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    if (x != 0 || y != 0) {
      Matrix matrix = new Matrix();
      // Shifts the shader so canvas point (0,0) samples source pixel (x, y); without this the
      // circle would show the left or top edge instead of the centre.
      matrix.setTranslate(-x, -y);
      shader.setLocalMatrix(matrix);
    }
    paint.setShader(shader);
    // Smooths the circle's edge; pixels outside the circle are not drawn.
    paint.setAntiAlias(true);
    float radius = size / 2f;
    canvas.drawCircle(radius, radius, radius, paint);
    return result;
  }

  public void updateDiskCacheKey(MessageDigest messageDigest) {
    messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
  }

  @Override
  public boolean equals(Object o) {
    // Every instance equals every other, which matches the constant hashCode.
    return o instanceof CircleTransformation;
  }

  @Override
  public int hashCode() {
    return ID.hashCode();
  }

  protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    // Center-cropped to the target size first, then cut to a circle.
    return circleCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
  }
}
