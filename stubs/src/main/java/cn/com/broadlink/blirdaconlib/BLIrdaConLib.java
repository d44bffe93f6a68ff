/*
 * Stand-in for Broadlink's native AC IR code library (BLIrdaConLib, a JNI library whose Java side is
 * missing from the tree, so the stand-in is plain Java). A code set file here is JSON: brand, model,
 * temperature range, modes and wind speeds. irda_con_get_info reads that product from the file;
 * irda_low_data_output builds the IR frame for a state: a marker byte, the carrier (kHz), the key
 * count, then status, temperature, mode, wind speed, hour and minute, and an XOR check byte. A state
 * the code set does not cover, or an unreadable file, gives null.
 */
package cn.com.broadlink.blirdaconlib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class BLIrdaConLib {
    public static final byte MARKER = 0x26;

    public BLIrdaConProduct irda_con_get_info(String codeFilePath) {
        JSONObject set = read(codeFilePath);
        if (set == null) {
            return null;
        }
        BLIrdaConProduct product = new BLIrdaConProduct();
        product.setBrand(set.optString("brand", null));
        product.setModel(set.optString("model", null));
        product.setMinTemperature(set.optInt("minTemperature", 16));
        product.setMaxTemperature(set.optInt("maxTemperature", 30));
        product.setModes(ints(set.optJSONArray("modes")));
        product.setWindSpeeds(ints(set.optJSONArray("windSpeeds")));
        return product;
    }

    public byte[] irda_low_data_output(String codeFilePath, int keyCount, int carrierKHz, BLIrdaConState state) {
        BLIrdaConProduct product = irda_con_get_info(codeFilePath);
        if (product == null || state == null) {
            return null;
        }
        boolean on = state.status != 0;
        if (on && (state.temperature < product.getMinTemperature() || state.temperature > product.getMaxTemperature()
                || !product.getModes().contains(state.mode) || !product.getWindSpeeds().contains(state.wind_speed))) {
            return null;
        }
        byte[] frame = {MARKER, (byte) carrierKHz, (byte) keyCount, (byte) state.status, (byte) state.temperature,
                (byte) state.mode, (byte) state.wind_speed, (byte) state.hour, (byte) state.minute, 0};
        byte check = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        frame[frame.length - 1] = check;
        return frame;
    }

    private static JSONObject read(String path) {
        try {
            return path == null ? null : new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<Integer> ints(JSONArray array) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
