/*
 * Sends GET, form POST and multipart upload requests through a Retrofit HttpService and reports
 * results to an RxJava Observer. Settings live in static fields written by chained setters on the
 * single INSTANCE, so every caller shares them and they persist between calls. setUrl must be
 * called before any request, and each request reuses whatever headers, params or file parts were
 * last set. Each request builds a fresh Retrofit service, using the set client or, if none was
 * set, a default cached client.
 */
package com.stone.qhttps;

import kotlin.Metadata;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import com.stone.retrofit2_gson_convert.Result;
import com.stone.retrofit2_gson_convert.ResultConverterFactory;

import io.reactivex.Observer;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.Arrays;
import java.util.Map;

@Metadata
public final class QHttpsRequest {
    public static final QHttpsRequest INSTANCE = new QHttpsRequest();
    /**
     * Null until setClient is called; createService then falls back to a default client.
     */
    private static OkHttpClient client;
    private static MultipartBody.Part[] fileParts;
    /**
     * May stay null; it is passed to the service as it is.
     */
    private static Map<String, String> headers;
    private static Map<String, String> params;
    private static String url;

    private QHttpsRequest() {
    }

    public final QHttpsRequest setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        QHttpsRequest.url = url;
        return this;
    }

    public final QHttpsRequest setClient(OkHttpClient client) {
        Intrinsics.checkParameterIsNotNull(client, "client");
        QHttpsRequest.client = client;
        return this;
    }

    public final QHttpsRequest setHeaders(Map<String, String> headers) {
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        QHttpsRequest.headers = headers;
        return this;
    }

    public final QHttpsRequest setParams(Map<String, String> params) {
        Intrinsics.checkParameterIsNotNull(params, "params");
        QHttpsRequest.params = params;
        return this;
    }

    public final QHttpsRequest setFileParts(MultipartBody.Part[] file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        fileParts = file;
        return this;
    }

    private final HttpService createService() {
        // Retrofit requires a base URL to build. This one is fixed and does not depend on the url
        // field.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://www.google.com/");
        OkHttpClient currentClient = client;
        // The fallback uses mask 7: a 30000 ms timeout, no cache directory and no customizer. A
        // new Retrofit and service are built on every call, so a client change takes effect on the
        // next request.
        Object service = builder.client(currentClient == null ? HttpClientFactory.createCachedClient$default(HttpClientFactory.instance, 0, null, null, 7, null) : currentClient).addCallAdapterFactory((CallAdapter.Factory) RxJava2CallAdapterFactory.create()).addConverterFactory((Converter.Factory) ResultConverterFactory.create()).build().create(HttpService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "Retrofit.Builder().baseU\u2026ate(QService::class.java)");
        return (HttpService) service;
    }

    public final void getAsync(Observer<Result<String>> observer) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        HttpService service = createService();
        String requestUrl = url;
        if (requestUrl == null) {
            // Throws if setUrl was never called.
            Intrinsics.throwUninitializedPropertyAccessException("url");
        }
        Map<String, String> requestHeaders = headers;
        Map<String, String> requestParams = params;
        if (requestParams == null) {
            // Params that were never set become an empty map, so the service always receives a
            // non-null map.
            requestParams = MapsKt.emptyMap();
        }
        RxExtensionsKt.applySchedulers(service.get(requestUrl, requestHeaders, requestParams)).subscribe(observer);
    }

    /**
     * Follows the same steps as getAsync but sends the fields through postForm.
     */
    public final void postAsync(Observer<Result<String>> observer) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        HttpService service = createService();
        String requestUrl = url;
        if (requestUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
        }
        Map<String, String> requestHeaders = headers;
        Map<String, String> requestParams = params;
        if (requestParams == null) {
            requestParams = MapsKt.emptyMap();
        }
        RxExtensionsKt.applySchedulers(service.postForm(requestUrl, requestHeaders, requestParams)).subscribe(observer);
    }

    public final void uploadAsync(Observer<Result<String>> observer) {
        Intrinsics.checkParameterIsNotNull(observer, "observer");
        MultipartBody.Part[] parts = fileParts;
        // This check runs before any client is built, so a rejected upload leaves the shared
        // client untouched.
        if (parts == null || parts.length == 0) {
            throw sneakyThrow(new Throwable("QHttps: the filePart can't be nullOrEmpty when request upload"));
        }
        // The upload's service uses its own client, with a 30000 ms timeout and no customizer;
        // the shared client is put back for later getAsync and postAsync calls.
        OkHttpClient sharedClient = client;
        setClient(HttpClientFactory.createClientWithInterceptor$default(HttpClientFactory.instance, 0, null, 3, null));
        HttpService service = createService();
        client = sharedClient;
        String requestUrl = url;
        if (requestUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
        }
        Map<String, String> requestHeaders = headers;
        MultipartBody.Part[] uploadParts = fileParts;
        if (uploadParts == null) {
            Intrinsics.throwNpe();
        }
        // The parts are copied into a new array before the service receives them.
        RxExtensionsKt.applySchedulers(service.uploadMultipart(requestUrl, requestHeaders, (MultipartBody.Part[]) Arrays.copyOf(uploadParts, uploadParts.length))).subscribe(observer);
    }

    // Throws a checked Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
