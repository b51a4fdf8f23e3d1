/*
 * Stand-in for Tencent MTA statistics (com.tencent.stat / com.tencent.mta.track), an analytics
 * service not served here: written from the app's calls, it does nothing.
 */
package com.tencent.mta.track;

import android.content.Context;

public class StatisticsDataAPI {
    private static StatisticsDataAPI sInstance;

    private StatisticsDataAPI() {
    }

    /** Starts the SDK (here: nothing) and returns its one instance. */
    public static synchronized StatisticsDataAPI instance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsDataAPI();
        }
        return sInstance;
    }
}
