/*
 * Lets a caller edit each request before it is sent. The customizer receives a builder seeded from
 * the current request and returns a builder, which is built and sent on. With no customizer, the
 * request passes through unchanged.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

@Metadata
final class ListenerRequestCustomizerInterceptor implements Interceptor {
    final Function1 requestCustomizer;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request;
        Function1 customizer = this.requestCustomizer;
        if (customizer == null) {
            request = chain.request();
        } else {
            Request.Builder builder = chain.request().newBuilder();
            Intrinsics.checkExpressionValueIsNotNull(builder, "it.request().newBuilder()");
            // The returned builder is built, not the one passed in, so the customizer may return a
            // different builder.
            request = ((Request.Builder) customizer.invoke(builder)).build();
        }
        return chain.proceed(request);
    }

    ListenerRequestCustomizerInterceptor(Function1 requestCustomizer) {
        this.requestCustomizer = requestCustomizer;
    }
}
