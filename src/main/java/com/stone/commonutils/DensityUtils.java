/*
 * Converts dp to whole pixels using the display density.
 */
package com.stone.commonutils;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtils {
   public static final int dp2px(Context context, float dpValue) {
      Resources resources = context.getResources();
      // rounds half away from zero
      return (int)(resources.getDisplayMetrics().density * dpValue + (dpValue >= 0 ? 1 : -1) * 0.5F);
   }
}
