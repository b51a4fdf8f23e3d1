/*
 * Declares a Retrofit service whose three calls each take a full URL and a header map, and emit
 * the body as a Result of String through an RxJava Observable: a GET with query parameters, a form
 * POST and a multipart upload.
 */
package com.stone.qhttps;

import okhttp3.MultipartBody;

import com.stone.retrofit2_gson_convert.Result;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.Map;

public interface HttpService {
   @retrofit2.http.GET
   Observable<Result<String>> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, String> queries);

   @retrofit2.http.FormUrlEncoded
   @POST
   Observable<Result<String>> postForm(@Url String url, @HeaderMap Map<String, String> headers, @retrofit2.http.FieldMap(encoded = true) Map<String, String> fields);

   @Multipart
   @POST
   Observable<Result<String>> uploadMultipart(@Url String url, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part... parts);
}
