/*
 * OkHttp interceptor that replaces each response body with a ProgressResponseBody, so reading the
 * body reports progress to the listener.
 */
package com.stone.qhttps.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public final class ProgressInterceptor implements Interceptor {
   private final ProgressListener progressListener;

   @Override
   public Response intercept(Interceptor.Chain chain) throws IOException {
      Response originalResponse = chain.proceed(chain.request());
      // Only the body is swapped; newBuilder keeps the original status and headers.
      return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), this.progressListener)).build();
   }

   public ProgressInterceptor(ProgressListener progressListener) {
      super();
      this.progressListener = progressListener;
   }
}
