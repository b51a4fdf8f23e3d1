/*
 * Downloads a zipped Weex bundle into the app's files/weex directory, checks its MD5, unzips it
 * and verifies the number of .js files. Progress and the outcome are reported to an UpdateCallback
 * on the main thread. start stores the callback, ensures a .zip name and begins the download, and
 * the success handler moves verification onto a background thread with doAsync. An MD5 mismatch
 * triggers one fresh download and a js-count mismatch one re-extraction. start must run first,
 * because the handler calls the callback without a null check.
 */
package com.stone.jinduoduo.module.weex.update;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.stone.commonutils.Md5Utils;
import com.stone.commonutils.ZipUtils;
import com.stone.log.Logger;
import com.stone.qhttps.HttpClientFactory;
import com.stone.qhttps.SimpleObserver;
import com.stone.qhttps.download.Downloader;

import java.io.File;
import java.util.Iterator;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

@Metadata
public final class WeexZipUpdater {
    public static final Companion Companion = new Companion(null);
    /**
     * Set only by start; mHandler dereferences it for every message.
     */
    private UpdateCallback callback;
    private final Context context;
    private String destFileName;
    private final String downloadUrl;
    private final String fileMD5;
    private final int jsCount;
    // Delivers results on the main thread: 48 success, 49 progress, 50 failure
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 48:
                    callback.onSuccess();
                    break;
                case 49:
                    // arg1 holds a percentage from 0 to 100, computed in ProgressHandler.
                    callback.onProgress(message.arg1);
                    break;
                case 50:
                    callback.onError();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });
    /**
     * Each flag allows one retry for the lifetime of this object; calling start again does not
     * reset them.
     */
    private boolean retryDownload = true;
    private boolean retryValidation = true;

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates files/weex when it is missing. Every path in this class builds on this
         * directory.
         */
        public static final File getWeexDir(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "ctx");
            File file = new File(context.getFilesDir(), "weex");
            if (file.exists() && file.isDirectory()) {
                return file;
            }
            file.mkdirs();
            return file;
        }
    }

    private final void verifyAndExtract(File file, String url) {
        // Compares the file's MD5 with the expected string by exact string equality.
        if (checkMd5(this.fileMD5, file)) {
            Logger.d("MD5校验完成，开始解压");
            // This listing of sibling files only feeds the logs and does not affect the result.
            Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(file.getParentFile().listFiles());
            while (iterator.hasNext()) {
                File child = (File) iterator.next();
                Intrinsics.checkExpressionValueIsNotNull(child, "it");
                Logger.i("isDir = " + child.isDirectory() + "," + "name = " + child.getName());
            }
            Logger.i(file.getAbsolutePath());
            extractAndValidate(file);
            return;
        }
        Logger.w("MD5校验不通过。重新下载");
        // The bad file is removed first so the retry writes a fresh copy. A second mismatch ends
        // with message 50.
        deleteDownloadFile();
        if (this.retryDownload) {
            this.retryDownload = false;
            download(url);
            return;
        }
        this.mHandler.sendEmptyMessage(50);
    }

    private final void download(String url) {
        // Builds a progress-reporting client that feeds byte counts to ProgressHandler. Success
        // goes to DownloadSuccessHandler, which carries the url for a possible re-download. Errors
        // go to DownloadFailureHandler and completion to DownloadFinishAction.
        Downloader.INSTANCE.setUrl(url).setTarget(new File(Companion.getWeexDir(this.context), this.destFileName)).setClient(HttpClientFactory.createClientWithProgress$default(HttpClientFactory.instance, null, 180000L, new ProgressHandler(), 1, null)).download(new SimpleObserver<>(new DownloadSuccessHandler(url)).setOnError(new DownloadFailureHandler()).setOnFinish(DownloadFinishAction.INSTANCE));
    }

    private final void deleteDownloadFile() {
        File file = new File(Companion.getWeexDir(this.context), this.destFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private final void extractAndValidate(File file) {
        File parentFile = file.getParentFile();
        Intrinsics.checkExpressionValueIsNotNull(parentFile, "zipFile.parentFile");
        // Leftover .js files anywhere under the directory would inflate the count below, so they
        // are deleted before unzipping.
        deleteJsFiles(parentFile);
        ZipUtils.INSTANCE.unzipInPlace(file);
        int expectedCount = this.jsCount;
        File parentFile2 = file.getParentFile();
        Intrinsics.checkExpressionValueIsNotNull(parentFile2, "zipFile.parentFile");
        // With jsCount 3, a tree holding a.js, sub/b.js and sub/c.js counts 3 and sends success
        // (48).
        if (checkJsCount(expectedCount, parentFile2)) {
            Logger.d("js文件数量校验通过");
            this.mHandler.sendEmptyMessage(48);
            return;
        }
        Logger.w("js文件数量校验不通过");
        // The retry repeats the delete and unzip from the same zip without downloading again; a
        // second mismatch sends 50.
        if (this.retryValidation) {
            this.retryValidation = false;
            extractAndValidate(file);
            return;
        }
        this.mHandler.sendEmptyMessage(50);
    }

    private final void deleteJsFiles(File file) {
        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(file.listFiles());
        while (iterator.hasNext()) {
            File child = (File) iterator.next();
            Intrinsics.checkExpressionValueIsNotNull(child, "it");
            if (child.isDirectory()) {
                deleteJsFiles(child);
            } else {
                Intrinsics.checkExpressionValueIsNotNull(child.getName(), "it.name");
                // The suffix test is case-sensitive, so "x.JS" is neither deleted nor counted,
                // matching countJsFiles.
                if (kotlin.text.StringsKt.endsWith(child.getName(), ".js", false)) {
                    child.delete();
                }
            }
        }
    }

    private final boolean checkJsCount(int expectedCount, File file) {
        return countJsFiles(file) == expectedCount;
    }

    /**
     * Recursively sums the .js files in all subdirectories; other files add 0.
     */
    private final int countJsFiles(File file) {
        int count;
        boolean isJs;
        int total = 0;
        Iterator iterator = kotlin.jvm.internal.ArrayIteratorKt.iterator(file.listFiles());
        while (iterator.hasNext()) {
            File child = (File) iterator.next();
            Intrinsics.checkExpressionValueIsNotNull(child, "it");
            Logger.d("遍历校验 js count：：：" + child.getPath());
            if (child.isDirectory()) {
                count = countJsFiles(child);
            } else {
                Intrinsics.checkExpressionValueIsNotNull(child.getName(), "it.name");
                if (kotlin.text.StringsKt.endsWith(child.getName(), ".js", false)) {
                    isJs = true;
                } else {
                    isJs = false;
                }
                if (isJs) {
                    count = 1;
                } else {
                    count = 0;
                }
            }
            total += count;
        }
        return total;
    }

    private final boolean checkMd5(String md5, File file) {
        return Intrinsics.areEqual(Md5Utils.getFileMd5(file), md5);
    }

    @Metadata
    final class DownloadFailureHandler extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function1<File, Unit> {
        DownloadFailureHandler() {
            super(1);
        }

        @Override
        public Unit invoke(File file) {
            onDownloadFailed(file);
            return Unit.INSTANCE;
        }

        public final void onDownloadFailed(File file) {
            Logger.w("下载文件出错");
            // The file argument is ignored. Any download error ends with message 50 and no retry.
            WeexZipUpdater.this.mHandler.sendEmptyMessage(50);
        }
    }

    @Metadata
    final class DownloadSuccessHandler extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function1<File, Unit> {
        final String url;

        DownloadSuccessHandler(String url) {
            super(1);
            this.url = url;
        }

        @Override
        public Unit invoke(File file) {
            onDownloadSuccess(file);
            return Unit.INSTANCE;
        }

        public final void onDownloadSuccess(File file) {
            Intrinsics.checkParameterIsNotNull(file, "it");
            Logger.d("下载完成，开始校验");
            // MD5 hashing and unzipping run off the main thread, and results still reach the
            // callback through mHandler.
            AsyncKt.doAsync(WeexZipUpdater.this, null, new ExtractHandler(file));
        }

        @Metadata
        final class ExtractHandler extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function1<AnkoAsyncContext<WeexZipUpdater>, Unit> {
            final File file;

            ExtractHandler(File file) {
                super(1);
                this.file = file;
            }

            @Override
            public Unit invoke(AnkoAsyncContext<WeexZipUpdater> receiver) {
                extract(receiver);
                return Unit.INSTANCE;
            }

            public final void extract(AnkoAsyncContext<WeexZipUpdater> receiver) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                WeexZipUpdater.this.verifyAndExtract(this.file, DownloadSuccessHandler.this.url);
            }
        }
    }

    @Metadata
    final class ProgressHandler extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function3<Long, Long, Boolean, Unit> {
        ProgressHandler() {
            super(3);
        }

        @Override
        public Unit invoke(Long bytesRead, Long contentLength, Boolean done) {
            onProgress(bytesRead.longValue(), contentLength.longValue(), done.booleanValue());
            return Unit.INSTANCE;
        }

        public final void onProgress(long bytesRead, long contentLength, boolean done) {
            int percent;
            Logger.d("UpdateWeexZip.download() called with: bytesRead = [" + bytesRead + "], contentLength = [" + contentLength + "], done = [" + done + ']');
            // Multiplying the long values before dividing avoids int overflow and keeps precision:
            // 512 of 2048 bytes gives 25. Nothing is sent when the length is unknown (0 or less)
            // or the ratio exceeds 100.
            if (contentLength > 0 && (percent = (int) ((bytesRead * 100) / contentLength)) <= 100) {
                Message message = WeexZipUpdater.this.mHandler.obtainMessage();
                message.what = 49;
                message.arg1 = percent;
                WeexZipUpdater.this.mHandler.sendMessage(message);
            }
        }
    }

    public WeexZipUpdater(Context context, String downloadUrl, String fileMD5, int jsCount, String destFileName) {
        Intrinsics.checkParameterIsNotNull(context, "ctx");
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        Intrinsics.checkParameterIsNotNull(fileMD5, "fileMD5");
        Intrinsics.checkParameterIsNotNull(destFileName, "destFileName");
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileMD5 = fileMD5;
        this.jsCount = jsCount;
        this.destFileName = destFileName;
    }

    // Default-argument constructor: destFileName falls back to "bundle_js.zip"
    public WeexZipUpdater(Context context, String downloadUrl, String fileMD5, int jsCount, String destFileName, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 0x10 marks the fifth argument, destFileName, as omitted.
        this(context, downloadUrl, fileMD5, jsCount, (mask & 0x10) != 0 ? "bundle_js.zip" : destFileName);
    }

    public final void start(UpdateCallback updateCallback) {
        Intrinsics.checkParameterIsNotNull(updateCallback, "callback");
        this.callback = updateCallback;
        // "bundle" becomes "bundle.zip". The test is case-sensitive, so "b.ZIP" becomes
        // "b.ZIP.zip".
        if (!kotlin.text.StringsKt.endsWith(this.destFileName, ".zip", false)) {
            this.destFileName = this.destFileName + ".zip";
        }
        // The same url later travels with DownloadSuccessHandler, so an MD5 retry downloads from
        // it again.
        download(this.downloadUrl);
    }
}
