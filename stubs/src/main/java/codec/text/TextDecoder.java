// Stand-in for codec.text.TextDecoder, a Base64 text decoder the app was built against but that no registry serves: the served JDK Base64 (MIME form, line breaks allowed) does the work.
package codec.text;

import java.io.IOException;
import java.util.Base64;

public class TextDecoder {
    /** The bytes that Base64 text stands for; text that is not Base64 is an IOException. */
    public byte[] decode(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64 text", e);
        }
    }
}
