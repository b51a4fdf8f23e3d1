package com.stone.jinduoduo.common;

import kotlin.Metadata;

import android.content.Context;
import android.content.res.Resources;

@Metadata
public final class ContextExtKt {
  public static final int dpToPx(Context context, float dp) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "receiver$0");
    Resources resources = context.getResources();
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(resources, "this.resources");
    // Adding ±0.5 makes the int cast round half away from zero; for example, 1.3 dp at
    // density 2 gives 2.6 + 0.5 = 3.1, which becomes 3.
    float px = ((dp >= 0) ? 1 : -1) * 0.5f + dp * resources.getDisplayMetrics().density;
    return (int)px;
  }
}
