package com.stone.qhttps.download;

import b.ac;
import b.ad;
import b.u;

import java.io.IOException;

/**
 * Swaps each response body for a ProgressResponseBody that reports bytes read to the listener.
 */
public final class ProgressInterceptor implements u {
   private final ProgressListener progressListener;

   @Override
   public ac a(u.a_2 chain) throws IOException {
      ac originalResponse = chain.d(chain.GO());
      return originalResponse.Hz().c((ad)(new ProgressResponseBody(originalResponse.Hy(), this.progressListener))).HE();
   }

   public ProgressInterceptor(ProgressListener progressListener) {
      super();
      this.progressListener = progressListener;
   }
}
