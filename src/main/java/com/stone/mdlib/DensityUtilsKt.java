/*
 * Converts dp values to whole pixels using the display density of the given context.
 */
package com.stone.mdlib;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtilsKt {
    public static final int dpToPx(Context context, int dp) {
        return convertDpToPx(context, dp);
    }

    private static final int convertDpToPx(Context context, int dp) {
        Resources resources = context.getResources();
        // round half away from zero
        int sign = dp >= 0 ? 1 : -1;
        // With density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28; -10 dp gives -27.5 - 0.5 =
        // -28.0, and the cast truncates to -28.
        return (int) ((resources.getDisplayMetrics().density * dp) + (sign * 0.5f));
    }
}
