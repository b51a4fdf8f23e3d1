/*
 * Retrofit GET that streams a file from a full URL as a raw ResponseBody.
 */
package com.stone.qhttps.download;

import okhttp3.ResponseBody;

import retrofit2.http.Streaming;
import retrofit2.http.Url;

import io.reactivex.Observable;

public interface DownloadApi {
   @retrofit2.http.GET
   @Streaming
   Observable<ResponseBody> downloadFile(@Url String url);
}
