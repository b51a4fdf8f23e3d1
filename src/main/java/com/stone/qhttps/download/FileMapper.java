package com.stone.qhttps.download;

import b.ad;

import java.io.File;
import java.io.IOException;

/**
 * Writes the response body to whatever target Downloader holds when the item arrives.
 */
final class FileMapper implements io.reactivex.c.e<ad, File> {
   public static final FileMapper INSTANCE = new FileMapper();

   @Override
   public final File apply(ad it) throws IOException {
      return FileSaver.saveFile(it.HF(), Downloader.access$getTarget$p(Downloader.INSTANCE));
   }
}
