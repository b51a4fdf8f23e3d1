/*
 * Checks saveImage end to end: the page asks for an image the BackendServer serves, and the job
 * answers a JSON status plus the saved path. SystemAnswer replaces MRequest.execute so
 * AndPermission's request calls back at once instead of going through a bridge. That makes the
 * outcome depend only on the permissions the test grants or denies. The test first saves with
 * storage granted, then denies it with a rationale and accepts the dialog that follows, expecting
 * a false status.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.stone.jinduoduo.DeviceJobs.Answers;
import com.stone.jinduoduo.common.glide.OkHttpUrlLoaderFactory;
import com.yanzhenjie.permission.bridge.BridgeRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import okhttp3.OkHttpClient;

import static com.stone.jinduoduo.DeviceJobs.call;
import static com.stone.jinduoduo.DeviceJobs.idleUntil;
import static com.stone.jinduoduo.DeviceJobs.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** saveImage: Glide (through OkHttpGlideModule's client) loads the served image, saved as a JPEG under Pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageJobTest.SystemAnswer.class)
public class ImageJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The system's answer to AndPermission's bridge request (no bridge here): permissions stay as they are. */
    @Implements(className = "com.yanzhenjie.permission.runtime.MRequest")
    public static class SystemAnswer {
        /**
         * The MRequest being shadowed; the cast in execute relies on it also being a
         * BridgeRequest.Callback.
         */
        @RealObject
        private Object request;

        @Implementation
        protected void execute() {
            ((BridgeRequest.Callback) request).onCallback();
        }
    }

    @Test
    public void saveImageWritesTheServedImageAsJpegUnderPictures() throws Exception {
        BackendServer server = BackendServer.start(0, new File("stubs/backend/data"), temp.newFolder());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            shadowOf(app).grantPermissions(storage);
            Activity main = openMain();
            Answers answers = new Answers();
            call(main, "saveImage", server.url() + "files/images/splash.png", answers);
            idleUntil(() -> !answers.isEmpty());
            JSONObject answer = JSON.parseObject(answers.get(0));
            // status is a string in the answer JSON, so it is compared as "true", not as a
            // boolean.
            assertEquals("true", answer.getString("status"));
            File saved = new File(answer.getString("path"));
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sample_app"),
                    saved.getParentFile());
            byte[] jpeg = java.nio.file.Files.readAllBytes(saved.toPath());
            // Though the requested file is named .png, the saved bytes must start with ff d8 ff.
            // %02x prints the byte (byte) 0xFF, whose value is -1, as ff.
            assertEquals("ffd8ff", String.format("%02x%02x%02x", jpeg[0], jpeg[1], jpeg[2]));
            assertTrue(server.requests().get(0).startsWith("GET /files/images/splash.png"));
            // Open connections in this client's pool show the download went through the OkHttp
            // client that OkHttpUrlLoaderFactory hands out.
            assertTrue(((OkHttpClient) OkHttpUrlLoaderFactory.getOkHttpClient()).connectionPool().connectionCount() > 0);

            // Denied (not for good): the page hears "false".
            shadowOf(app).denyPermissions(storage);
            // A denied permission with rationale true is the not-for-good case. The latest dialog
            // is then an AlertDialog, and its positive button is pressed.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
            answers.clear();
            call(main, "saveImage", server.url() + "files/images/splash.png", answers);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted before idleUntil starts polling for the answer.
            shadowOf(Looper.getMainLooper()).idle();
            idleUntil(() -> !answers.isEmpty());
            assertEquals("{\"status\":\"false\"}", answers.get(0));
        } finally {
            server.stop();
        }
    }
}
