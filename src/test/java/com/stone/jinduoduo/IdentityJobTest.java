/*
 * Drives the identity jobs end to end. Each test starts a BackendServer that writes into a
 * temporary store folder, points the app's API preference at it and opens the main screen. A job
 * is called through NativeModule, started() picks up the SDK screen it launches, and receiveResult
 * hands that screen's outcome back to the page. The tests then check the answer JSON, the toasts,
 * the file the server stored and the bytes it serves. The last test calls IdentityVerifier
 * directly to check request-code matching and the message chosen for each error code.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.sample.common.idcard.IdCardActivity;
import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.DeviceJobs.Answers;
import com.stone.jinduoduo.common.prefs.PreferenceKeys;
import com.stone.jinduoduo.common2.IdentityVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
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

/** openFace / openOCR → IdentityVerifier: SDK screens, results, saving and uploading to the backend. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJobTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer server;
    /**
     * Folder the server saves into; the OCR test reads id-card-info.txt from here to see what the
     * app saved.
     */
    private File store;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        store = temp.newFolder("store");
        server = BackendServer.start(0, new File("stubs/backend/data"), store);
        Application app = RuntimeEnvironment.getApplication();
        // Set before openMain so the jobs reach this test's server; the back image URL asserted
        // later must start with server.url().
        SharedPreferencesKt.put(app, PreferenceKeys.API, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = openMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the SDK screen the call starts. */
    private ShadowActivity.IntentForResult started() throws InterruptedException {
        // A one-element array lets the lambda keep the entry, because each
        // getNextStartedActivityForResult call removes what it returns and a second read would
        // give null.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** An ID card scan of the given side answered by the SDK with these result extras. */
    private Answers scan(String side, Intent result) throws InterruptedException {
        Answers answers = new Answers();
        call(main, "openOCR", side, answers);
        // receiveResult matches the started intent to its request code and calls the page's
        // onActivityResult, as if the SDK screen had finished with these extras.
        shadowOf(main).receiveResult(started().intent, Activity.RESULT_OK, result);
        return answers;
    }

    /**
     * Extras of a front-side scan use side 1, while the back scan below sends side 2 with its own
     * validity, authority and image keys.
     */
    private Intent front(File image) {
        return new Intent().putExtra("extra_card_side", 1).putExtra("extra_name", "张三").putExtra("extra_number", "110101199001011234")
                .putExtra("extra_birthday", "1990-01-01").putExtra("extra_nation", "汉").putExtra("extra_address", "北京市")
                .putExtra("extra_front_result_image", image.getPath());
    }

    @Test
    public void openFaceStartsLivenessAndAnswersItsResult() throws Exception {
        Answers answers = new Answers();
        call(main, "openFace", answers);
        ShadowActivity.IntentForResult liveness = started();
        assertEquals(MotionLivenessActivity.class.getName(), liveness.intent.getComponent().getClassName());
        assertEquals(17, liveness.requestCode);
        assertEquals(2, liveness.intent.getIntExtra(MotionLivenessActivity.EXTRA_DIFFICULTY, 0));
        assertTrue(liveness.intent.getBooleanExtra(MotionLivenessActivity.EXTRA_VOICE, false));
        assertArrayEquals(new int[]{0, 3, 2, 1}, liveness.intent.getIntArrayExtra(MotionLivenessActivity.EXTRA_SEQUENCES));
        // RESULT_OK with no data intent is enough for a successful liveness answer.
        shadowOf(main).receiveResult(liveness.intent, Activity.RESULT_OK, null);
        assertEquals("{\"result\":\"true\"}", answers.get(0));
        assertEquals("活体认证成功", ShadowToast.getTextOfLatestToast());

        // The stand-in SDK screen, with no camera, finishes cancelled.
        answers.clear();
        call(main, "openFace", answers);
        liveness = started();
        // The SDK activity is built with the intent that was sent, and its own result code and
        // result intent are passed back, so the page sees the cancel path exactly as the screen
        // reports it.
        Activity sdk = Robolectric.buildActivity(MotionLivenessActivity.class, liveness.intent).setup().get();
        shadowOf(main).receiveResult(liveness.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        assertEquals("{\"result\":\"false\"}", answers.get(0));
        assertEquals(main.getString(R.string.txt_error_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openOcrSavesTheFieldsUploadsTheImageAndAnswersTheUrl() throws Exception {
        File image = temp.newFile("front.jpg");
        // These five bytes are uploaded and later read back from front_url, which must return
        // exactly them.
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Answers answers = scan("front", front(image));
        // The answer is not there yet when scan returns, so it is awaited; reading get(0) at once
        // would fail.
        idleUntil(() -> !answers.isEmpty());
        JSONObject result = JSON.parseObject(answers.get(0)).getJSONObject("result");
        assertEquals("张三", result.getString("username"));
        assertEquals("110101199001011234", result.getString("id_num"));
        assertEquals("北京市", result.getString("address"));
        try (InputStream in = new URL(result.getString("front_url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
        String saved = new String(Files.readAllBytes(new File(store, "id-card-info.txt").toPath()), "UTF-8");
        // The saved record holds the OCR fields but an empty front_url, even though the answer
        // carries the uploaded URL.
        assertTrue(saved, saved.startsWith("{") && saved.contains("\"username\":\"张三\"") && saved.contains("\"front_url\":\"\""));
        // The latest dialog must no longer be showing by the time the answer has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File back = temp.newFile("back.jpg");
        Files.write(back.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 9});
        Answers backAnswers = scan("back", new Intent().putExtra("extra_card_side", 2).putExtra("extra_timelimit", "2020.01.01-2040.01.01")
                .putExtra("extra_authority", "北京市公安局").putExtra("extra_back_result_image", back.getPath()));
        idleUntil(() -> !backAnswers.isEmpty());
        result = JSON.parseObject(backAnswers.get(0)).getJSONObject("result");
        // A TreeSet sorts the keys so the comparison ignores JSON key order; a back scan answers
        // exactly these three fields.
        assertEquals("[back_url, signed_department, validity]", new java.util.TreeSet<>(result.keySet()).toString());
        assertEquals("北京市公安局", result.getString("signed_department"));
        assertTrue(result.getString("back_url").startsWith(server.url() + "store/back-"));
    }

    @Test
    public void failedSaveOrUploadToastsAndAnswersNothing() throws Exception {
        File image = temp.newFile("front.jpg");
        // With the server set to answer code 500, the first save request fails and the server-busy
        // toast is expected.
        server.setCode(500);
        Answers answers = scan("front", front(image));
        // idleUntil does not fail on timeout, so the next line repeats the check as the real
        // assertion.
        idleUntil(() -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // No request to id-card-upload appears, so the upload is never tried once the save has
        // failed.
        assertFalse(server.requests().toString().contains("id-card-upload"));
        // With the server stopped, the request cannot connect at all, and that leads to the
        // save-failed toast instead of the busy one.
        server.stop();
        answers.addAll(scan("front", front(image)));
        idleUntil(() -> "信息保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("信息保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resultsMatchTheirRequestCodeAndErrorCodesGiveTheirMessages() throws Exception {
        Answers answers = new Answers();
        call(main, "openOCR", "back", answers);
        Intent scan = started().intent;
        assertEquals(IdCardActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(2, scan.getIntExtra(IdCardActivity.EXTRA_SCAN_SIDE, 0));
        assertEquals(192, scan.getIntExtra(IdCardActivity.EXTRA_KEY_REQUIRE, 0));
        // Each result arrives with the other job's request code: 16 for liveness and 17 for the ID
        // card. Both are ignored, giving no answer and no toast.
        IdentityVerifier.INSTANCE.onLivenessResult(main, 16, 3, null);
        IdentityVerifier.INSTANCE.onIdCardResult(main, 17, 3, null);
        assertTrue(answers.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        // Pairs of a result code and the string resource its toast must show; codes 8 and 18 both
        // lead to the license text.
        int[][] liveness = {{8, R.string.txt_error_license}, {18, R.string.txt_error_license}, {21, R.string.invalid_arguments},
                {99, R.string.text_error_liveness}};
        for (int[] code : liveness) {
            // Only the newest toast is read, so each code is checked right after its own call.
            IdentityVerifier.INSTANCE.onLivenessResult(main, 17, code[0], null);
            assertEquals(main.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
        int[][] idCard = {{0, R.string.canceled}, {3, R.string.error_camera}, {13, R.string.model_expire}, {99, R.string.txt_error_idcard}};
        for (int[] code : idCard) {
            IdentityVerifier.INSTANCE.onIdCardResult(main, 16, code[0], null);
            assertEquals(main.getString(code[1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
