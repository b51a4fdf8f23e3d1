package com.stone.jinduoduo.module.weex.update;

import a.d.b.f;
import a.d_2;
import a.i;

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

import io.reactivex.g;

import java.io.File;
import java.util.Iterator;

import org.a.a.c_2;

@d_2
public final class WeexZipUpdater {
    public static final Companion Companion = new Companion(null);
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
                    callback.onProgress(message.arg1);
                    break;
                case 50:
                    callback.onError();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private boolean retryDownload = true;
    private boolean retryValidation = true;

    @d_2
    public static final class Companion {
        private Companion() {
        }

        public Companion(a.d.b.d_2 marker) {
            this();
        }

        public final File getWeexDir(Context context) {
            f.l(context, "ctx");
            File file = new File(context.getFilesDir(), "weex");
            if (file.exists() && file.isDirectory()) {
                return file;
            }
            file.mkdirs();
            return file;
        }
    }

    private final void verifyAndExtract(File file, String url) {
        if (checkMd5(this.fileMD5, file)) {
            Logger.d("MD5校验完成，开始解压");
            Iterator iterator = a.d.b.b_2.c(file.getParentFile().listFiles());
            while (iterator.hasNext()) {
                File child = (File) iterator.next();
                f.k(child, "it");
                Logger.i("isDir = " + child.isDirectory() + "," + "name = " + child.getName());
            }
            Logger.i(file.getAbsolutePath());
            extractAndValidate(file);
            return;
        }
        Logger.w("MD5校验不通过。重新下载");
        deleteDownloadFile();
        if (this.retryDownload) {
            this.retryDownload = false;
            download(url);
            return;
        }
        this.mHandler.sendEmptyMessage(50);
    }

    private final void download(String url) {
        Downloader.Companion.setUrl(url).setDest(new File(Companion.getWeexDir(this.context), this.destFileName)).setClient(HttpClientFactory.createClientWithProgress$default(HttpClientFactory.INSTANCE, null, 180000L, new ProgressHandler(), 1, null)).download((g) new SimpleObserver<>(new DownloadSuccessHandler(url)).setOnError(new DownloadFailureHandler()).onStart(DownloadFinishAction.INSTANCE));
    }

