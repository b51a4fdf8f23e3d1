/*
 * Keeps a process-wide stack of activities in creation order, filled by a lifecycle listener that
 * must be registered once on the Application. Creation pushes an activity, destruction removes it
 * wherever it sits, and resuming a different activity drops a dead entry from the top.
 * getTopActivity reads the same static stack and discards at most one dead top before answering.
 */
package com.stone.commonutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

public final class ActivityStack {
   /**
    * Static and shared by every caller: the INSTANCE methods and the listener all read and change
    * this one Stack, whose single operations are synchronized because Stack extends Vector.
    */
   private static Stack<Activity> activityStack = new Stack<>();
   private static final ActivityStack.ActivityLifecycleListener lifecycleListener = new ActivityStack.ActivityLifecycleListener();
   public static final ActivityStack INSTANCE = new ActivityStack();

   private ActivityStack() {
   }

   public static final Stack getStack(ActivityStack owner) {
      return activityStack;
   }

   public final void push(Activity activity) {
      Stack<Activity> stack = activityStack;
      if(stack != null) {
         stack.push(activity);
      }

   }

   public final void remove(Activity activity) {
      Stack<Activity> stack = activityStack;
      if(stack != null) {
         // Removes the first matching entry, not necessarily the top, so an activity destroyed
         // under others leaves the rest in their order.
         stack.remove(activity);
      }

   }

   /** Returns the top activity, dropping it first if it is no longer alive. */
   public final Activity getTopActivity() {
      // An empty stack, or one whose only entry is dead, gives null.
      Stack<Activity> stack = activityStack;
      Activity result = null;
      Activity top;
      if(stack != null && !stack.isEmpty()) {
         top = stack.peek();
      } else {
         top = null;
      }

      if(ActivityUtils.isActivityAlive(top)) {
         result = top;
      } else {
         stack = activityStack;
         if(stack != null && !stack.isEmpty()) {
            stack.pop();
         }

         // Only one dead entry is popped, and the one beneath is returned without its own alive
         // check: with [A, B] and B destroyed, B is dropped and A comes back.
         stack = activityStack;
         if(stack != null && !stack.isEmpty()) {
            result = stack.peek();
         }
      }

      return result;
   }

   public final void registerActivityLifecycleCallbacks(Application app) {
      app.registerActivityLifecycleCallbacks(lifecycleListener);
   }

   private static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
         ActivityStack.INSTANCE.push(activity);
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
         ActivityStack.INSTANCE.remove(activity);
      }

      @Override
      public void onActivityPaused(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
         Stack stack = ActivityStack.getStack(ActivityStack.INSTANCE);
         Activity top;
         if(stack != null) {
            top = (Activity)stack.peek();
         } else {
            top = null;
         }

         // Null-aware equality: a null top matches only a null activity.
         boolean isSameActivity = top == null ? activity == null : top.equals(activity);
         // a different top activity that is no longer alive is dropped
         if(!isSameActivity && !ActivityUtils.isActivityAlive(top)) {
            stack = ActivityStack.getStack(ActivityStack.INSTANCE);
            if(stack != null) {
               stack.pop();
            }
         }

      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }
   }
}
