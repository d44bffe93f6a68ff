package com.valmevio.smartlife.externPackages.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valmevio.smartlife.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** UtilsModule: the contact picker's choice reaches JS as an event. */
@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {

    /** The phone's contacts: Ann (id 7) with two numbers and a nickname, Bob (id 8) with none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String path = uri.getPath();
            if (path.startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                long id = ContentUris.parseId(uri);
                c.addRow(new Object[]{id, id == 7 ? "Ann" : "Bob"});
                return c;
            }
            if (path.equals("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7")) {
                    c.addRow(new Object[]{"138-0000 0001"});
                    c.addRow(new Object[]{"010 8888"});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(projection);
            if ("7".equals(selectionArgs[0]) && selection.contains(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                c.addRow(new Object[]{1, "Annie"});
            }
            return c;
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void pick(AppDriver app, int resultCode, long contactId) {
        Intent picker = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        Intent result = new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        shadowOf(app.top()).receiveResult(picker, resultCode, result);
        app.follow();
    }

    @Test
    public void thePickedContactsNameAndNumbersGoToJs() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("UtilsModule", "selectContact", "[]");
        assertTrue(app.out.contains("start android.intent.action.PICK content://com.android.contacts/contacts (outside the app)"));
        pick(app, Activity.RESULT_OK, 7);
        app.js("UtilsModule", "selectContact", "[]");
        pick(app, Activity.RESULT_CANCELED, 8);
        app.js("UtilsModule", "selectContact", "[]");
        pick(app, Activity.RESULT_OK, 8);

        List<String> events = app.out.stream().filter(l -> l.startsWith("event")).collect(Collectors.toList());
        assertEquals(List.of(
                "event onUtilsModuleEvent {\"type\":\"GotContact\",\"name\":\"Ann\",\"phones\":\"13800000001/0108888\"}",
                "event onUtilsModuleEvent {\"type\":\"GotContact\",\"name\":\"Bob\",\"phones\":\"\"}"), events);
        assertEquals(3, app.out.stream().filter(l -> l.equals("resolve null")).count());
    }
}
