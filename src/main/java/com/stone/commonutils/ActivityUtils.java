/*
 * Reports whether an activity can still be used; null counts as dead.
 */
package com.stone.commonutils;

import android.app.Activity;
import android.os.Build;

public final class ActivityUtils {
   public static final boolean isActivityAlive(Activity activity) {
      boolean alive = true;
      if(activity != null) {
         // From API 17 only isDestroyed() counts, so a finishing activity stays alive; older
         // versions check isFinishing().
         if(Build.VERSION.SDK_INT >= 17) {
            if(activity.isDestroyed()) {
               alive = false;
            }
         } else {
            alive = !activity.isFinishing();
         }
      } else {
         alive = false;
      }

      return alive;
   }
}
