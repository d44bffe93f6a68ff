/*
 * Runs the cloud API client against a local server. signIn points the base URL there, signs the
 * account in, registers a server user under the account's bduss and initializes OpenApi. forget
 * signs out, clears both servers' state and restores the default URL. Calls are asynchronous, and
 * answer reduces each one to its success object or "error CODE". The tests cover chat-history
 * paging, tag lists carrying the account's stored choice, the error after signing out, and Java
 * serialization of a parsed device-info bean.
 */
package com.baidu.dueros.libopenapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.dueros.common.IResponse;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.libopenapi.bean.DeviceInfo;
import com.baidu.dueros.libopenapi.bean.DirectiveBean;
import com.baidu.dueros.libopenapi.bean.MusicTagList;
import com.baidu.dueros.libopenapi.bean.UnicastTagList;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import standin.DuerOpenApi;
import standin.StandInServer;

/** The DuerOS cloud API's answers as its callers get them: list items, whole tag lists, an expired sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiTest {
    private final OpenApi api = new OpenApi();
    private DuerOpenApi.User user;

    @Before
    public void signIn() {
        BaseApi.setOpenApiDebugUrl(StandInServer.start().baseUrl() + "/");
        Account.getInstance().init(RuntimeEnvironment.getApplication());
        Account.getInstance().login(null, new IResponse<Void>() {
            public void onSuccess(Void v) {
            }

            // If sign-in fails, the callback throws, and setup fails with the server's message.
            public void onError(long code, String msg) {
                throw new AssertionError(msg);
            }
        });
        // The user is registered under the token that login produced, which ties the server's data
        // to the signed-in account.
        user = DuerOpenApi.addUser(Account.getInstance().getBduss(), "u1", "Nick", "138");
        OpenApi.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void forget() {
        Account.getInstance().logout();
        DuerOpenApi.reset();
        standin.DuerOsApi.reset();
        BaseApi.setOpenApiDebugUrl(com.baidu.dueros.common.Config.URL);
    }

    /** The answer of one call: the object it succeeded with, or "error CODE". */
    private static Object answer(Consumer<IResponse<Object>> call) throws InterruptedException {
        // got keeps every result in order, but only the first one is returned.
        List<Object> got = new ArrayList<>();
        call.accept(new IResponse<Object>() {
            public void onSuccess(Object o) {
                got.add(o);
            }

            public void onError(long code, String msg) {
                got.add("error " + code);
            }
        });
        // Runs up to 400 rounds of 50 ms looper time plus a 10 ms real sleep. If nothing arrives,
        // got.get(0) throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 400 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return got.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void theChatHistoryComesItemByItemNewestFirstAndPagesBeforeAMessage() throws Exception {
        DuerOpenApi.addSpeaker(user, "dev-1", "client-1", "SN-1", "Hall");
        DuerOpenApi.said("dev-1", "Play jazz", "Playing jazz");
        // A page size of 1 with no anchor message returns only the newest item, which is the
        // answer.
        List<DirectiveBean> page = (List<DirectiveBean>) answer(r -> api.historymsg(RuntimeEnvironment.getApplication(), "client-1", "dev-1", null, 1, (IResponse) r));
        assertEquals(1, page.size());
        assertEquals("answer Playing jazz", page.get(0).getType() + " " + page.get(0).getText());
        // With "m2" as the anchor and a page size of 5, the first item returned is the query,
        // which came before the answer.
        List<DirectiveBean> older = (List<DirectiveBean>) answer(r -> api.historymsg(RuntimeEnvironment.getApplication(), "client-1", "dev-1", "m2", 5, (IResponse) r));
        assertEquals("query Play jazz", older.get(0).getType() + " " + older.get(0).getText());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void tagListsArriveWholeWithTheAccountsChoiceAndAnExpiredSignInIsError2() throws Exception {
        DuerOpenApi.addMusicStyle("Pop");
        DuerOpenApi.addMusicStyle("Jazz");
        DuerOpenApi.addUnicastTag("t1", "News");
        // The result of the set call is ignored; answer is used only to wait until the call
        // completes.
        answer(r -> api.setMusicTags(RuntimeEnvironment.getApplication(), "Jazz", (IResponse) r));
        MusicTagList music = (MusicTagList) answer(r -> api.getMusicTags(RuntimeEnvironment.getApplication(), 10, (IResponse) r));
        // Styles come back in the order they were added, Pop then Jazz, and only the style the
        // account chose is marked selected.
        assertEquals(List.of(false, true), List.of(music.getData().getList().get(0).isSelected(), music.getData().getList().get(1).isSelected()));
        UnicastTagList unicast = (UnicastTagList) answer(r -> api.getUnicastTags(RuntimeEnvironment.getApplication(), 10, (IResponse) r));
        assertEquals("News", unicast.getData().get(0).getName());

        Account.getInstance().logout();
        // After logout, the same call that worked above fails with code 2.
        assertEquals("error 2", answer(r -> api.getMusicTags(RuntimeEnvironment.getApplication(), 10, (IResponse) r)));
    }

    /** A parsed DeviceInfo with its component states goes through Java serialization whole, as a Serializable extra does. */
    @Test
    public void aDeviceInfoWithItsStatusSurvivesSerialization() throws Exception {
        // The JSON fills three component states: speaker volume, the audio player with its
        // resource, and the alert list.
        DeviceInfo info = new Gson().fromJson("{\"online_status\":true,\"deviceStatus\":{\"Speaker\":{\"volume\":40},"
                + "\"AudioPlayer\":{\"offset_ms\":5,\"resource\":{\"type\":\"music\",\"data\":{}}},"
                + "\"Alerts\":{\"all_alerts\":[{\"token\":\"a\"}]}}}", DeviceInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        // The object is read back from the written bytes. writeObject would already have thrown
        // NotSerializableException if any nested object were not Serializable.
        DeviceInfo read = (DeviceInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(40, read.getDeviceStatus().getSpeaker().getVolumeX());
        assertEquals("music", read.getDeviceStatus().getAudioPlayer().getResource().getType());
        assertEquals("a", read.getDeviceStatus().getAlerts().allAlerts.get(0).token);
    }
}
