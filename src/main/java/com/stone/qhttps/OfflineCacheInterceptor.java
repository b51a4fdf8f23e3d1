/*
 * Adds to every request a Cache-Control header built from the format string with two zeros,
 * "max-age=0, no-cache, max-stale=0". This replaces any earlier Cache-Control value. The request
 * is then forwarded and the response returned untouched. The single INSTANCE holds no state, so
 * every client can share it.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

@Metadata
final class OfflineCacheInterceptor implements Interceptor {
    public static final OfflineCacheInterceptor INSTANCE = new OfflineCacheInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Locale locale = Locale.CHINA;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
        Object[] args = new Object[]{Integer.valueOf(0), Integer.valueOf(0)};
        String format = String.format(locale, "max-age=%d, no-cache, max-stale=%d", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        return chain.proceed(builder.header("Cache-Control", format).build());
    }
}
