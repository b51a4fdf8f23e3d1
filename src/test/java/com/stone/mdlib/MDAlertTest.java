/*
 * Shows MDAlert dialogs in a Robolectric activity and inspects the resulting AlertDialog: texts,
 * default title and buttons, cancel flags, the custom view, and which listener fires for which
 * button. shown() and click() wrap showing and clicking.
 */
package com.stone.mdlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.stone.jinduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MDAlertTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private AlertDialog shown(MDAlert alert) {
        alert.show();
        // MDAlert hands back no dialog, so the one just shown is taken from ShadowDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling lets any callback posted by the click run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buttonTextsAndListenersLandOnTheirButtonsWithDefaultTitle() {
        List<String> clicks = new ArrayList<>();
        MDAlert alert = new MDAlert(activity, "message").setPositiveButtonRes(R.string.click_install)
                .setNegativeButtonRes(R.string.download_again);
        // Only positive and neutral listeners are set; the assertions show that the neutral one
        // receives the negative button's click, with which -2.
        alert.getConfig().setPositiveClickListener((d, which) -> clicks.add("positive " + which));
        alert.getConfig().setNeutralClickListener((d, which) -> clicks.add("negative " + which));
        AlertDialog dialog = shown(alert);
        // No title was set, so the default title text appears.
        assertEquals("提示：", text(dialog, R.id.alertTitle));
        assertEquals(activity.getString(R.string.click_install), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.download_again), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The neutral button has no text and stays hidden.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals("message", text(dialog, android.R.id.message));
        assertTrue(shadowOf(dialog).isCancelable());
        // The dialog can be cancelled with back, but not by touching outside it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        // The first click dismisses the dialog, so the alert is shown again for the positive
        // click, which reports -1.
        click(shown(alert), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("negative -2", "positive -1"), clicks);
    }

    @Test
    public void defaultsTitleKeptCustomViewReplacesMessageNotCancelable() {
        View custom = new View(activity);
        custom.setId(View.generateViewId());
        // setNegativeDefault gives the negative button its default text, and the positive button
        // gets its default text without being set.
        AlertDialog dialog = shown(new MDAlert(activity, "message").setTitle("Title", -1, -1, false)
                .setCustomView(custom, false).setNegativeDefault().setCancelable(false));
        assertEquals("Title", text(dialog, R.id.alertTitle));
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertSame(custom, dialog.findViewById(custom.getId()));
        // The custom view goes into the dialog and the message view is hidden.
        assertEquals(View.GONE, dialog.findViewById(android.R.id.message).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
