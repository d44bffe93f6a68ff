// Stand-in for an Orvibo (HomeMate) gateway on its set-up access point: the device can't be had here. It accepts the
// app's TCP session on the gateway port of a loopback address, reads its framed, encrypted commands and answers with
// frames built the same way: a 42-byte header ("hd", the frame's length, the pack key "pk", the body's CRC-32, 32
// spaces), then the body under the gateway cipher of syledex's Security library, reached by name (the gateway's
// firmware holds the same library as the app; its stand-in is stubs/src/main/c/homemate_security.c).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

public class OrviboGateway implements AutoCloseable {
    /** The gateway's TCP port (ApConstant.TCP_PORT). */
    public static final int PORT = 8295;
    static final int HEADER_LENGTH = 42;

    /** The decrypted commands received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile Socket socket;
    private final Thread accept;

    /** Listens on 127.0.0.1, where ApConstant.TCP_HOST points the app. */
    public OrviboGateway() throws IOException {
        server = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress());
        accept = new Thread(this::serve, "orvibo-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve() {
        try {
            socket = server.accept();
            if (server.isClosed()) {
                socket.close(); // closed while accepting: close() may not have seen this connection
                return;
            }
            InputStream in = socket.getInputStream();
            byte[] header = new byte[HEADER_LENGTH];
            while (readFully(in, header)) {
                byte[] body = new byte[((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - HEADER_LENGTH];
                if (!readFully(in, body)) {
                    break;
                }
                byte[] json = cipher("decrypt", body);
                received.add(json == null ? "" : new String(json, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Sends these replies in one write, each framed as the app frames its commands. */
    public void reply(String... jsons) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String json : jsons) {
            out.write(frame(json));
        }
        socket.getOutputStream().write(out.toByteArray());
    }

    /** Sends a frame whose body no longer matches its CRC. */
    public void replyCorrupted(String json) throws IOException {
        byte[] frame = frame(json);
        frame[frame.length - 1] ^= 0x55;
        socket.getOutputStream().write(frame);
    }

    public boolean connected() {
        return socket != null;
    }

    static byte[] frame(String json) {
        byte[] body = cipher("encrypt", json.getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[HEADER_LENGTH + body.length];
        Arrays.fill(frame, 10, HEADER_LENGTH, (byte) ' ');
        frame[0] = 'h';
        frame[1] = 'd';
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = 'p';
        frame[5] = 'k';
        CRC32 crc = new CRC32();
        crc.update(body);
        long value = crc.getValue();
        for (int i = 0; i < 4; i++) {
            frame[6 + i] = (byte) (value >> (24 - 8 * i));
        }
        System.arraycopy(body, 0, frame, HEADER_LENGTH, body.length);
        return frame;
    }

    // Security.encrypt/decrypt(data, "", true): the gateway's own key.
    private static byte[] cipher(String method, byte[] data) {
        try {
            return (byte[]) Class.forName("syledex.orvibo.com.securitylibrary.Security")
                    .getMethod(method, byte[].class, String.class, boolean.class).invoke(null, data, "", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Security library is not there", e);
        }
    }

    private static boolean readFully(InputStream in, byte[] into) throws IOException {
        int off = 0;
        while (off < into.length) {
            int n = in.read(into, off, into.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        server.close();
        if (socket != null) {
            socket.close();
        }
        // The port is let go only when a blocked accept returns: wait for it, so that a gateway made next can bind.
        try {
            accept.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
