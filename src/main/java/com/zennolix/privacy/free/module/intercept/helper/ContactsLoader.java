/*
 * Rebuilds the stored contacts from the device contacts provider; ContactsObserver runs it on the
 * app executor. It empties ContactsCache, walks every contact sorted by display name, queries that
 * contact's phone numbers, and hands each number, with the name and a photo URI, to
 * ContactsCache.saveContact. Any exception ends the whole run and is only printed, which leaves
 * whatever was saved up to that point.
 */
package com.zennolix.privacy.free.module.intercept.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.ralrilor.app.commonlib.greendao.bean.ContactsBean;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class ContactsLoader implements Runnable {
    @Override
    public void run() {
        try {
            // Clearing first drops contacts removed from the device, but readers may see an empty
            // or partial table until the run ends.
            ContactsCache.getInstance().clearContacts();
            Context context = AppContextHolder.getContext();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
            // Columns are read by index, so 0 is _ID and 1 is DISPLAY_NAME, matching the
            // projection order.
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, "display_name ASC");
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            ContactsBean bean = new ContactsBean();
                            Long contactId = cursor.getLong(0);
                            String name = cursor.getString(1);
                            String phoneProjection [] = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER};
                            // contactId is a number, so concatenating it gives a selection like
                            // contact_id=42 that needs no quoting.
                            Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    phoneProjection,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                    null,
                                    null);
                            try {
                                if (phoneCursor != null) {
                                    if (phoneCursor.moveToFirst()) {
                                        do {
                                            String phone = phoneCursor.getString(0);
                                            bean.name = name;
                                            // Spaces are stripped, so "555 123 4567" is stored as
                                            // "5551234567"; other separators stay.
                                            bean.phoneNum = phone.replace(" ", "");
                                            if (!TextUtils.isEmpty(name)) {
                                                // The photo lookup matches on display name, so it is
                                                // skipped for contacts with an empty name.
                                                bean.headUri = getPhotoUri(context, name);
                                            }
                                            ContactsCache.getInstance().saveContact(bean);
                                        } while (phoneCursor.moveToNext());
                                    }
                                }
                            } finally {
                                // Closing in finally releases the phone cursor even when saving
                                // throws.
                                if (phoneCursor != null) {
                                    phoneCursor.close();
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the photo URI of the first contact row whose display name equals name exactly. With
     * no match, no photo or a null cursor, it returns an empty string, and contacts that share a
     * name get the same photo.
     */
    public String getPhotoUri(Context context, String name) {
        String photoUri = "";
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.PHOTO_URI},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                new String[]{name},
                null);
        if (cursor != null) {
            try {
                if ((cursor.moveToFirst())) {
                    String data = cursor.getString(0);
                    if (!TextUtils.isEmpty(data)) {      //这里必须要判空
                        photoUri = data;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return photoUri;
    }
}
