/*
 * Posts Kotlin function blocks to the main thread after a delay, wrapping each in a
 * DelayedRunnable for one static main-Looper Handler.
 */
package com.stone.commonutils;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainHandler {
   private static final Handler handler = new Handler(Looper.getMainLooper());
   public static final MainHandler INSTANCE = new MainHandler();

   private MainHandler() {
   }

   public static void postDelayed$default(MainHandler mainHandler, long delay, Function0 runnable, int mask, Object unused) {
      long actualDelay = delay;
      // Bit 0 of mask set means no delay was given, so mask 1 with delay 500 posts at once.
      if((mask & 1) != 0) {
         actualDelay = 0L;
      }

      mainHandler.postDelayed(actualDelay, runnable);
   }

   public final void postDelayed(long delay, Function0<Unit> runnable) {
      handler.postDelayed(new DelayedRunnable(runnable), delay);
   }
}