    private final void deleteDownloadFile() {
        File file = new File(Companion.getWeexDir(this.context), this.destFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    private final void extractAndValidate(File file) {
        File parentFile = file.getParentFile();
        f.k(parentFile, "zipFile.parentFile");
        deleteJsFiles(parentFile);
        ZipUtils.INSTANCE.unzipInPlace(file);
        int expectedCount = this.jsCount;
        File parentFile2 = file.getParentFile();
        f.k(parentFile2, "zipFile.parentFile");
        if (checkJsCount(expectedCount, parentFile2)) {
            Logger.d("js文件数量校验通过");
            this.mHandler.sendEmptyMessage(48);
            return;
        }
        Logger.w("js文件数量校验不通过");
        if (this.retryValidation) {
            this.retryValidation = false;
            extractAndValidate(file);
            return;
        }
        this.mHandler.sendEmptyMessage(50);
    }

    private final void deleteJsFiles(File file) {
        Iterator iterator = a.d.b.b_2.c(file.listFiles());
        while (iterator.hasNext()) {
            File child = (File) iterator.next();
            f.k(child, "it");
            if (child.isDirectory()) {
                deleteJsFiles(child);
            } else {
                f.k(child.getName(), "it.name");
                if (a.h.f.b(child.getName(), ".js", false, 2, null)) {
                    child.delete();
                }
            }
        }
    }

    private final boolean checkJsCount(int expectedCount, File file) {
        return countJsFiles(file) == expectedCount;
    }

    private final int countJsFiles(File file) {
        int count;
        boolean isJs;
        int total = 0;
        Iterator iterator = a.d.b.b_2.c(file.listFiles());
        while (iterator.hasNext()) {
            File child = (File) iterator.next();
            f.k(child, "it");
            Logger.d("遍历校验 js count：：：" + child.getPath());
            if (child.isDirectory()) {
                count = countJsFiles(child);
            } else {
                f.k(child.getName(), "it.name");
                if (a.h.f.b(child.getName(), ".js", false, 2, null)) {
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
        return f.q(Md5Utils.getFileMd5(file), md5);
    }

    @d_2
    final class DownloadFailureHandler extends a.d.b.g implements a.d.a.b_2<File, i> {
        DownloadFailureHandler() {
            super(1);
        }

        @Override
        public i bp(File file) {
            onDownloadFailed(file);
            return i.bhl;
        }

        public final void onDownloadFailed(File file) {
            Logger.w("下载文件出错");
            WeexZipUpdater.this.mHandler.sendEmptyMessage(50);
        }
    }

    @d_2
    final class DownloadSuccessHandler extends a.d.b.g implements a.d.a.b_2<File, i> {
        final String $url;

        DownloadSuccessHandler(String url) {
            super(1);
            this.$url = url;
        }

        @Override
        public i bp(File file) {
            onDownloadSuccess(file);
            return i.bhl;
        }

        public final void onDownloadSuccess(File file) {
            f.l(file, "it");
            Logger.d("下载完成，开始校验");
            c_2.a(WeexZipUpdater.this, null, new ExtractHandler(file), 1, null);
        }

        @d_2
        final class ExtractHandler extends a.d.b.g implements a.d.a.b_2<org.a.a.a_2<WeexZipUpdater>, i> {
            final File $file;

            ExtractHandler(File file) {
                super(1);
                this.$file = file;
            }

            @Override
            public i bp(org.a.a.a_2<WeexZipUpdater> receiver) {
                extract(receiver);
                return i.bhl;
            }

            public final void extract(org.a.a.a_2<WeexZipUpdater> receiver) {
                f.l(receiver, "receiver$0");
                WeexZipUpdater.this.verifyAndExtract(this.$file, DownloadSuccessHandler.this.$url);
            }
        }
    }

    @d_2
    final class ProgressHandler extends a.d.b.g implements a.d.a.d_2<Long, Long, Boolean, i> {
        ProgressHandler() {
            super(3);
        }

        @Override
        public i c(Long bytesRead, Long contentLength, Boolean done) {
            onProgress(bytesRead.longValue(), contentLength.longValue(), done.booleanValue());
            return i.bhl;
        }

        public final void onProgress(long bytesRead, long contentLength, boolean done) {
            int percent;
            Logger.d("UpdateWeexZip.download() called with: bytesRead = [" + bytesRead + "], contentLength = [" + contentLength + "], done = [" + done + ']');
            if (contentLength > 0 && (percent = (int) ((bytesRead * 100) / contentLength)) <= 100) {
                Message message = WeexZipUpdater.this.mHandler.obtainMessage();
                message.what = 49;
                message.arg1 = percent;
                WeexZipUpdater.this.mHandler.sendMessage(message);
            }
        }
    }

    public WeexZipUpdater(Context context, String downloadUrl, String fileMD5, int jsCount, String destFileName) {
        f.l(context, "ctx");
        f.l(downloadUrl, "downloadUrl");
        f.l(fileMD5, "fileMD5");
        f.l(destFileName, "destFileName");
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.fileMD5 = fileMD5;
        this.jsCount = jsCount;
        this.destFileName = destFileName;
    }

    // Default-argument constructor: destFileName falls back to "bundle_js.zip"
    public WeexZipUpdater(Context context, String downloadUrl, String fileMD5, int jsCount, String destFileName, int mask, a.d.b.d_2 marker) {
        this(context, downloadUrl, fileMD5, jsCount, (mask & 0x10) != 0 ? "bundle_js.zip" : destFileName);
    }

    public final void start(UpdateCallback updateCallback) {
        f.l(updateCallback, "callback");
        this.callback = updateCallback;
        if (!a.h.f.b(this.destFileName, ".zip", false, 2, null)) {
            this.destFileName = this.destFileName + ".zip";
        }
        download(this.downloadUrl);
    }
}
