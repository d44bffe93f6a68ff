// Stand-in for a device waiting for AirKiss Wi-Fi setup (a device, not rebuilt): it listens on a loopback port instead
// of sniffing the air, decodes the phone's packet lengths as AirKiss lays them out and answers with its dsn and token.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Each packet's length is one word. A magic code (four words 0x0X, 0x1X, 0x2X, 0x3X) gives the
 * length of password + random char + SSID (a high nibble of 0 is sent as 8) and the SSID's CRC-8;
 * a prefix (0x4X..0x7X) gives the password length and its CRC-8; then data blocks: a CRC word and
 * an index word (0x80 | value, the CRC over index and data), then up to four data words (0x100 |
 * byte). Once every block has come with a good CRC and the SSID matches its CRC, the device answers
 * the phone's port 10000 with the random char, then the dsn and the token, each after its length.
 */
public class AirKissDevice {
    public static final int PHONE_PORT = 10000;

    private final String dsn;
    private final String token;
    private final DatagramSocket socket;
    private final List<Integer> words = new ArrayList<>();
    private final TreeMap<Integer, byte[]> blocks = new TreeMap<>();
    private int total = -1;
    private int ssidCrc;
    private int passwordLength = -1;
    /** What the device heard, once it has heard it all. */
    public volatile String ssid;
    public volatile String password;
    /** Packets received so far. */
    public volatile int packets;

    public AirKissDevice(String dsn, String token) throws IOException {
        this.dsn = dsn;
        this.token = token;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::listen, "airkiss-device");
        thread.setDaemon(true);
        thread.start();
    }

    /** Where the phone's packets are to go. */
    public InetSocketAddress address() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), socket.getLocalPort());
    }

    public void close() {
        socket.close();
    }

    private void listen() {
        byte[] buffer = new byte[1500];
        try {
            while (ssid == null) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                packets++;
                if (heard(packet.getLength())) {
                    answer(packet.getAddress(), (byte) content()[passwordLength]);
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Takes one word; true once the whole content has been heard. */
    private boolean heard(int word) {
        words.add(word);
        int n = words.size();
        if (n >= 4 && between(n - 4, 0x00) && between(n - 3, 0x10) && between(n - 2, 0x20) && between(n - 1, 0x30)) {
            int high = words.get(n - 4) == 8 ? 0 : words.get(n - 4);
            total = high << 4 | (words.get(n - 3) & 0x0F);
            ssidCrc = (words.get(n - 2) & 0x0F) << 4 | (words.get(n - 1) & 0x0F);
        } else if (n >= 4 && between(n - 4, 0x40) && between(n - 3, 0x50) && between(n - 2, 0x60) && between(n - 1, 0x70)) {
            int length = (words.get(n - 4) & 0x0F) << 4 | (words.get(n - 3) & 0x0F);
            if (crc8(new byte[]{(byte) length}) == ((words.get(n - 2) & 0x0F) << 4 | (words.get(n - 1) & 0x0F))) {
                passwordLength = length;
            }
        } else if (word < 0x100 && n >= 2 && words.get(n - 2) >= 0x100) {
            block(n - 2);
        }
        if (total < 0 || passwordLength < 0 || blocks.size() < (total + 3) / 4) {
            return false;
        }
        byte[] content = content();
        if (content.length != total || passwordLength >= total) {
            return false;
        }
        byte[] ssidBytes = java.util.Arrays.copyOfRange(content, passwordLength + 1, total);
        if ((crc8(ssidBytes) & 0xFF) != ssidCrc) {
            return false;
        }
        password = new String(content, 0, passwordLength, StandardCharsets.UTF_8);
        ssid = new String(ssidBytes, StandardCharsets.UTF_8);
        return true;
    }

    private boolean between(int index, int base) {
        int word = words.get(index);
        return word >= base && word <= base + 0x0F;
    }

    /** The data block ending at that word: back to its CRC and index words, kept when the CRC holds. */
    private void block(int last) {
        int first = last;
        while (first > 0 && words.get(first - 1) >= 0x100) {
            first--;
        }
        if (first < 2 || words.get(first - 2) < 0x80 || words.get(first - 1) < 0x80 || last - first >= 4) {
            return;
        }
        byte[] withIndex = new byte[last - first + 2];
        withIndex[0] = (byte) (words.get(first - 1) & 0x7F);
        for (int i = first; i <= last; i++) {
            withIndex[i - first + 1] = (byte) (words.get(i) & 0xFF);
        }
        if ((0x80 | crc8(withIndex)) == words.get(first - 2)) {
            blocks.put((int) withIndex[0], java.util.Arrays.copyOfRange(withIndex, 1, withIndex.length));
        }
    }

    private byte[] content() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] block : blocks.values()) {
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    private void answer(InetAddress phone, byte randomChar) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(randomChar);
        reply.write(dsn.length());
        reply.write(dsn.getBytes(StandardCharsets.US_ASCII));
        reply.write(token.length());
        reply.write(token.getBytes(StandardCharsets.US_ASCII));
        // The phone may still be sending: the answer goes out several times.
        for (int i = 0; i < 5; i++) {
            socket.send(new DatagramPacket(reply.toByteArray(), reply.size(), phone, PHONE_PORT));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** CRC-8, LSB first, polynomial 0x8C, starting at 0. */
    static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            int extract = b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                int sum = (crc ^ extract) & 0x01;
                crc >>>= 1;
                if (sum != 0) {
                    crc ^= 0x8C;
                }
                extract >>>= 1;
            }
        }
        return crc;
    }
}
