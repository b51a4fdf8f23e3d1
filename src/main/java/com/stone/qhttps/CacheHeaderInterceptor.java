/*
 * Rewrites each outgoing request with a JSON content type, an "android" user agent and a fixed
 * Cache-Control value, sends it down the chain, and returns the response unchanged. The single
 * shared INSTANCE keeps no state.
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
final class CacheHeaderInterceptor implements Interceptor {
    public static final CacheHeaderInterceptor INSTANCE = new CacheHeaderInterceptor();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // Each header() call replaces any value of that name that is already on the request,
        // including one set by an interceptor that ran earlier.
        Request.Builder builder = chain.request().newBuilder().header("Content-Type", "application/json").header("User-Agent", "android");
        Locale locale = Locale.CHINA;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
        Object[] args = new Object[]{Integer.valueOf(10), Integer.valueOf(0)};
        // With the arguments 10 and 0, this produces "max-age=10, no-cache, max-stale=0". The
        // fixed locale keeps the digits independent of the device's locale.
        String format = String.format(locale, "max-age=%d, no-cache, max-stale=%d", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        Response response = chain.proceed(builder.header("Cache-Control", format).build());
        // Only a 200 response goes through the headers call. Its result is unused, and the same
        // response object is returned in every case.
        if (response.code() == 200) {
            response.headers("Set-Cookie");
        }
        return response;
    }
}
