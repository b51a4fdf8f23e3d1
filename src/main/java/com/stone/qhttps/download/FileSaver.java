/*
 * Copies an input stream into a destination file in 1 MiB chunks and returns that file, closing
 * both streams whether or not the copy succeeds.
 */
package com.stone.qhttps.download;

import com.stone.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileSaver {
   public static final File saveFile(InputStream input, File dest) throws IOException {
      Logger.d("DownClient.saveFile() called with: dest = [" + dest.getAbsolutePath() + "]");
      Throwable inputError = null;

      try {
         FileOutputStream output = new FileOutputStream(dest);
         Throwable outputError = null;

         try {
            byte[] buffer = new byte[1048576];

            // read returns -1 only at end of stream; a zero-length read writes nothing and the
            // loop continues.
            for(int size = input.read(buffer); size != -1; size = input.read(buffer)) {
               output.write(buffer, 0, size);
            }

            output.flush();
         } catch (Throwable e) {
            outputError = e;
            throw e;
         } finally {
            // closeFinally closes the stream and, if an error is already in flight, attaches any
            // close failure to it as suppressed instead of replacing it.
            kotlin.io.CloseableKt.closeFinally(output, outputError);
         }
      } catch (Throwable e) {
         inputError = e;
         throw e;
      } finally {
         kotlin.io.CloseableKt.closeFinally(input, inputError);
      }

      return dest;
   }
}
