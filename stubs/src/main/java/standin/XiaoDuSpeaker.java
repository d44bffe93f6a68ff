// Stand-in for a XiaoDu speaker waiting to be set up over BLE (a device, not rebuilt): it answers the app's
// provisioning exchange (key exchange, the device key the DuerOS cloud issued, the Wi-Fi) and is then bound there.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.baidu.dipb.common.codec.Ecc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The speaker offers the provisioning service (0x1111) with its command characteristic (0x2222)
 * and status characteristic (0x3333), and takes each connection the app opens, the link coming up
 * a moment later on the speaker's own radio thread. Messages are an 8-byte header (version, type,
 * flags with bit 0 for encrypted elements, reserved, total length big-endian) and elements (tag,
 * two-byte length, value), written and notified in pieces of at most 20 bytes. It answers:
 * type 1 (the app's ECC key) with type 2 (version 5, device and client id, a random, its keys);
 * type 3 (the device key, AES-CBC under the ECDH secret) with type 4, accepted when DuerOsApi
 * issued that key for this device; type 5 (the account and Wi-Fi, AES-CBC under the key's
 * SHA-256) with type 6. The key's IV is its last 16 bytes.
 */
public class XiaoDuSpeaker extends BleDevice {
    public static final UUID SERVICE = UUID.fromString("00001111-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND = UUID.fromString("00002222-0000-1000-8000-00805f9b34fb");
    public static final UUID STATUS = UUID.fromString("00003333-0000-1000-8000-00805f9b34fb");

    public final String deviceId;
    public final String clientId;
    /** The Wi-Fi the app gave the speaker, once given. */
    public volatile String ssid;
    public volatile String password;
    private final Ecc ecc = Ecc.generateKeys();
    private final String random = UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final ExecutorService radio = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xiaodu-speaker");
        thread.setDaemon(true);
        return thread;
    });
    private byte[] sharedKey;
    private byte[] controlKey;

    /** A speaker advertising that name (the app looks for "xiaodu-..."), reporting sn once bound. */
    public XiaoDuSpeaker(String name, String deviceId, String clientId, String sn) {
        super(name, SERVICE, COMMAND, STATUS);
        this.deviceId = deviceId;
        this.clientId = clientId;
        DuerOsApi.speakerSerial(deviceId, sn);
        shadowOf(device).setGattConnectionInterceptor(opened -> radio.execute(() -> {
            take(opened);
            connect();
        }));
    }

    @Override
    protected synchronized void take(BluetoothGatt newGatt) {
        if (newGatt != gatt) {
            super.take(newGatt);
        }
    }

    @Override
    protected void written(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!COMMAND.equals(characteristic.getUuid())) {
            return;
        }
        synchronized (incoming) {
            incoming.write(value, 0, value.length);
            byte[] buffer = incoming.toByteArray();
            int length = buffer.length < 8 ? Integer.MAX_VALUE
                    : (buffer[4] & 0xFF) << 24 | (buffer[5] & 0xFF) << 16 | (buffer[6] & 0xFF) << 8 | (buffer[7] & 0xFF);
            if (buffer.length >= length) {
                incoming.reset();
                incoming.write(buffer, length, buffer.length - length);
                byte[] message = Arrays.copyOf(buffer, length);
                radio.execute(() -> answer(message));
            }
        }
    }

    private void answer(byte[] message) {
        int type = message[1] & 0xFF;
        byte[] body = Arrays.copyOfRange(message, 8, message.length);
        boolean encrypted = (message[2] & 1) != 0;
        if (type == 1) {
            byte[] secret = ecc.ecdhExchange(elements(body).get(30));
            sharedKey = secret == null ? null : Arrays.copyOf(secret, 32);
            reply(2, element(1, new byte[]{5}), element(34, text(deviceId)), element(35, text(clientId)), element(31, text(random)),
                    element(32, text(Base64.getEncoder().encodeToString(ecc.publicKey))), element(33, ecc.publicKey));
        } else if (type == 3) {
            Map<Integer, byte[]> keys = elements(encrypted ? decrypt(sharedKey, body) : null);
            String deviceKey = keys.containsKey(37) ? new String(keys.get(37), StandardCharsets.UTF_8) : null;
            boolean issued = deviceKey != null && deviceKey.equals(DuerOsApi.deviceKey(deviceId));
            controlKey = issued ? sha256(deviceKey) : null;
            reply(4, element(41, new byte[]{(byte) (issued ? 0 : 1)}));
        } else if (type == 5) {
            Map<Integer, byte[]> wifi = elements(encrypted ? decrypt(controlKey, body) : null);
            if (wifi.containsKey(43)) {
                password = wifi.containsKey(44) ? new String(wifi.get(44), StandardCharsets.UTF_8) : "";
                ssid = new String(wifi.get(43), StandardCharsets.UTF_8);
            }
            reply(6, element(45, new byte[]{(byte) (wifi.containsKey(43) ? 0 : 1)}));
        }
    }

    private void reply(int type, byte[]... elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[8], 0, 8);
        for (byte[] element : elements) {
            out.write(element, 0, element.length);
        }
        byte[] message = out.toByteArray();
        message[0] = 5;
        message[1] = (byte) type;
        for (int i = 0; i < 4; i++) {
            message[4 + i] = (byte) (message.length >>> (24 - 8 * i));
        }
        notifyInPieces(COMMAND, message);
    }

    private static byte[] element(int tag, byte[] value) {
        byte[] element = new byte[3 + value.length];
        element[0] = (byte) tag;
        element[1] = (byte) (value.length >>> 8);
        element[2] = (byte) value.length;
        System.arraycopy(value, 0, element, 3, value.length);
        return element;
    }

    /** The elements by tag; none when the body is missing or malformed. */
    private static Map<Integer, byte[]> elements(byte[] body) {
        Map<Integer, byte[]> found = new HashMap<>();
        for (int at = 0; body != null && at + 3 <= body.length; ) {
            int length = (body[at + 1] & 0xFF) << 8 | (body[at + 2] & 0xFF);
            if (at + 3 + length > body.length) {
                return new HashMap<>();
            }
            found.put(body[at] & 0xFF, Arrays.copyOfRange(body, at + 3, at + 3 + length));
            at += 3 + length;
        }
        return found;
    }

    /** The elements in the clear, or null when there is no key or they don't decrypt with it. */
    private static byte[] decrypt(byte[] key, byte[] body) {
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(key, key.length - 16, key.length)));
            return cipher.doFinal(body);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
