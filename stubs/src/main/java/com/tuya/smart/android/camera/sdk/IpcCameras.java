// Stand-in for what Tuya IPC cameras hold themselves (the cameras are devices, not rebuilt): a camera bound on standin.TuyaCloud with its dps, and the records on its memory card.
package com.tuya.smart.android.camera.sdk;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.TuyaCloud;

/**
 * Seeded by the start script's ipc lines and by tests. A record is [start, end] in seconds since
 * the epoch; the P2P session reads the card through records(). A camera told to format its card
 * (its sd_format dp set true) reports sd_status 4, its progress (sd_format_state) in four steps
 * half a second apart, then an empty card (sd_status 1, sd_storge "total|0|total"); a camera with
 * no card (sd_status 5) reports nothing.
 */
public final class IpcCameras {
    private static final Map<String, List<int[]>> cards = new HashMap<>();

    private IpcCameras() {
    }

    /**
     * A camera in the logged-in user's first home, with a product of its own whose dps are given
     * as id to code ("159" to "siren_switch") and their values; offline, it never connects.
     */
    public static synchronized DeviceBean addCamera(String devId, String name, boolean online, Map<String, String> codes, Map<String, Object> values) throws JSONException {
        JSONArray schema = new JSONArray();
        for (Map.Entry<String, String> dp : codes.entrySet()) {
            schema.put(new JSONObject().put("id", Integer.parseInt(dp.getKey())).put("code", dp.getValue()));
        }
        String productId = "ipc_" + devId;
        TuyaCloud.addProduct(productId, schema.toString(), null);
        List<HomeBean> homes = TuyaCloud.homes();
        if (homes.isEmpty()) {
            throw new TuyaCloud.Fail("HOME_NOT_EXIST", "the user has no home for the camera");
        }
        TuyaCloud.Waiting camera = TuyaCloud.waitingToPair("CAMERA_QR", devId, productId, name, null, null);
        camera.devId = devId;
        DeviceBean device = TuyaCloud.bind(camera, homes.get(0).homeId, null);
        if (!values.isEmpty()) {
            TuyaCloud.deviceReports(devId, new JSONObject(values).toString());
        }
        TuyaCloud.deviceOnline(devId, online);
        TuyaCloud.listen(devId, new IDevListener() {
            @Override
            public void onDpUpdate(String id, String dpStr) {
                String format = dpId(devId, "sd_format");
                if (format != null && dpStr.matches(".*\"" + format + "\"\\s*:\\s*true.*")) {
                    formatCard(devId);
                }
            }

            @Override
            public void onRemoved(String id) {
            }

            @Override
            public void onStatusChanged(String id, boolean online) {
            }

            @Override
            public void onNetworkStatusChanged(String id, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String id) {
            }
        });
        return device;
    }

    private static void formatCard(String devId) {
        DeviceBean device = TuyaCloud.device(devId);
        String status = dpId(devId, "sd_status");
        if (device == null || status == null || Integer.valueOf(5).equals(device.dps.get(status))) {
            return;
        }
        String progress = dpId(devId, "sd_format_state");
        String storage = dpId(devId, "sd_storge");
        android.os.Handler main = TuyaCloud.mainHandler();
        TuyaCloud.deviceReports(devId, "{\"" + status + "\":4}");
        for (int step = 1; step <= 4 && progress != null; step++) {
            String report = "{\"" + progress + "\":" + step * 25 + "}";
            main.postDelayed(() -> TuyaCloud.deviceReports(devId, report), step * 500L);
        }
        main.postDelayed(() -> {
            synchronized (IpcCameras.class) {
                cards.remove(devId);
            }
            Object was = storage == null ? null : device.dps.get(storage);
            String total = was == null ? "0" : String.valueOf(was).split("\\|")[0];
            TuyaCloud.deviceReports(devId, "{\"" + status + "\":1" + (storage == null ? "" : ",\"" + storage + "\":\"" + total + "|0|" + total + "\"") + "}");
        }, 2500);
    }

    /** A record of that length on the camera's card, starting at start (seconds since the epoch). */
    public static synchronized void addRecord(String devId, long start, int seconds) {
        List<int[]> card = cards.computeIfAbsent(devId, k -> new ArrayList<>());
        card.add(new int[]{(int) start, (int) start + seconds});
        card.sort((a, b) -> Integer.compare(a[0], b[0]));
    }

    /** Empties every card. */
    public static synchronized void reset() {
        cards.clear();
    }

    /** The card's records, oldest first. */
    public static synchronized List<int[]> records(String devId) {
        return new ArrayList<>(cards.getOrDefault(devId, new ArrayList<>()));
    }

    /** The dp id of that code in the camera's product, or null. */
    static String dpId(String devId, String code) {
        DeviceBean device = TuyaCloud.device(devId);
        com.tuya.smart.sdk.bean.ProductBean product = device == null ? null : TuyaCloud.product(device.productId);
        SchemaBean schema = product == null ? null : product.getSchemaInfo().getDpCodeSchemaMap().get(code);
        return schema == null ? null : schema.id;
    }
}
