/*
 * Runs QHttpsRequest, SimpleObserver and Downloader against a local BackendServer that serves
 * files from the stubs data folder, stores uploads in a temporary folder and records each request
 * as one line. The looper is paused, so results posted to the main thread arrive only while
 * Recorder.await steps it. Each test starts a fresh server and puts a cached client on the shared
 * QHttpsRequest, then checks methods, paths, query strings and headers against the server's
 * request lines.
 */
package com.stone.qhttps;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stone.qhttps.download.Downloader;
import com.stone.retrofit2_gson_convert.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.reactivex.Observable;
import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer the remote config and identity jobs rest on, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HttpLayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BackendServer server;
    private File store;
    private final Map<String, String> headers = new LinkedHashMap<>();

    @Before
    public void startBackend() throws Exception {
        // A new store folder per test keeps one test's uploads out of the next.
        store = tmp.newFolder("store");
        // Port 0 lets the server pick a free port; server.url() then gives the base for request
        // URLs.
        server = BackendServer.start(0, new File("stubs/backend/data"), store);
        headers.put("X-ACCESS-TOKEN", "token-1");
        headers.put("X-UDID", "udid-1");
        // QHttpsRequest is a singleton, so before each test its client is replaced with a cached
        // one created with 30000 as the timeout.
        QHttpsRequest.INSTANCE.setClient(HttpClientFactory.instance.createCachedClient(30000, null, null));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void resultKeepsDataAsJsonTextAndNon200AsEmptyData() throws Exception {
        Recorder<Result<String>> ok = new Recorder<>();
        // The call returns at once; the result is posted to the main looper and picked up by
        // await.
        QHttpsRequest.INSTANCE.setUrl(server.url() + "home/get-start").setHeaders(headers).setParams(Collections.emptyMap()).getAsync(ok.observer());
        Result<String> start = ok.await();
        assertEquals(200, start.getCode());
        // The data field comes back as raw JSON text, parsed here; its logo URL is built from the
        // server's own base URL.
        JsonObject data = JsonParser.parseString(start.getData()).getAsJsonObject();
        assertEquals(server.url() + "files/images/logo.png", data.get("start_logo").getAsString());

        // From now on the server answers 500; the observer still receives a Result, not an error,
        // with code 500, a non-empty message and empty data.
        server.setCode(500);
        Recorder<Result<String>> failed = new Recorder<>();
        QHttpsRequest.INSTANCE.setUrl(server.url() + "home/get-start").getAsync(failed.observer());
        Result<String> error = failed.await();
        assertEquals(500, error.getCode());
        assertTrue(error.getMsg().length() > 0);
        assertEquals("", error.getData());
    }

    @Test
    public void simpleObserverCallsSuccessThenFinishAndErrorThenFinish() {
        Recorder<String> success = new Recorder<>();
        // Observable.just emits on the subscribing thread, so the events are in place without
        // stepping the looper.
        Observable.just("a").subscribe(success.observer());
        assertEquals(Arrays.asList("success a", "finish"), success.events);

        Recorder<String> throwing = new Recorder<>();
        // An exception thrown from the success callback is routed to the error callback, whose
        // argument the assertion shows printing as the item b; finish still follows.
        throwing.failOnSuccess = true;
        Observable.just("b").subscribe(throwing.observer());
        assertEquals(Arrays.asList("error b", "finish"), throwing.events);

        Recorder<String> error = new Recorder<>();
        Observable.<String>error(new RuntimeException("down")).subscribe(error.observer());
        // For a failing upstream, the error callback's argument prints as null, and finish still
        // follows.
        assertEquals(Arrays.asList("error null", "finish"), error.events);
    }

    @Test
    public void requestsSendHeadersQueryFormAndMultipart() throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("page", "1");
        Recorder<Result<String>> get = new Recorder<>();
        QHttpsRequest.INSTANCE.setUrl(server.url() + "update/check-update").setHeaders(headers).setParams(query).getAsync(get.observer());
        assertEquals(200, get.await().getCode());
        // The GET carries the query string and both headers, and the cached client adds the
        // Cache-Control value shown.
        assertLine(server.requests().get(0), "GET /update/check-update?page=1 ", " X-ACCESS-TOKEN=token-1", " X-UDID=udid-1",
                " Cache-Control=max-age=10, no-cache, max-stale=0");

        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("validity", "2020.01.01-2040.01.01");
        fields.put("signed_department", "北京市公安局");
        fields.put("back_url", "");
        Recorder<Result<String>> post = new Recorder<>();
        // The POST sends the fields as a form and the server echoes them back; comparing
        // LinkedHashMap text checks the order, the empty value and the non-ASCII value in one go.
        QHttpsRequest.INSTANCE.setUrl(server.url() + "individual/save-id-card-info").setParams(fields).postAsync(post.observer());
        Result<String> saved = post.await();
        assertEquals(200, saved.getCode());
        assertEquals(fields.toString(), com.stone.retrofit2_gson_convert.GsonUtils.getGson().fromJson(saved.getData(), LinkedHashMap.class).toString());
        assertLine(server.requests().get(1), "POST /individual/save-id-card-info ", " X-ACCESS-TOKEN=token-1", " X-UDID=udid-1");

        byte[] image = {1, 2, 3, 4, 5};
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "back")
                .addFormDataPart("file", "back.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image)).build();
        Recorder<Result<String>> upload = new Recorder<>();
        // The parts of a built multipart body are passed as an array: the text field first, then
        // the JPEG file.
        QHttpsRequest.INSTANCE.setUrl(server.url() + "individual/id-card-upload").setFileParts(body.parts().toArray(new MultipartBody.Part[0])).uploadAsync(upload.observer());
        Result<String> uploaded = upload.await();
        assertEquals(200, uploaded.getCode());
        String imgUrl = JsonParser.parseString(uploaded.getData()).getAsJsonObject().get("img_url").getAsString();
        assertLine(server.requests().get(2), "POST /individual/id-card-upload ", " X-ACCESS-TOKEN=token-1", " X-UDID=udid-1");
        // The server stores the upload under the last path segment of img_url, so the saved bytes
        // are compared with the five that were sent.
        assertArrayEquals(image, Files.readAllBytes(new File(store, imgUrl.substring(imgUrl.lastIndexOf('/') + 1)).toPath()));
    }

    @Test
    public void downloaderWritesBodyAndReportsProgress() throws Exception {
        File apk = tmp.newFile("app.apk");
        List<String> progress = Collections.synchronizedList(new ArrayList<>());
        Downloader.INSTANCE.setUrl(server.url() + "files/app.apk").setTarget(apk).setClient(
                HttpClientFactory.instance.createClientWithProgress(null, 30000, (read, total, done) -> {
                    progress.add(read + "/" + total + (done ? " done" : ""));
                    return Unit.INSTANCE;
                }));
        assertEquals(apk, new Recorder<File>().await(Downloader.INSTANCE::download));

        byte[] served = Files.readAllBytes(new File("stubs/backend/data/app.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // The final entry must show the full length as both read and total, marked done.
        assertEquals(served.length + "/" + served.length + " done", progress.get(progress.size() - 1));
        // The progress client sends max-age=0, where the cached client sent max-age=10.
        assertEquals("GET /files/app.apk Cache-Control=max-age=0, no-cache, max-stale=0", server.requests().get(0));

        // a download set up before the previous one's body arrived leaves that one its own target
        File first = tmp.newFile("first.apk"), second = tmp.newFile("second.png");
        Recorder<File> one = new Recorder<>();
        // The first download still uses the apk URL; with the looper paused, its result has not
        // been delivered when the URL and target change.
        Downloader.INSTANCE.setTarget(first).download(one.observer());
        Downloader.INSTANCE.setUrl(server.url() + "files/images/icon.png").setTarget(second);
        // Each download keeps the target set when it started: the second writes the icon to
        // second, and the first finishes into first with the apk bytes.
        assertEquals(second, new Recorder<File>().await(Downloader.INSTANCE::download));
        assertEquals(first, one.await());
        assertArrayEquals(served, Files.readAllBytes(first.toPath()));
    }

    /** The server's line for a request: method and path first, then the headers in any order. */
    private static void assertLine(String line, String request, String... headers) {
        // The whole server line is passed as the message so it is printed when a check fails.
        assertTrue(line, line.startsWith(request));
        for (String header : headers) {
            assertTrue(line, line.contains(header));
        }
    }

    /** A SimpleObserver that records its callbacks in order. */
    private static final class Recorder<T> {
        final List<String> events = new ArrayList<>();
        boolean failOnSuccess;
        /**
         * Holds the last item received, which await returns.
         */
        T item;

        SimpleObserver<T> observer() {
            return new SimpleObserver<T>(t -> {
                // Throwing here exercises SimpleObserver's handling of a failing success callback.
                if (failOnSuccess) {
                    throw new IllegalStateException("bad item");
                }
                item = t;
                events.add("success " + t);
                return Unit.INSTANCE;
            }).setOnError(t -> {
                events.add("error " + t);
                return Unit.INSTANCE;
            }).setOnFinish(() -> {
                events.add("finish");
                return Unit.INSTANCE;
            });
        }

        /** Steps the main looper until the observer finished; returns the item it got. */
        T await() throws InterruptedException {
            // Gives up after 400 rounds, each advancing the looper by 50 ms and sleeping 20 ms,
            // which is about 8 seconds of real time.
            for (int i = 0; i < 400 && !events.contains("finish"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // The first event must be the success with the stored item, so an error or a timeout
            // fails here instead of returning null.
            assertEquals("success " + item, events.get(0));
            return item;
        }

        T await(java.util.function.Consumer<io.reactivex.Observer<T>> call) throws InterruptedException {
            // Lets a call such as Downloader.INSTANCE::download take a fresh observer and be
            // waited on in one expression.
            call.accept(observer());
            return await();
        }
    }
}
