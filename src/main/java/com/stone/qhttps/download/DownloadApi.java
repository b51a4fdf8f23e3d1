package com.stone.qhttps.download;

import b.ad;

import d.b.w;
import d.b.x;

import io.reactivex.e_2;

/**
 * The url parameter is the complete download address for each call.
 */
public interface DownloadApi {
   @d.b.f
   @w
   e_2<ad> downloadFile(@x String url);
}
