/*
 * Drives BleDataCallBackImpl and the BleData singleton directly, with no device attached. A
 * command is cut into 20-byte frames with chunk and rebuilt with merge, and the status byte of the
 * rebuilt message shows the CRC check. The tests also compare an ECDH secret and the keys derived
 * from it on both sides, seal and open a payload, and parse a Lumi advertisement. BleData keeps
 * its keys between tests, so forgetTheSession empties them after each one.
 */
package com.drabevan.module.smart_connect.model.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.drabevan.module.smart_connect.model.ble.callback.BleDataCallBackImpl;
import com.drabevan.module.smart_connect.model.ble.join.BleData;
import com.drabevan.module.smart_connect.model.ble.join.FrameControls;
import com.drabevan.module.smart_connect.model.ble.join.LumiFrameData;
import com.drabevan.module.smart_connect.utils.AESECCUtils;

import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.ble.data.DataStream;

/**
 * The BLE link's own work, as the Nordic manager calls it: a command split into frames and merged
 * back (with the CRC check), the ECDH/HKDF key agreement and AES-CCM sealing of BleData, and the
 * advertisement's frame control bits.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    /**
     * A link whose packet callback does nothing; only its framing methods are used.
     */
    private static BleDataCallBackImpl link() {
        return new BleDataCallBackImpl() {
            @Override
            public void onPacketReceived(byte[] command, byte[] dataL, BluetoothDevice device) {
            }
        };
    }

    /**
     * Joins the arrays in order into one new array, for example {0x11, 0x00} and {0, -1, -1} give
     * five bytes.
     */
    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    @After
    public void forgetTheSession() {
        // BleData.INSTANCE is shared by every test in the run; emptying its keys keeps one test's
        // session out of the next.
        BleData.INSTANCE.setEncryptedKey(new byte[0]);
        BleData.INSTANCE.setRegisterKey(new byte[0]);
        BleData.INSTANCE.setLoginKey(new byte[0]);
        BleData.INSTANCE.setLoginIv(new byte[0]);
    }

    @Test
    public void aCommandIsSplitIntoFramesAndMergedBackWithItsCrcChecked() {
        byte[] command = {0x11, 0x00};
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        BleDataCallBackImpl sender = link();
        List<byte[]> frames = new ArrayList<>();
        byte[] frame;
        // chunk is asked for one frame after another by index until it returns null; the message
        // is the two command bytes, a three-byte block and 40 data bytes.
        while ((frame = sender.chunk(concat(command, new byte[]{0, -1, -1}, data), frames.size(), 20)) != null) {
            frames.add(frame);
        }
        // Each frame starts with 0x5a and its index, and the last frame carries 0xff in place of
        // index 3; its bytes 0x24 to 0x27 are data bytes 36 to 39, the end of the data.
        assertEquals(4, frames.size());
        assertEquals("5a00001100ffff2800", Hex.toHexString(Arrays.copyOf(frames.get(0), 9)));
        assertEquals(20, frames.get(0).length);
        assertEquals("5a01", Hex.toHexString(Arrays.copyOf(frames.get(1), 2)));
        assertEquals("5aff24252627", Hex.toHexString(frames.get(3)));

        DataStream merged = new DataStream();
        BleDataCallBackImpl receiver = link();
        for (int i = 0; i < frames.size(); i++) {
            // merge returns true only for the frame that completes the message.
            assertEquals(i == frames.size() - 1, receiver.merge(merged, frames.get(i), i));
        }
        // The rebuilt message keeps the command and the data, but a single 0 takes the place of
        // the three-byte block; that byte, at index 2, is the status checked below.
        assertArrayEquals(concat(command, new byte[]{0}, data), merged.toByteArray());

        // Flipping the lowest bit of one byte in the third frame makes the CRC disagree with the
        // contents.
        frames.get(2)[5] ^= 1;
        DataStream corrupted = new DataStream();
        for (int i = 0; i < frames.size(); i++) {
            receiver.merge(corrupted, frames.get(i), i);
        }
        assertEquals("CRC mismatch is reported as status 2", 2, corrupted.toByteArray()[2]);

        // The bit is flipped back and the same receiver is reused, so this checks that the
        // mismatch does not carry over into the next message.
        frames.get(2)[5] ^= 1;
        DataStream next = new DataStream();
        for (int i = 0; i < frames.size(); i++) {
            receiver.merge(next, frames.get(i), i);
        }
        assertEquals("the next sound message is not marked by the mismatch", 0, next.toByteArray()[2]);
    }

    @Test
    public void bothSidesAgreeOnTheKeysAndTheSealedPayloadOpensOnlyUnaltered() {
        // A fresh key pair plays the device; its public point is taken in uncompressed form and
        // its private scalar as big-endian bytes.
        KeyPair device = AESECCUtils.generateKeyPair();
        byte[] devicePublic = ((ECPublicKey) device.getPublic()).getQ().getEncoded(false);
        byte[] devicePrivate = ((ECPrivateKey) device.getPrivate()).getD().toByteArray();
        BleData session = BleData.INSTANCE;

        session.setEncryptedKey(devicePublic);
        byte[] secret = session.decryptEncryptedKey();
        assertEquals(32, secret.length);
        // The session's 32-byte secret, made from the device's public key, must equal what the
        // device computes from the session's public key and its own private key.
        assertArrayEquals(AESECCUtils.computeEcdhSecret(session.getPublicKeyUncompressed(), devicePrivate), secret);

        session.deriveRegisterKeys();
        session.deriveLoginKeys();
        assertEquals(32, session.getRegisterKey().length);
        assertEquals(16, session.getLoginKey().length);
        // 13 bytes is one of the nonce lengths AES-CCM allows.
        assertEquals(13, session.getLoginIv().length);

        byte[] message = "{\"ssid\":\"Home\"}crc!".getBytes(StandardCharsets.UTF_8);
        // decryptWithLoginKey turns the 19-byte message into 23 sealed bytes, 4 more than the
        // input, and the first 19 no longer match the plain text.
        byte[] sealed = session.decryptWithLoginKey(message);
        assertEquals(message.length + 4, sealed.length);
        assertFalse(Arrays.equals(Arrays.copyOf(sealed, message.length), message));
        // decryptPayload opens the sealed bytes and drops the last four bytes of the plain text,
        // so "crc!" is gone and the 15-byte JSON remains.
        assertEquals("{\"ssid\":\"Home\"}", new String(session.decryptPayload(sealed), StandardCharsets.UTF_8));
        sealed[0] ^= 1;
        // With one bit of the sealed bytes changed, the check fails and an empty array comes back
        // instead of an exception.
        assertEquals(0, session.decryptPayload(sealed).length);
    }

    @Test
    public void theAdvertisementTellsModelMacAndWhetherToRegister() {
        // The standard flags structure 02 01 06 is followed by a 27-byte (0x1b)
        // manufacturer-specific structure (0xff). The model id and MAC in it are stored with their
        // bytes reversed: 6e0e0000 gives 00000e6e, and ccbbaa998877 gives 77:88:99:aa:bb:cc.
        byte[] advert = Hex.decode("0201061bff" + "4c4d" + "b017" + "6e0e0000" + "ccbbaa998877" + "00");
        LumiFrameData frame = LumiFrameData.INSTANCE.parseBytes(advert);
        assertTrue(frame.isLumiManufacture());
        assertEquals("00000e6e", frame.getModelId());
        assertEquals("77:88:99:aa:bb:cc", frame.getMacString());

        // These controls come from the frame control bytes b0 17.
        FrameControls controls = frame.parseFrameControls();
        assertEquals("0001", controls.getBleVersion());
        assertEquals("01", controls.getFrameType());
        assertTrue(controls.getFrameEncrypted());
        assertTrue(controls.getHasMacAddress());
        assertFalse(controls.getRequireConnect());
        assertTrue(controls.getRequireAck());
        assertEquals(2, controls.getPriority());
        assertFalse(controls.getDeviceBind());
        assertTrue("a listed model asking for acks registers", controls.getNeedRegister());

        // Byte 9 is the lowest byte of the model id, so the model becomes 00000e12 while the frame
        // control bytes stay the same.
        advert[9] = 0x12;
        assertFalse("other models register only when not yet bound", LumiFrameData.INSTANCE.parseBytes(advert).parseFrameControls().getNeedRegister());
    }
}
