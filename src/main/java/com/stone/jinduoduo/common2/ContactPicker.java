package com.stone.jinduoduo.common2;

import kotlin.Unit;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.stone.qpermission.PermissionUtils;

/**
 * 联系人读取
 */
public class ContactPicker {
    private Activity activity;
    private ContactCallback callback;

    /**
     * Neither argument is ever null; missing name or number arrives as an empty string.
     */
    public interface ContactCallback {
        void onContactSelected(String name, String phoneNum);
    }

    public ContactPicker(Activity activity) {
        this.activity = activity;
    }


    /**
     * Request code 18 must match the check in onActivityResult. The host Activity has to forward
     * its results to that method.
     */
    public ContactPicker pickContact(ContactCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(
                android.content.Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
        );
        activity.startActivityForResult(intent, 18);
        return this;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 18) {
            return;
        }

        // With no result data nothing is reported and the callback is not invoked.
        if (intent == null) return;

        Uri uri = intent.getData();
        // The contact is read only inside the grant callback, after READ_CONTACTS is granted.
        PermissionUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                () -> this.handleContactUri(uri));
    }

    /**
     * Returns null only to satisfy the Unit-returning permission callback.
     */
    private Unit handleContactUri(Uri uri) {
        String[] msg = queryContact(uri);

        if (callback == null) return null;

        if (msg != null) {
            callback.onContactSelected(
                    msg[0] == null ? "" : msg[0],
                    msg[1] == null ? "" : msg[1]
            );
        } else {
            callback.onContactSelected("", "");
        }
        return null;
    }

    /**
     * Returns {name, phone}, or null when the query gives no cursor or no contact. Only the first row of each
     * query is read, so a contact with several numbers yields just the first one returned.
     */
    public String[] queryContact(Uri contactUri) {
        String[] msg = new String[2];//第一个元素是联系人姓名,第二个元素是联系人电话
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(contactUri, null, null, null, null);
        String phoneNum = null;
        String contactName = null;
        if (cursor != null) {
            // A contact that no longer exists gives an empty cursor: reported like no cursor.
            if (!cursor.moveToFirst()) { cursor.close(); return null; }
            //取得联系人姓名
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            // A failed name read leaves an empty name instead of aborting the phone lookup.
            try {
                contactName = cursor.getString(nameFieldColumnIndex);
                msg[0] = contactName;
            } catch (Exception e) {
                msg[0] = "";
            }

            //取得电话号码
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Numbers are stored in a separate table keyed by contact ID, hence this second query.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{ContactId}, null);
            if (phone != null) {
                // A contact with no number stored gives an empty cursor and no number.
                phoneNum = phone.moveToFirst() ? phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) : null;
                msg[1] = phoneNum;
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return msg;
    }
}
