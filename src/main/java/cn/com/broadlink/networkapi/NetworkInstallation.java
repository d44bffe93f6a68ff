/*
 * Gives the app a stable identifier. On first use a random UUID is written to a private file, and
 * later calls read it back and keep it in a static cache. getInstallationId is the entry point;
 * the two file helpers work on whatever path they are given.
 */
package cn.com.broadlink.networkapi;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

// 生成一个唯一的id
public class NetworkInstallation {
    public static final String INSTALLATION_FILE = "NETWORK_INSTALLATION";
    /**
     * Null until the first successful getInstallationId; after that the file is not read again in
     * this process.
     */
    public static String cachedId = null;

    /**
     * Synchronized so that two threads racing on first use cannot each write a file with a
     * different UUID. Any I/O failure is rethrown as an unchecked exception.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(),
                    INSTALLATION_FILE);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                cachedId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    public static void writeInstallationFile(File installation)
            throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The buffer is sized to the file length, so the whole file comes back. For a file from
        // writeInstallationFile that is the 36-character UUID text.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
}
