/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat / com.tencent.mta.track), an analytics
 * service not served here: written from the app's calls, it does nothing.
 */
package com.tencent.stat;

import android.app.Application;

public class StatService {
    /** The real SDK reports page views from activity callbacks; the stand-in reports nothing. */
    public static void registerActivityLifecycleCallbacks(Application application) {
    }
}
