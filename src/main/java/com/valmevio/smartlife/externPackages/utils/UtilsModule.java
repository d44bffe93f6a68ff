/*
 * Exposes a React Native module named UtilsModule that opens the system contact picker and sends
 * the chosen contact back to JavaScript as an event. initialize must run before any picker result
 * arrives, because it fetches the device event emitter and registers the module for activity
 * results. selectContact starts the picker and resolves its promise at once with null. The actual
 * contact arrives later: when onActivityResult sees request code 10002 with RESULT_OK, it reads
 * the contact through getAllContacts and emits onUtilsModuleEvent with type GotContact, name and
 * phones. onCatalystInstanceDestroy removes the listener again. writeLog appends JS's lines to the
 * log file of LogHelper, which initialize sets up and starts and onCatalystInstanceDestroy stops.
 */
package com.valmevio.smartlife.externPackages.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class UtilsModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Also serves as the module's JavaScript name, since getName returns it.
     */
    private String TAG = "UtilsModule";
    private LogHelper mLogger;
    private ReactApplicationContext mContext = null;
    /**
     * Set in initialize; a picker result that arrives before then would dereference null when
     * emitting.
     */
    private DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;
    
    public UtilsModule(ReactApplicationContext context) {
        super(context);
        
        mContext = context;
    }
    
    public void initialize() {
        mJSModule = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        
        // Add the listener for `onActivityResult`
        mContext.addActivityEventListener(this);

        mLogger = LogHelper.getInstance(mContext);
        mLogger.startDump();
    }
    
    @Override
    public String getName() {
        return TAG;
    }
    
    @ReactMethod
    public void writeLog(String log) {
        mLogger.writeLog(log);
    }

    /**
     * Request code that links a picker result in onActivityResult back to selectContact; results
     * with any other code are ignored.
     */
    private int GET_CONTACT_FLAG = 10002;

    @ReactMethod
    public void selectContact(Promise promise) {
        Log.d(TAG, "selectContact_: ");
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        mContext.startActivityForResult(contactPickerIntent, GET_CONTACT_FLAG, null);
        // Resolved right after launching the picker, before the user picks anyone. The contact
        // arrives only through the onUtilsModuleEvent event, and a cancelled pick emits nothing.
        promise.resolve(null);
    }
    
    @ReactMethod
    public void getManufacturer(Promise promise) {
        Log.d(TAG, "getManufacturer_. enter." + android.os.Build.MANUFACTURER);
        promise.resolve(android.os.Build.MANUFACTURER);
    }
    
    /**
     * Reads the contact at contactData and returns a three-slot array: slot 0 holds the display
     * name, slot 1 all phone numbers joined by "/", and slot 2 the last nickname found. Slots stay
     * null when nothing is found. If the URI yields several rows, each one overwrites the
     * previous, so the last row wins. Any exception is logged and rethrown to the caller.
     */
    public String[] getAllContacts(Context context, Uri contactData) {
        Log.d(TAG, "getAllContacts_. enter.");
        try {
            String result[] = new String[3];
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(contactData, null, null, null, null);
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Log.d(TAG, "getAllContacts_. " + "name:" + name);
                result[0] = name;
                //get the numbers of contactId.
                Cursor phones = context.getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                
                int cnt = 0;

                // Reset for each contact row so that numbers from an earlier row are not carried
                // over.
                result[1] = "";
                while (phones.moveToNext()) {
                    String phoneName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Dashes and spaces are stripped, so for example "12-34 5" becomes "12345".
                    phoneName = phoneName.replace("-","");//为了过滤个别存放进去的号码特意设计的
                    phoneName = phoneName.replace(" ","");
                    // Adds a separator before every number except the first, so the numbers 111
                    // and 222 give "111/222".
                    if (cnt > 0) {
                        result[1] = result[1] + "/";
                    }

                    result[1] = result[1] + phoneName;

                    Log.d(TAG, "getAllContacts_. " + ", phone:" + phoneName + ", sum:" + result[1]);
                    cnt++;
                }
                //get the nicknames of contactId
                final String nickSelection = ContactsContract.Data.CONTACT_ID + "=? AND "
                        + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE + "'";
                // Selects nickname rows for this contact only, matching both its id and the
                // nickname MIME type.
                Cursor nickCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Nickname.NAME}, nickSelection, new String[]{contactId}, null);
                // When a contact has several nicknames, the loop keeps the last one.
                if (nickCursor.moveToFirst()) {
                    do {
                        String nickName = nickCursor.getString(nickCursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
                        result[2] = nickName;
                    } while (nickCursor.moveToNext());
                }

                phones.close();
                nickCursor.close();
            }

            cursor.close();
            Log.d(TAG, "getAllContacts_: " + result.toString());
            return result;
        } catch (Exception e) {
            Log.e(TAG, "getAllContacts_ error. " + e.getMessage());
            throw e;
        }
    }
    
    // Callback to `onActivityResult`
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult_. "+ "requestCode:" + requestCode + ", resultCode:" + resultCode);
        // A cancelled pick or any other non-OK result is ignored, so JavaScript receives no event.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GET_CONTACT_FLAG) {
                Log.d(TAG, "onActivityResult_. " + "data:" + data.getData());
                try {
                    // Exceptions from getAllContacts are caught here and only logged.
                    String result[] = this.getAllContacts(this.mContext, data.getData());
                    if (result != null) {
                        WritableMap payload = new WritableNativeMap();
                        payload.putString("type", "GotContact");
                        // Only the name and phones are sent; the nickname in result[2] is not part
                        // of the payload.
                        payload.putString("name", result[0]);
                        payload.putString("phones", result[1]);
                        // The event name that JavaScript listeners subscribe to.
                        this.mJSModule.emit("onUtilsModuleEvent", payload);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getAllContacts_ error. " + e.getMessage());
                }
            }
        }
    }
    
    // Callback to `onNewIntent`
    public void onNewIntent(Intent intent) {
    
    }
    
    /**
     * Undoes the listener registration and the log start made in initialize.
     */
    public void onCatalystInstanceDestroy() {
        // Remove the activity event listener
        mContext.removeActivityEventListener(this);
        mLogger.stopDump();
    }
}
