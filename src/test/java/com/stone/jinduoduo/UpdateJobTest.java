/*
 * Drives the in-app update flow that MainActivity's showUpdate hands to UpdateManager, against a
 * local server serving the stub data. Each test passes a JSON payload to showUpdate, takes the
 * newest dialog as the prompt and clicks its buttons. After each click it idles the main looper so
 * the posted work runs. Downloads finish off the main thread, so nextStarted polls until an
 * install or browser intent is queued. Files are checked in the app's external Downloads folder,
 * which is where UpdateManager puts update_<version>.apk when it is given no destination.
 */
package com.stone.jinduoduo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stone.jinduoduo.module.update.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import backend.BackendServer;

import static com.stone.jinduoduo.DeviceJobs.call;
import static com.stone.jinduoduo.DeviceJobs.idleUntil;
import static com.stone.jinduoduo.DeviceJobs.openMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** showUpdate → UpdateManager: prompt, existing APK, download with progress, install request, browser fallback. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * The MIME type an install intent carries for an APK.
     */
    private static final String APK = "application/vnd.android.package-archive";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer server;
    private Activity main;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // Serves stubs/backend/data directly, since no test here changes it; the new folder is the
        // server's store.
        server = BackendServer.start(0, new File("stubs/backend/data"), temp.newFolder());
        Application app = RuntimeEnvironment.getApplication();
        // Makes the shadow package manager report that the app may request package installs, so
        // the flow can go on to the install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        main = openMain();
        // The folder UpdateManager uses by default, as the destination test below checks.
        downloads = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AlertDialog showUpdate(String json) {
        // The dialog shown last is taken as the prompt, so nothing else may open a dialog between
        // the call and this read.
        call(main, "showUpdate", json);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        // idle() runs the work the click posted, such as showing the next dialog, before the test
        // looks at it.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() throws InterruptedException {
        // Polls because the intent is queued only after the background download;
        // getNextStartedActivity then removes it from the queue.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void confirmedUpdateDownloadsWithProgressAndRequestsInstall() throws Exception {
        // An older update file in the folder; confirming the new version must delete it.
        File old = new File(downloads, "update_1.0.1.apk");
        Files.write(old.toPath(), new byte[]{1});
        AlertDialog prompt = showUpdate("{\"url\":\"" + server.url() + "files/app.apk\",\"version\":\"1.0.2\",\"status\":1,"
                + "\"updateTitle\":\"发现新版本 1.0.2\",\"updateContent\":\"首页改版\"}");
        assertEquals("首页改版", text(prompt, android.R.id.message));
        assertEquals("以后再说", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("立即更新", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button starts the download: the old APK is removed and a progress dialog
        // becomes the latest dialog.
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertFalse(old.exists());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent install = nextStarted();
        assertEquals(APK, install.getType());
        // The APK is shared through a content URI from the app's file provider, not a raw file
        // path.
        assertEquals("com.stone.jinduoduo.file.path.share", install.getData().getAuthority());
        // The downloaded file is named after the version and must be byte-identical to the served
        // app.apk.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/app.apk").toPath()),
                Files.readAllBytes(new File(downloads, "update_1.0.2.apk").toPath()));
        // After a full download the bar reads 100 and the dialog's positive button is visible.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
        assertEquals(View.VISIBLE, ((AlertDialog) progress).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Notification 7 is the one the download posts; its title and subtext are compared with
        // the app's finish strings.
        Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(7);
        // the served APK parses, so the notification turns into "tap to install"
        assertEquals(main.getString(R.string.download_finish), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(main.getString(R.string.apk_down_finish), notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
    }

    @Test
    public void existingApkOfTheVersionPromptsInstallOrDownloadAgain() throws Exception {
        File apk = new File(downloads, "update_1.0.2.apk");
        // A parsable APK at the path that version 1.0.2 maps to, so the flow offers to install it
        // instead of downloading.
        try (InputStream in = getClass().getResourceAsStream("/parsable.apk")) {
            Files.copy(in, apk.toPath());
        }
        // Forced (status 0): no "later" button; missing title and content take the defaults.
        AlertDialog prompt = showUpdate("{\"url\":\"" + server.url() + "files/app.apk\",\"version\":\"1.0.2\",\"status\":0}");
        assertEquals("有新版本更新", text(prompt, android.R.id.message));
        assertEquals("发现新版本", text(prompt, androidx.appcompat.R.id.alertTitle));
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Confirming finds the existing file and opens a second dialog that asks whether to
        // install it directly.
        click(prompt, DialogInterface.BUTTON_POSITIVE);

        AlertDialog exists = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本安装包已下载，是否直接安装？", text(exists, android.R.id.message));
        click(exists, DialogInterface.BUTTON_POSITIVE);
        // Installing leaves this dialog open, so the other button can still be pressed.
        assertEquals(APK, shadowOf(main).getNextStartedActivity().getType());
        assertTrue(exists.isShowing());
        // The negative button downloads again; the install intent comes after that download, and
        // the server log shows the APK request.
        click(exists, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(APK, nextStarted().getType());
        assertTrue(server.requests().stream().anyMatch(line -> line.startsWith("GET /files/app.apk")));
    }

    @Test
    public void failedDownloadOpensTheLinkInTheBrowser() throws Exception {
        String url = server.url() + "files/missing.apk";
        // No status, title or content; the URL names a file the server does not have, so the
        // download fails.
        click(showUpdate("{\"url\":\"" + url + "\",\"version\":\"1.0.3\"}"), DialogInterface.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent browser = nextStarted();
        // On failure the link is opened with ACTION_VIEW, the progress dialog is closed and no
        // notification remains.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertFalse(progress.isShowing());
        assertEquals(0, shadowOf(main.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void destinationIsTheGivenFileOrAnUpdateFileInTheGivenOrDownloadFolder() throws Exception {
        // newFile and newFolder create a real file and a real folder, which UpdateManager tells
        // apart.
        File file = temp.newFile("given.apk");
        File folder = temp.newFolder("apks");
        // With no destination the path is update_<version>.apk in Downloads; a file is used as
        // given; a folder gets update_<version>.apk inside it.
        assertEquals(new File(downloads, "update_2.0.apk"), destFile(new UpdateManager(main, "u", "2.0", false, null)));
        assertEquals(file, destFile(new UpdateManager(main, "u", "2.0", false, file)));
        assertEquals(new File(folder, "update_2.0.apk"), destFile(new UpdateManager(main, "u", "2.0", false, folder)));
    }

    private static File destFile(UpdateManager manager) throws Exception {
        // Reads the private destFile field that the constructor fills.
        Field field = UpdateManager.class.getDeclaredField("destFile");
        field.setAccessible(true);
        return (File) field.get(manager);
    }
}
