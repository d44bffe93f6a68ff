/*
 * Checks that selectContact opens the system contact picker and that a chosen contact reaches JS
 * as a GotContact event. Contacts are added with PhoneContacts, picks are answered through the app
 * driver, and the emitted events are read back from app.out.
 */
package com.valmevio.smartlife.externPackages.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.PhoneContacts;

/** UtilsModule: the contact picker's choice reaches JS as an event. */
@RunWith(RobolectricTestRunner.class)
public class UtilsModuleTest {

    @Test
    public void thePickedContactsNameAndNumbersGoToJs() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // Ann has two numbers, written with spaces and dashes; Bob has none.
        PhoneContacts.add(BaseApplication.getApplicationInstance().getContentResolver(), "Ann", "138-0000 0001", "010 8888");
        PhoneContacts.add(BaseApplication.getApplicationInstance().getContentResolver(), "Bob");
        app.js("UtilsModule", "selectContact", "[]");
        // selectContact leaves the app with a PICK intent on the contacts list.
        assertTrue(app.out.contains("start android.intent.action.PICK content://com.android.contacts/contacts (outside the app)"));
        app.pick("Ann").answer(true, 0, 0);
        app.js("UtilsModule", "selectContact", "[]");
        // A cancelled pick emits no event.
        app.pick("Bob").answer(false, 0, 0);
        app.js("UtilsModule", "selectContact", "[]");
        app.pick("Bob").answer(true, 0, 0);

        List<String> events = app.out.stream().filter(l -> l.startsWith("event")).collect(Collectors.toList());
        // Numbers keep only their digits and are joined with "/", and a contact without numbers
        // gets an empty string.
        assertEquals(List.of(
                "event onUtilsModuleEvent {\"type\":\"GotContact\",\"name\":\"Ann\",\"phones\":\"13800000001/0108888\"}",
                "event onUtilsModuleEvent {\"type\":\"GotContact\",\"name\":\"Bob\",\"phones\":\"\"}"), events);
        // Each of the three calls resolves null, the cancelled one included.
        assertEquals(3, app.out.stream().filter(l -> l.equals("resolve null")).count());
    }
}
