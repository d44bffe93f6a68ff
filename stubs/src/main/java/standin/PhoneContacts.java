// Stand-in for the phone's contacts provider (ContactsContract, the system Contacts app's storage): the phone is not here; this one keeps the contacts a run gives (add) in an in-memory SQLite database and answers ContactsContract's queries from it.
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contacts (content://com.android.contacts/contacts[/id]: _id, display_name) and their data rows
 * (/data: contact_id, mimetype, data1; /data/phones: the phone numbers, data1 being the number),
 * queried with the caller's projection, selection and order.
 */
public class PhoneContacts extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        database.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
        return true;
    }

    /** A contact of the phone with its numbers; returns its Uri. */
    public static Uri add(ContentResolver resolver, String name, String... phones) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        Uri uri = resolver.insert(Contacts.CONTENT_URI, contact);
        for (String phone : phones) {
            ContentValues number = new ContentValues();
            number.put(Data.CONTACT_ID, ContentUris.parseId(uri));
            number.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            number.put(Phone.NUMBER, phone);
            resolver.insert(Data.CONTENT_URI, number);
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        List<String> path = uri.getPathSegments();
        if (path.size() > 1 && path.get(0).equals("contacts")) {
            where.add("_id=?");
            args.add(path.get(1));
        } else if (path.size() > 1 && path.get(1).equals("phones")) {
            where.add("mimetype=?");
            args.add(Phone.CONTENT_ITEM_TYPE);
        }
        if (selection != null) {
            where.add("(" + selection + ")");
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return database.query(table(uri), projection, where.isEmpty() ? null : String.join(" AND ", where),
                args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        if (!table(uri).equals("contacts")) {
            return null;
        }
        return uri.getPathSegments().size() > 1 ? Contacts.CONTENT_ITEM_TYPE : Contacts.CONTENT_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0).equals("contacts") ? "contacts" : "data";
    }
}
