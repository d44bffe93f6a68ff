/*
 * Checks that a bound MQTTService hears only its own user's topic and stops posting once unbound.
 * The broker is started once for the class and stopped after it. Each test registers its own
 * Posted collector on the default EventBus before it runs and unregisters it afterwards, so a
 * collector from an earlier test never receives later events.
 */
package com.valmevio.smartlife.mqtt;

import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MQTTServiceTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    final Broker.Posted posted = new Broker.Posted();

    @BeforeClass
    public static void startBroker() throws Exception {
        Broker.start();
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        Broker.stop();
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(posted);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(posted);
    }

    @Test
    public void aBoundServicePostsTheUsersMessagesUntilUnbound() throws Exception {
        ServiceController<MQTTService> service = Broker.connect("u7");
        // Broker.connect returns only after its LK probes have reached every registered collector,
        // this one included. Clearing them leaves only what the test itself sends.
        posted.texts.clear();

        // The message to another user goes first. If it leaked through, posted would hold two
        // texts and the exact-list check would fail.
        Broker.say("u8", "[3G*1111111111*0002*LK]");
        Broker.say("u7", "[3G*1234567890*000D*RYVCALLREFUSE]");
        waitFor(() -> !posted.texts.isEmpty());
        // waitFor returns as soon as one text arrives. This pause gives a stray u8 message time to
        // show up before the list is compared.
        Thread.sleep(200);
        // Only the bound user's topic is heard.
        assertEquals(Collections.singletonList("[3G*1234567890*000D*RYVCALLREFUSE]"), posted.texts);

        service.unbind();
        Broker.say("u7", "[3G*1234567890*0002*LK]");
        Thread.sleep(300);
        // Once unbound, the LK to u7 must not be posted, so the count stays at the single refusal.
        assertEquals(1, posted.texts.size());
        service.destroy();
    }

    interface Check {
        boolean ok();
    }

    /**
     * Polls at most 100 times at 50 ms, about five seconds. It returns without failing on timeout,
     * leaving the assertion that follows to report it.
     */
    static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            Thread.sleep(50);
        }
    }
}
