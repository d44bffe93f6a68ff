// Stand-in for the Broadlink cloud (app services, IR code service) and the IR code files it hosts: the real cloud
// can't be reached, and it is a licence server: every service call is refused (no licence can be verified here).
// The code-set files that a download URL names are served from a table the tests or scripts fill.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Under BLApiUrls.setHost(server base URL): /publicircode, /ec4, /appfront and /account answer every
 * request with status -1005 (licence not verified), naming the licence id the request carried;
 * /ircode/files/NAME serves the file put under NAME.
 */
public class BroadlinkApi {
    public static final int LICENSE_REFUSED = -1005;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        for (String service : new String[]{"/publicircode/", "/ec4/", "/appfront/", "/account/"}) {
            server.handleRaw(service, BroadlinkApi::refuse);
        }
        server.handleRaw("/ircode/files/", BroadlinkApi::file);
    }

    /** A code-set file to serve at /ircode/files/NAME. */
    public static void putFile(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public static void reset() {
        files.clear();
    }

    private static void refuse(HttpExchange e) throws IOException {
        StandInServer.Request request = (StandInServer.Request) e.getAttribute("request");
        String license = request.header("licenseid");
        String body = "{\"status\":" + LICENSE_REFUSED + ",\"msg\":\"license not verified: "
                + (license == null || license.isEmpty() ? "none given" : "unknown licence") + "\"}";
        send(e, 200, body.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
    }

    private static void file(HttpExchange e) throws IOException {
        String name = e.getRequestURI().getPath().substring("/ircode/files/".length());
        byte[] content = files.get(name);
        if (content == null) {
            send(e, 404, "{\"status\":-1,\"msg\":\"no such file\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            send(e, 200, content, "application/octet-stream");
        }
    }

    private static void send(HttpExchange e, int status, byte[] bytes, String type) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
