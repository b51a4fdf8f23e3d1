package com.stone.qhttps.download;

import b.ad;
import b.v;

import c.h;
import c.l;
import c.s;

import java.io.IOException;

/**
 * Passes the wrapped body through and reports read progress. A null listener disables reporting,
 * and a null body gives length 0 and no source.
 */
public final class ProgressResponseBody extends ad {
   private final ProgressListener progressListener;
   private final ad responseBody;
   private c.e bufferedSource;

   @Override
   public v Ee() {
      ad responseBody = this.responseBody;
      return responseBody != null ? responseBody.Ee() : null;
   }

   @Override
   public long Ef() {
      ad responseBody = this.responseBody;
      return responseBody != null ? responseBody.Ef() : 0L;
   }

   @Override
   public c.e Eg() {
      // The wrapped source is built once and then reused, so progress keeps a single running
      // total.
      if (this.bufferedSource == null) {
         ad responseBody = this.responseBody;
         if (responseBody != null) {
            c.e source = responseBody.Eg();
            this.bufferedSource = l.c(this.wrapSource(source));
         }
      }

      return this.bufferedSource;
   }

   // Wraps the source so each read reports the running byte count to the listener.
   private final s wrapSource(s source) {
      return (s)(new h(source) {
         private long totalBytesRead;

         @Override
         public long a(c.c_2 sink, long byteCount) throws IOException {
            long bytesRead = super.a(sink, byteCount);
            // End of stream (-1) adds nothing to the total, and that read reports done as true.
            this.totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
            ProgressListener listener = ProgressResponseBody.this.progressListener;
            if (listener != null) {
               listener.onProgress(this.totalBytesRead, ProgressResponseBody.this.Ef(), bytesRead == -1L);
            }

            return bytesRead;
         }
      });
   }

   public ProgressResponseBody(ad responseBody, ProgressListener progressListener) {
      this.responseBody = responseBody;
      this.progressListener = progressListener;
   }
}
