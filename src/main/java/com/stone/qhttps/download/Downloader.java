package com.stone.qhttps.download;

import a.i;

import b.x;

import com.stone.qhttps.HttpClientFactory;

import d.a.a.h;
import d.n;

import io.reactivex.g;

import java.io.File;

/**
 * URL, client and target are static, so they are shared by every caller and keep their values
 * between downloads. Set them before calling download.
 */
public final class Downloader {
   public static final Downloader INSTANCE = new Downloader();
   private static File target;
   private static String url;
   private static x client;
   private static a.d.a.d_2<? super Long, ? super Long, ? super Boolean, i> progressCallback;

   private Downloader() {
   }

   // Accessor for the download target, used by FileMapper
   public static final File access$getTarget$p(Downloader downloader) {
      return target;
   }

   public final Downloader setUrl(String url) {
      Downloader.url = url;
      return this;
   }

   public final Downloader setClient(x client) {
      Downloader.client = client;
      return this;
   }

   public final Downloader setTarget(File target) {
      Downloader.target = target;
      return this;
   }

   public final void download(g<File> observer) {
      // This fixed base URL only satisfies the builder; downloadFile is given the full URL.
      n.a_2 builder = new n.a_2().dw("https://www.google.com/");
      x client = Downloader.client;
      DownloadApi api = builder
         .c(client == null ? HttpClientFactory.genDownloadClient$default(HttpClientFactory.INSTANCE, (x)null, 0L, progressCallback, 3, (Object)null) : client)
         .a((d.c_2.a_2)h.KM())
         .KI()
         .aB(DownloadApi.class);
      String url = Downloader.url;
      api.downloadFile(url).b(io.reactivex.f.a_2.Fd()).c(io.reactivex.f.a_2.Fd()).a(io.reactivex.f.a_2.Fd())
         .a((io.reactivex.c.e)FileMapper.INSTANCE).a(io.reactivex.android.b.a_2.EH()).e(observer);
   }
}
