/*
 * Wraps an OkHttp ResponseBody so that reads through source() report progress. The wrapped source
 * adds each read's byte count to a running total and passes it to the listener, with
 * contentLength() and an end-of-stream flag. Type and length come from the wrapped body. A null
 * body gives a null type, a length of 0 and a null source.
 */
package com.stone.qhttps.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public final class ProgressResponseBody extends ResponseBody {
   private final ProgressListener progressListener;
   private final ResponseBody responseBody;
   private BufferedSource bufferedSource;

   @Override
   public MediaType contentType() {
      ResponseBody responseBody = this.responseBody;
      return responseBody != null ? responseBody.contentType() : null;
   }

   @Override
   public long contentLength() {
      ResponseBody responseBody = this.responseBody;
      return responseBody != null ? responseBody.contentLength() : 0L;
   }

   @Override
   public BufferedSource source() {
      // The buffered source is created once and cached, so repeated source() calls share one
      // running total.
      if (this.bufferedSource == null) {
         ResponseBody responseBody = this.responseBody;
         if (responseBody != null) {
            BufferedSource source = responseBody.source();
            this.bufferedSource = Okio.buffer(this.wrapSource(source));
         }
      }

      return this.bufferedSource;
   }

   // Wraps the source so each read reports the running byte count to the listener.
   private final Source wrapSource(Source source) {
      return new ForwardingSource(source) {
         private long totalBytesRead;

         @Override
         public long read(okio.Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // A -1 read marks end of stream and adds nothing; reads of 8192, 8192 and -1 report
            // 8192, 16384, then 16384 with done true.
            this.totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
            ProgressListener listener = ProgressResponseBody.this.progressListener;
            if (listener != null) {
               // The total is whatever the wrapped body reports, which OkHttp gives as -1 when the
               // length is unknown.
               listener.onProgress(this.totalBytesRead, ProgressResponseBody.this.contentLength(), bytesRead == -1L);
            }

            return bytesRead;
         }
      };
   }

   public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
      this.responseBody = responseBody;
      this.progressListener = progressListener;
   }
}
