/*
 * Downloads an update APK to a local file, shows progress in a dialog and a notification, then
 * hands the file to the system installer. start() first checks whether a parsable APK already sits
 * at the target path. If one does, it offers to install it or download again instead of
 * downloading. Progress callbacks from the HTTP client are posted as messages to a Handler, which
 * updates the dialog and the notification. A failed download opens the URL in a browser.
 * forceUpdate makes the dialogs non-cancelable.
 */
package com.stone.jinduoduo.module.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.stone.jinduoduo.R;
import com.stone.log.Logger;
import com.stone.mdlib.MDAlert;
import com.stone.qhttps.HttpClientFactory;
import com.stone.qhttps.SimpleObserver;
import com.stone.qhttps.download.Downloader;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpdateManager {

    public static final Companion Companion = new Companion(null);
    private final Context context;
    /**
     * Resolved target path, which can differ from destination, the caller's argument (a file, a
     * directory, or null).
     */
    private File destFile;
    private final File destination;
    private final String downloadUrl;
    private final boolean forceUpdate;
    private Button installButton;
    private UpdateNotification installHelper;
    private final Handler mHandler;
    private UpdateProgressDialog progressDialog;

    /**
     * Resolves destFile as follows. With a null destination it uses the app's external Downloads
     * directory, or the internal files dir if that is unavailable. An existing file is used as is.
     * Anything else is treated as a directory. The name is built from versionName, so "2.1" gives
     * update_2.1.apk.
     */
    public UpdateManager(Context ctx, String downloadUrl, String versionName, boolean forceUpdate, File file) {
        this.context = ctx;
        this.downloadUrl = downloadUrl;
        this.forceUpdate = forceUpdate;
        this.destination = file;
        File file2 = null;
        File file3 = this.destination;
        if (file3 == null) {
            file2 = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (file2 == null) {
                file2 = this.context.getFilesDir();
            }
        } else if (file3.isFile()) {
            this.destFile = this.destination;
        } else {
            file2 = this.destination;
        }
        if (file2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("update_");
            Object[] objArr = {versionName};
            String format = String.format("%s.apk", Arrays.copyOf(objArr, objArr.length));
            sb.append(format);
            this.destFile = new File(file2, sb.toString());
        }
        // Handler(Callback) binds to the calling thread's Looper. The constructor must therefore
        // run on a Looper thread, normally the main one, so the dialog updates happen there.
        this.mHandler = new Handler(new Handler.Callback() {
            @Override // android.os.Handler.Callback
            public final boolean handleMessage(Message msg) {
                // what == 3 carries the download progress in arg1
                if (msg.what != 3) {
                    return true;
                }
                int progress = msg.arg1;
                // progressDialog is created in downloadApk before the request starts, so it
                // already exists when progress messages arrive.
                UpdateManager.this.progressDialog.setProgress(progress);
                UpdateNotification updateNotification = UpdateManager.this.installHelper;
                if (updateNotification != null) {
                    updateNotification.updateProgress(progress);
                }
                return true;
            }
        });
    }

    public UpdateManager(Context context, String downloadUrl, String versionName, boolean forceUpdate, File file, int mask, DefaultConstructorMarker marker) {
        // The bridge for omitted arguments: mask bits 4, 8 and 16 substitute "version", false and
        // null for versionName, forceUpdate and file.
        this(context, downloadUrl, (mask & 4) != 0 ? "version" : versionName, (mask & 8) != 0 ? false : forceUpdate, (mask & 16) != 0 ? null : file);
    }

    /**
     * Returns false when an existing parsable APK was found and the install-or-redownload dialog
     * was shown. Returns true when a download should proceed.
     */
    private final boolean checkDestinationFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("checkDestinationFile: fileName = ");
        File file = this.destFile;
        sb.append(file.getAbsolutePath());
        Logger.info("UpdateManager", sb.toString());
        File file2 = this.destFile;
        if (file2.exists()) {
            File file3 = this.destFile;
            if (file3.isFile()) {
                Context context = this.context;
                File file4 = this.destFile;
                String absolutePath = file4.getAbsolutePath();
                if (isApkParsable(context, absolutePath)) {
                    Context context2 = this.context;
                    String string = context2.getString(R.string.apk_already_exists);
                    MDAlert alert = new MDAlert(context2, string).setPositiveButtonRes(R.string.click_install).setNegativeButtonRes(R.string.download_again);
                    // neutralClickListener is the negative ("download again") button's listener, see MDAlert.build
                    alert.getConfig().setNeutralClickListener(new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public final void onClick(DialogInterface dialog, int which) {
                            // Deleting first makes the new download write a fresh file rather than
                            // reuse the existing one.
                            UpdateManager.this.destFile.delete();
                            UpdateManager.this.downloadApk();
                        }
                    });
                    // Install runs from the button's own click listener, attached after show()
                    // because the button only exists once the dialog is shown.
                    Button button = alert.setCancelable(!this.forceUpdate).show().getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override // android.view.View.OnClickListener
                            public final void onClick(View view) {
                                AndPermission.with(UpdateManager.this.context).install().file(UpdateManager.this.destFile).start();
                            }
                        });
                    }
                    return false;
                }
            }
        }
        // Old APKs are cleaned only from the directory this class chose itself, so a
        // caller-supplied location keeps its files. A stale or unparsable file at destFile is
        // removed here too.
        if (this.destination == null) {
            File file5 = this.destFile;
            File parentFile = file5.getParentFile();
            deleteOldApks(parentFile);
        }
        return true;
    }

    /**
     * Public entry point: it either offers the existing APK or starts the download.
     */
    public final void start() {
        if (checkDestinationFile()) {
            downloadApk();
        }
    }

    private final void createInstallHelper() {
        this.installHelper = new UpdateNotification(this.context);
    }

    private final void downloadApk() {
        // The notification and dialog are created before the request, so the progress Handler has
        // targets to update.
        createInstallHelper();
        initProgressDialog();
        Downloader client = Downloader.INSTANCE.setUrl(this.downloadUrl);
        File file = this.destFile;
        client.setTarget(file).setClient(HttpClientFactory.createClientWithProgress$default(HttpClientFactory.instance, null, 1800000L, (bytesRead, contentLength, done) -> {
            long read = ((Number) bytesRead).longValue();
            long total = ((Number) contentLength).longValue();
            boolean finished = (Boolean) done;
            // Done in long arithmetic to avoid overflow. Example: 2,500,000 of 10,000,000 bytes
            // gives 25. An unknown or zero length reports 0.
            int progress = total > 0 ? (int) (100 * read / total) : 0;
            Logger.verbose("UpdateManager", "update() : bytesRead = [" + read + "], contentLength = [" + total + "], done = [" + finished + "]");
            // The callback runs on the client's thread, so progress is passed through the Handler
            // instead of touching views directly.
            Message message = this.mHandler.obtainMessage();
            message.what = 3;
            message.arg1 = progress;
            this.mHandler.sendMessage(message);
            if (finished) {
                Logger.debug("UpdateManager", "update: done");
            }
            return Unit.INSTANCE;
        }, 1, null)).download(new SimpleObserver<File>(downloaded -> {
            onDownloadFinished();
            return Unit.INSTANCE;
        }).setOnError(ignored -> {
            // fall back to opening the download link in a browser
            Uri uri = Uri.parse(this.downloadUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.context.startActivity(intent);
            this.progressDialog.dismiss();
            UpdateNotification updateNotification = this.installHelper;
            if (updateNotification != null) {
                updateNotification.clear();
            }
            return Unit.INSTANCE;
        }));
    }

    /**
     * Sets the dialog to 100 and reveals the install button. The notification gets the file URI
     * only if the APK parses, but the installer is launched either way.
     */
    private final void onDownloadFinished() {
        UpdateProgressDialog updateProgressDialog = this.progressDialog;
        updateProgressDialog.setProgress(100);
        Button button = this.installButton;
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
        Context context = this.context;
        File file = this.destFile;
        String absolutePath = file.getAbsolutePath();
        if (isApkParsable(context, absolutePath)) {
            UpdateNotification updateNotification = this.installHelper;
            if (updateNotification != null) {
                Context context2 = this.context;
                File file2 = this.destFile;
                Uri apkUri = AndPermission.getFileUri(context2, file2);
                updateNotification.onDownloadFinished(apkUri);
            }
        }
        com.yanzhenjie.permission.install.InstallRequest installRequest = AndPermission.with(this.context).install();
        File file3 = this.destFile;
        installRequest.file(file3).start();
    }

    private final void deleteOldApks(File file) {
        File[] listFiles = file.listFiles();
        for (File file2 : listFiles) {
            if (file2.isFile()) {
                String name = file2.getName();
                if (name.endsWith(".apk")) {
                    file2.delete();
                }
            }
        }
    }

    /**
     * Built fresh for each download. The install button stays hidden until onDownloadFinished
     * makes it visible.
     */
    private final void initProgressDialog() {
        this.progressDialog = new UpdateProgressDialog(this.context);
        UpdateProgressDialog updateProgressDialog = this.progressDialog;
        updateProgressDialog.setCancelable(!this.forceUpdate).show();
        UpdateProgressDialog updateProgressDialog2 = this.progressDialog;
        this.installButton = updateProgressDialog2.getButton(DialogInterface.BUTTON_POSITIVE);
        Button button = this.installButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    AndPermission.with(UpdateManager.this.context).install().file(UpdateManager.this.destFile).start();
                }
            });
        }
        Button button2 = this.installButton;
        if (button2 != null) {
            button2.setVisibility(View.GONE);
        }
    }

    /**
     * Flag 1 is PackageManager.GET_ACTIVITIES. A null result or any exception counts as not
     * parsable.
     */
    private final boolean isApkParsable(Context ctx, String pathToApk) {
        try {
            if (ctx.getPackageManager().getPackageArchiveInfo(pathToApk, 1) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Has no members; the public constructor only forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
