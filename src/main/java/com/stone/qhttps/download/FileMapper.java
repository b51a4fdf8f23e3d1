package com.stone.qhttps.download;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

/**
 * Writes the response body to whatever target Downloader holds when the item arrives.
 */
final class FileMapper implements io.reactivex.functions.Function<ResponseBody, File> {
   public static final FileMapper INSTANCE = new FileMapper();

   @Override
   public final File apply(ResponseBody it) throws IOException {
      return FileSaver.saveFile(it.byteStream(), Downloader.access$getTarget$p(Downloader.INSTANCE));
   }
}
