/*
 * Downloads one file. The setters store the URL, target File and optional OkHttpClient in static
 * fields shared by every caller. download builds a Retrofit client, fetches the body on the io
 * scheduler and writes it to the target through FileMapper. It then delivers the File to the
 * observer on the Android main thread. The setters must run before download, because download
 * reads the fields at call time.
 */
package com.stone.qhttps.download;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import com.stone.qhttps.HttpClientFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;

import java.io.File;

public final class Downloader {
   public static final Downloader INSTANCE = new Downloader();
   private static File target;
   private static String url;
   private static OkHttpClient client;
   private static kotlin.jvm.functions.Function3<? super Long, ? super Long, ? super Boolean, Unit> progressCallback;

   private Downloader() {
   }

   public final Downloader setUrl(String url) {
      Downloader.url = url;
      return this;
   }

   public final Downloader setClient(OkHttpClient client) {
      Downloader.client = client;
      return this;
   }

   public final Downloader setTarget(File target) {
      Downloader.target = target;
      return this;
   }

   public final void download(Observer<File> observer) {
      // Retrofit needs a base URL, but the absolute @Url passed to downloadFile replaces it.
      Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://www.google.com/");
      OkHttpClient client = Downloader.client;
      DownloadApi api = builder
         .client(client == null ? HttpClientFactory.createClientWithProgress$default(HttpClientFactory.instance, null, 0L, progressCallback, 3, null) : client)
         .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
         .build()
         .create(DownloadApi.class);
      String url = Downloader.url;
      api.downloadFile(url).subscribeOn(io.reactivex.schedulers.Schedulers.io()).unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io())
         .map(new FileMapper(target)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
   }
}
