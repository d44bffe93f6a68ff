/*
 * Reads the DLP server's long-lived multipart response: each part's body (a status or a to_client
 * message) goes to the listener as soon as it is whole (at its Content-Length, or else when the next
 * part begins), and the end of the stream to onClose. Once the
 * listener is removed nothing more is reported.
 */
package com.baidu.dueros.libdlp;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.Response;

public class MultipartParser {

    public interface IMultipartParserListener {
        void onResponseBody(String payload);

        void onParseFailed(String errorMessage);

        void onClose();
    }

    private volatile IMultipartParserListener listener;

    public MultipartParser(IMultipartParserListener listener) {
        this.listener = listener;
    }

    /** The boundary named in the response's Content-Type, or null when it has none. */
    public static String getBoundary(Response response) {
        String type = response.header("Content-Type");
        if (type == null) {
            return null;
        }
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.regionMatches(true, 0, "boundary=", 0, 9)) {
                String value = p.substring(9).trim();
                return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    public void removeMultipartParserListener() {
        listener = null;
    }

    /**
     * Reads parts until the stream ends (then onClose) or fails (then onParseFailed). Returns false
     * at once, reading nothing, when there is no boundary. The last argument is not used.
     */
    public boolean parseStream(InputStream in, String boundary, int unused) {
        if (TextUtils.isEmpty(boundary)) {
            return false;
        }
        String delimiter = "--" + boundary;
        StringBuilder body = null;
        boolean inHeaders = false;
        int contentLength = -1;
        try {
            String line;
            while ((line = readLine(in)) != null) {
                if (line.startsWith(delimiter)) {
                    if (body != null) {
                        deliver(body);
                    }
                    if (line.startsWith(delimiter + "--")) {
                        body = null;
                        break;
                    }
                    body = new StringBuilder();
                    inHeaders = true;
                    contentLength = -1;
                } else if (body != null && inHeaders) {
                    inHeaders = !line.isEmpty();
                    if (line.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        contentLength = Integer.parseInt(line.substring(15).trim());
                    }
                    if (!inHeaders && contentLength >= 0) {
                        // A part that states its length is whole once that many bytes are in, so it
                        // is delivered at once rather than when the next part begins.
                        byte[] bytes = new byte[contentLength];
                        for (int off = 0; off < contentLength; ) {
                            int n = in.read(bytes, off, contentLength - off);
                            if (n < 0) {
                                throw new IOException("stream ended inside a part");
                            }
                            off += n;
                        }
                        deliver(new StringBuilder(new String(bytes, StandardCharsets.UTF_8)));
                        body = null;
                    }
                } else if (body != null) {
                    if (body.length() > 0) {
                        body.append('\n');
                    }
                    body.append(line);
                }
            }
            if (body != null && body.length() > 0) {
                deliver(body);
            }
            IMultipartParserListener l = listener;
            if (l != null) {
                l.onClose();
            }
        } catch (IOException e) {
            IMultipartParserListener l = listener;
            if (l != null) {
                l.onParseFailed(e.getMessage());
            }
        }
        return true;
    }

    private void deliver(StringBuilder body) {
        String text = body.toString().trim();
        IMultipartParserListener l = listener;
        if (!text.isEmpty() && l != null) {
            l.onResponseBody(text);
        }
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(StandardCharsets.UTF_8.name());
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
