package com.stone.qpermission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.bridge.BridgeRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PermissionUtilsTest.ShadowMRequest.class)
public class PermissionUtilsTest {
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    /**
     * AndPermission's bridge (the service that shows the system prompt) does not connect here: its
     * request is answered at once, as the bridge does after the prompt, with the permission as set.
     */
    @Implements(className = "com.yanzhenjie.permission.runtime.MRequest")
    public static class ShadowMRequest {
        @RealObject
        private Object request;

        @Implementation
        protected void execute() {
            ((BridgeRequest.Callback) request).onCallback();
        }
    }

    private void request() {
        calls.clear();
        PermissionUtils.requestPermissionsWithRationale(activity, new String[]{PHONE}, "why", "go to settings",
                () -> { calls.add("denied"); return null; }, () -> { calls.add("granted"); return null; });
    }

    /** The permission check runs on a background thread. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private AlertDialog dialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedCallsGrantAndRationaleNegativeOrPositiveEndsDenied() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        request();
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("granted"), calls);

        shadowOf(activity.getApplication()).denyPermissions(PHONE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        request();
        AlertDialog rationale = dialog("why");
        click(rationale, DialogInterface.BUTTON_NEGATIVE);
        // the negative button cancels the request, which ends as denied
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("denied"), calls);
        request();
        click(dialog("why"), DialogInterface.BUTTON_POSITIVE);
        await(() -> !calls.isEmpty());
        assertEquals(Arrays.asList("denied"), calls);
    }

    @Test
    public void alwaysDeniedShowsSettingsDialog() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(PHONE);
        request();
        await(() -> ShadowDialog.getShownDialogs().size() > 1 && ShadowDialog.getLatestDialog().isShowing());
        click(dialog("go to settings"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(), calls);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
