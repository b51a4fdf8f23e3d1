/*
 * Exercises NativeModule's device jobs on a freshly opened main screen: dialing after a
 * confirmation dialog, composing an SMS, opening an installed client app, sharing, locating and
 * picking a contact. Intents the jobs start are read back from the activity's shadow, and answers
 * come from an Answers callback. Two tests drive the helpers directly instead. locate reaches into
 * AMapLocationHelper by reflection to feed its SDK listener a chosen location. The Contacts
 * provider supplies fixed rows so ContactPicker can be checked on missing names, absent numbers
 * and unknown contacts.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.stone.jinduoduo.DeviceJobs.Answers;
import com.stone.jinduoduo.common2.AMapLocationHelper;
import com.stone.jinduoduo.common2.ContactPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.stone.jinduoduo.DeviceJobs.call;
import static com.stone.jinduoduo.DeviceJobs.idleUntil;
import static com.stone.jinduoduo.DeviceJobs.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NativeModule's device jobs (dial, SMS, WeChat, share, location, contacts) and the helpers they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NativeDeviceJobsTest {

    @Test
    public void dialSmsAndWeChatOpenTheirApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = openMain();
        ShadowActivity shadow = shadowOf(main);
        call(main, "call", "10086");
        // The call job shows a confirmation first; no dial intent exists until its positive button
        // is pressed and the looper has run.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("即将拨打电话：10086", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        call(main, "sendSMS", "10086", "hello");
        // sendSMS starts its intent without a confirmation, so it is read straight after the call.
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:10086", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        call(main, "openClient", "wx");
        // With no such package installed the job only toasts. Installing a PackageInfo with that
        // package name is enough for the second call to start its launcher activity.
        assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        call(main, "openClient", "wx");
        assertEquals("com.tencent.mm.ui.LauncherUI", shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOpensTheShareSheetWithDefaultsForMissingFields() {
        Activity main = openMain();
        // The JSON gives only title and link, so everything else comes from defaults.
        call(main, "share", "{\"title\":\"T\",\"link\":\"https://l.example\"}");
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins the title, a default line and the link with newlines; the subject is the
        // title alone.
        assertEquals("T\n10秒注册，120秒审核，88秒放款，借款免息！\nhttps://l.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getLocationShowsLoadingAndAnswersTheFirstResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Activity main = openMain();
        Answers answers = new Answers();
        call(main, "getLocation", answers);
        // Waits until the latest dialog is the one carrying dialog_msg, which is the loading
        // dialog checked next.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在定位中", ((TextView) loading.findViewById(R.id.dialog_msg)).getText().toString());
        // The SDK finds no cell or Wi-Fi here and delivers its error location as the first result.
        idleUntil(() -> !answers.isEmpty());
        // Exactly one answer is allowed, so the first result must not be followed by another.
        assertEquals(1, answers.size());
        Map<String, Object> map = JSON.parseObject(answers.get(0));
        // A TreeSet sorts the keys, so the comparison ignores JSON key order.
        assertEquals("[address, detail, errorCode, latitude, longitude, street]", new TreeSet<>(map.keySet()).toString());
        assertFalse("0".equals(map.get("errorCode")));
        assertFalse(loading.isShowing());
    }

    @Test
    public void locationHelperMapsTheLocationOrItsAbsence() throws Exception {
        Activity main = openMain();
        AMapLocation location = new AMapLocation("lbs");
        location.setStreet("S");
        location.setAddress("A");
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        location.setErrorCode(0);
        location.setLocationDetail("D");
        // A full location maps field for field, and a TreeMap sorts the keys so the printed map is
        // stable.
        assertEquals("{address=A, detail=D, errorCode=0, latitude=30.5, longitude=114.25, street=S}", locate(main, location));
        // With no location at all, the helper answers just an error code of -1 and a retry
        // message, with no address fields.
        assertEquals("{detail=定位失败，请重试, errorCode=-1}", locate(main, null));
    }

    /** A new helper's first answer when the SDK calls its listener with this location. */
    private static String locate(Activity main, AMapLocation location) throws Exception {
        List<Map<String, String>> results = new ArrayList<>();
        AMapLocationHelper helper = new AMapLocationHelper(main);
        AMapLocationListener listener = listenerOf(helper);
        helper.requestLocation(map -> { results.add(map); return kotlin.Unit.INSTANCE; });
        // requestLocation shows the loading dialog; it is taken here to check that it closes once
        // the listener has answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        listener.onLocationChanged(location);
        assertFalse(loading.isShowing());
        return new TreeMap<>(results.get(0)).toString();
    }

    /** The listener the helper gave the SDK, as the SDK holds it. */
    @SuppressWarnings("unchecked")
    private static AMapLocationListener listenerOf(AMapLocationHelper helper) throws Exception {
        // Follows the helper's private locationClient, then that client's field b, then field e of
        // the object held there, whose value the code reads as the listener list.
        Object client = field(helper, AMapLocationHelper.class, "locationClient");
        Object impl = field(client, AMapLocationClient.class, "b");
        List<AMapLocationListener> listeners = (List<AMapLocationListener>) field(impl, impl.getClass(), "e");
        // Waits until the list holds a listener. locate calls this before requestLocation, so the
        // helper must have registered it by then.
        idleUntil(() -> !listeners.isEmpty());
        return listeners.get(0);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField is called on the named type, not owner.getClass(), so a private field
        // is found in that exact class; setAccessible opens it for reading.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void getContactAnswersThePickedNameAndFirstNumber() throws Exception {
        // Registers Contacts under the contacts authority so the app's resolver queries land on
        // its fixed rows.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity main = openMain();
        Answers answers = new Answers();
        call(main, "getContact", answers);
        // Peeking leaves the started intent in place, so the next line can still take it as a
        // for-result start with its request code.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idleUntil(() -> !answers.isEmpty());
        // Only the first of contact 7's two numbers comes back, and a TreeMap sorts the keys for a
        // stable comparison.
        assertEquals("{name=Ann, phone=13800000000}", new TreeMap<>(JSON.parseObject(answers.get(0))).toString());
        assertEquals(1, answers.size());
    }

    @Test
    public void contactPickerReportsMissingDataAsEmpty() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        List<String> picked = new ArrayList<>();
        ContactPicker picker = new ContactPicker(openMain()).pickContact((name, phone) -> picked.add(name + "|" + phone));
        Intent noName = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8"));
        // Request code 17 is not the picker's, and a cancelled result is dropped, so neither
        // reaches the callback.
        picker.onActivityResult(17, Activity.RESULT_OK, noName);
        picker.onActivityResult(18, Activity.RESULT_CANCELED, null);
        assertTrue(picked.isEmpty());
        // Contact 8 has no name column and no numbers. Contact 9 matches no provider branch, so
        // its lookup gets null. Contact 10 has an empty row set. Each ends as an empty name and
        // phone, printed as |.
        picker.onActivityResult(18, Activity.RESULT_OK, noName);
        picker.onActivityResult(18, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "9")));
        picker.onActivityResult(18, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "10")));
        // The three answers may arrive later, so the list is awaited before the check.
        idleUntil(() -> picked.size() == 3);
        assertEquals("[|, |, |]", picked.toString());
    }

    /** The contacts provider: contact 7 "Ann" with two numbers; contact 8 without a name column or numbers; contact 10 gone (empty); nothing else. */
    public static class Contacts extends ContentProvider {
        /**
         * Branch order matters. A phone query for contact 7, or one with no selection arguments,
         * gets both numbers. Any other phone query falls to the last branch and gets an empty
         * cursor, and URIs that match no branch get null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = null;
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && (args == null || "7".equals(args[0]))) {
                cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                cursor.addRow(new Object[]{"13800000000"});
                cursor.addRow(new Object[]{"13900000000"});
            } else if (uri.toString().endsWith("/contacts/7")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                cursor.addRow(new Object[]{"7", "Ann"});
            } else if (uri.toString().endsWith("/contacts/8")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                cursor.addRow(new Object[]{"8"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) || uri.toString().endsWith("/contacts/10")) {
                cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created and registered.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
