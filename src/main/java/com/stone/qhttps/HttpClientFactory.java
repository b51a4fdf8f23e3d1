/*
 * Builds OkHttp clients on one shared base. createBaseBuilder applies a single millisecond timeout
 * to connect, read and write and turns on connection-failure retry; each public factory method
 * then adds its own interceptors. Interceptors run in the order they are added, so a
 * header-setting interceptor added after a customizer overwrites the customizer's values. The
 * $default companions fill in omitted arguments from a bit mask and then delegate.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.stone.qhttps.download.ProgressInterceptor;
import com.stone.qhttps.download.ProgressListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

@Metadata
public final class HttpClientFactory {
    public static final HttpClientFactory instance = new HttpClientFactory();

    private HttpClientFactory() {
    }

    /**
     * Each set bit in the mask selects a default: bit 1 sets the timeout to 30000 ms, bit 2
     * removes the cache directory and bit 4 removes the customizer. With mask 7, as QHttpsRequest
     * passes, all three defaults apply and the passed values are ignored.
     */
    public static OkHttpClient createCachedClient$default(HttpClientFactory factory, long timeout, File cacheDir, Function1 requestCustomizer, int mask, Object handler) {
        if ((mask & 1) != 0) {
            timeout = 30000;
        }
        if ((mask & 2) != 0) {
            cacheDir = (File) null;
        }
        if ((mask & 4) != 0) {
            requestCustomizer = (Function1) null;
        }
        return factory.createCachedClient(timeout, cacheDir, requestCustomizer);
    }

    public final OkHttpClient createCachedClient(long timeout, File cacheDir, Function1<? super Request.Builder, ? extends Request.Builder> requestCustomizer) {
        // retryOnConnectionFailure(false) overrides the base builder's true. The customizer runs
        // first, so CacheHeaderInterceptor then replaces any Content-Type, User-Agent or
        // Cache-Control it set.
        OkHttpClient.Builder okHttpBuilder = createBaseBuilder(timeout).retryOnConnectionFailure(false).addInterceptor(new RequestCustomizerInterceptor(requestCustomizer)).addInterceptor(CacheHeaderInterceptor.INSTANCE);
        if (cacheDir != null) {
            // 10 MB response cache
            okHttpBuilder.cache(new Cache(cacheDir, 10485760));
        }
        // When cacheDir is null, no response cache is attached.
        OkHttpClient client = okHttpBuilder.build();
        Intrinsics.checkExpressionValueIsNotNull(client, "okHttpBuilder.build()");
        return client;
    }

    /**
     * The bit order differs from createCachedClient: bit 1 clears the customizer, bit 2 sets a
     * 30000 ms timeout and bit 4 clears the progress callback.
     */
    public static OkHttpClient createClientWithProgress$default(HttpClientFactory factory, Function1 requestCustomizer, long timeout, Function3 progressCallback, int mask, Object handler) {
        if ((mask & 1) != 0) {
            requestCustomizer = (Function1) null;
        }
        if ((mask & 2) != 0) {
            timeout = 30000;
        }
        if ((mask & 4) != 0) {
            progressCallback = (Function3) null;
        }
        return factory.createClientWithProgress(requestCustomizer, timeout, progressCallback);
    }

    public final OkHttpClient createClientWithProgress(Function1<? super Request.Builder, ? extends Request.Builder> requestCustomizer, long timeout, Function3<? super Long, ? super Long, ? super Boolean, Unit> progressCallback) {
        // A null callback still produces a listener; the adapter then ignores every progress
        // report.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(new ProgressListenerAdapter(progressCallback));
        // Interceptors run as progress, then customizer, then OfflineCacheInterceptor, whose zero
        // max-age and max-stale Cache-Control replaces any value the customizer set.
        OkHttpClient client = createBaseBuilder(timeout).addInterceptor(progressInterceptor).addInterceptor(new ProgressRequestCustomizerInterceptor(requestCustomizer)).addInterceptor(OfflineCacheInterceptor.INSTANCE).build();
        Intrinsics.checkExpressionValueIsNotNull(client, "createDefaultBuilder(tim…RS))\n            .build()");
        return client;
    }

    /**
     * Bit 1 sets a 30000 ms timeout and bit 2 clears the customizer; mask 3, as uploadAsync
     * passes, applies both.
     */
    public static OkHttpClient createClientWithInterceptor$default(HttpClientFactory factory, long timeout, Function1 requestCustomizer, int mask, Object handler) {
        if ((mask & 1) != 0) {
            timeout = 30000;
        }
        if ((mask & 2) != 0) {
            requestCustomizer = (Function1) null;
        }
        return factory.createClientWithInterceptor(timeout, requestCustomizer);
    }

    public final OkHttpClient createClientWithInterceptor(long timeout, Function1<? super Request.Builder, ? extends Request.Builder> requestCustomizer) {
        OkHttpClient client = createBaseBuilder(timeout).addInterceptor(new ListenerRequestCustomizerInterceptor(requestCustomizer)).build();
        Intrinsics.checkExpressionValueIsNotNull(client, "createDefaultBuilder(tim…   }\n            .build()");
        return client;
    }

    public static OkHttpClient createClientWithListener$default(HttpClientFactory factory, ProgressListener progressListener, int mask, Object handler) {
        if ((mask & 1) != 0) {
            progressListener = (ProgressListener) null;
        }
        return factory.createClientWithListener(progressListener);
    }

    public final OkHttpClient createClientWithListener(ProgressListener progressListener) {
        // The timeout is fixed at 30000 ms here, and the listener is passed to ProgressInterceptor
        // as given, even if null.
        OkHttpClient client = createBaseBuilder(30000).addInterceptor(new ProgressInterceptor(progressListener)).build();
        Intrinsics.checkExpressionValueIsNotNull(client, "createDefaultBuilder(TIM…er))\n            .build()");
        return client;
    }

    public final OkHttpClient.Builder createBaseBuilder(long timeout) {
        // One value drives all three timeouts: for example, 30000 allows 30 s to connect, 30 s per
        // read and 30 s per write.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).retryOnConnectionFailure(true);
        Intrinsics.checkExpressionValueIsNotNull(builder, "OkHttpClient.Builder()\n …OnConnectionFailure(true)");
        return builder;
    }
}
