package com.stone.qhttps.download;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

/**
 * Writes the response body to the target Downloader held when its download started.
 */
final class FileMapper implements io.reactivex.functions.Function<ResponseBody, File> {
   private final File target;

   FileMapper(File target) {
      this.target = target;
   }

   @Override
   public final File apply(ResponseBody it) throws IOException {
      return FileSaver.saveFile(it.byteStream(), target);
   }
}
