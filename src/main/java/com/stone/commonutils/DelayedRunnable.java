/*
 * Adapts a Kotlin Function0 to Runnable so MainHandler can post it to an Android Handler.
 */
package com.stone.commonutils;

import kotlin.jvm.functions.Function0;

final class DelayedRunnable implements Runnable {
   final Function0 runnable;

   @Override
   public final void run() {
      this.runnable.invoke();
   }

   DelayedRunnable(Function0 runnable) {
      this.runnable = runnable;
   }
}
