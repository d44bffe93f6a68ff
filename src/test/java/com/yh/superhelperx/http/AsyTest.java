package com.yh.superhelperx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.yh.superhelperx.activity.AppKtV4Activity;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.http.note.HttpInlet;
import com.yh.superhelperx.http.note.HttpServer;
import com.yh.superhelperx.view.progress.WaitBackdropView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AsyTest {
    /**
     * JUnit 4 creates one instance per test method, so each test gets its own server and event
     * list.
     */
    StandInServer server = StandInServer.start();
    List<String> events = new ArrayList<>();

    /** Records every callback as "success|fail|end toast type [value]". */
    class Recorder<T> extends AsyCallBack<T> {
        @Override
        public void onSuccess(String toast, int type, T t) {
            events.add("success " + toast + " " + type + " " + t);
        }

        @Override
        public void onFail(String toast, int type) {
            events.add("fail " + toast + " " + type);
        }

        @Override
        public void onEnd(String toast, int type) {
            events.add("end " + toast + " " + type);
        }
    }

    /**
     * A GET to /yh/get; its public field id is sent as a query parameter.
     */
    @HttpInlet("/yh/get")
    public static class Get extends AsyGet<String> {
        public String id = "7";

        Get(AsyCallBack<String> callBack) {
            super(callBack);
        }
    }

    /**
     * Its public fields name and level become the JSON body.
     */
    @HttpInlet("/yh/json")
    public static class PostJson extends AsyPostJson<String> {
        public String name = "lamp";
        public int level = 3;

        PostJson(AsyCallBack<String> callBack) {
            super(callBack);
        }
    }

    @HttpServer("http://127.0.0.1:1")
    @HttpInlet("/yh/missing")
    public static class Missing extends AsyPostForm<String> {
        Missing(AsyCallBack<String> callBack) {
            super(callBack);
        }
    }

    public static class Screen extends AppKtV4Activity {
    }

    @Before
    public void pointAtStandIn() {
        HttpServerAddress.setCcdtHost(server.baseUrl());
    }

    @After
    public void clearHost() {
        HttpServerAddress.setCcdtHost(null);
    }

    void awaitEnd() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s in all. Replies arrive on another thread, so the
        // main looper must be idled for the posted callbacks to run.
        for (int i = 0; i < 500 && events.stream().noneMatch(e -> e.startsWith("end")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    StandInServer.Request last() {
        List<StandInServer.Request> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void formPostSendsTheRequestFieldsAndDeliversTheParsedReply() throws Exception {
        // The handler echoes the sn parameter in data, and PostForm.parser returns that field, so
        // the value D-S1 proves that sn was sent.
        server.handle("/yh/form", r -> "{\"code\":200,\"message\":\"ok\",\"data\":\"D-" + r.param("sn") + "\"}");
        FormRequests.PostForm form = new FormRequests.PostForm(new Recorder<>());
        form.sn = "S1";
        form.execute(false, 3);
        awaitEnd();

        assertEquals(List.of("success ok 3 D-S1", "end ok 3"), events);
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("platformType", "Android-partner");
        expected.put("sn", "S1");
        expected.put("command", "CR");
        expected.put("cdma", "7");
        // The base class's private final field is sent along with the request's own fields. The
        // unset private field and the static field are not sent.
        assertEquals(expected, last().params);
        assertEquals("tk", last().header("token"));
        // A header given a null value is left out of the request.
        assertFalse(last().headers.containsKey("absent"));
        // parserHeaders received the reply's headers, including its Content-Type.
        assertTrue(FormRequests.replyType.startsWith("application/json"));

        int sent = server.requests().size();
        events.clear();
        // reload sends the same request again, which adds exactly one request on the server.
        form.reload();
        awaitEnd();
        assertEquals(sent + 1, server.requests().size());
    }

    @Test
    public void getSendsQueryParametersAndPostJsonAJsonBody() throws Exception {
        server.handle("/yh/get", r -> "{\"msg\":\"got " + r.param("id") + "\"}");
        server.handle("/yh/json", r -> "{\"message\":\"posted\"}");
        new Get(new Recorder<>()).execute(false);
        awaitEnd();
        assertEquals("GET", last().method);
        // The toast comes from the reply's msg key. Without a type argument the type is 0, and the
        // value prints as null.
        assertEquals(List.of("success got 7 0 null", "end got 7 0"), events);

        events.clear();
        new PostJson(new Recorder<>()).execute(false);
        awaitEnd();
        JSONObject body = new JSONObject(last().body);
        assertEquals("lamp", body.getString("name"));
        assertEquals(3, body.getInt("level"));
        assertTrue(last().header("Content-Type").startsWith("application/json"));
    }

    @Test
    public void httpErrorsUnreadableRepliesAndIoErrorsEndInOnFail() throws Exception {
        Missing missing = new Missing(new Recorder<>());
        // No endpoint yet: the stand-in answers 404 with a message.
        missing.execute(false);
        awaitEnd();
        // The 404 reply's message becomes the toast passed to both onFail and onEnd.
        assertEquals(List.of("fail no endpoint /yh/missing 0", "end no endpoint /yh/missing 0"), events);

        events.clear();
        server.handle("/yh/missing", r -> "not json");
        missing.reload();
        awaitEnd();
        // A body that is not JSON fails with a fixed parse-error toast.
        assertEquals(List.of("fail 数据解析异常 0", "end 数据解析异常 0"), events);

        // Without the run-time host the class's @HttpServer (a closed port) is used.
        events.clear();
        // An empty host counts as unset, so the class's closed-port address is used.
        HttpServerAddress.setCcdtHost("");
        int sent = server.requests().size();
        missing.reload();
        awaitEnd();
        assertEquals(List.of("fail 网络连接异常 0", "end 网络连接异常 0"), events);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void loadingShowsOverTheCurrentScreenUntilTheReply() throws Exception {
        Robolectric.buildActivity(Screen.class).setup();
        server.handle("/yh/get", r -> "{\"message\":\"ok\"}");
        // execute() without arguments shows the loading dialog over the current Screen.
        new Get(new Recorder<>()).execute();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's content view is a WaitBackdropView.
        assertTrue(((android.view.ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0) instanceof WaitBackdropView);
        awaitEnd();
        // The dialog is dismissed once the reply has been handled.
        assertFalse(loading.isShowing());
    }
}
