/*
 * Timer task that runs one LAN device probe. It builds a JSON request from the scan time, scan
 * interval, known devices, blacklist and product ids, sends it through the network API, and merges
 * every device found into the controller's device map. Devices not yet in the map are paired and
 * added only when the auth manager accepts them. Known devices get their changed fields copied,
 * are set to state 1, and are paired again when they report newconfig.
 */
package cn.com.broadlink.sdk;

import android.text.TextUtils;

import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScanTask extends TimerTask {
    public final BLControllerCore controller;
    public final int scanTime;

    public ScanTask(BLControllerCore controller, int scanTime) {
        this.controller = controller;
        this.scanTime = scanTime;
    }

    @Override
    public final void run() {
        JSONObject request = new JSONObject();
        try {
            int st = BLControllerCore.getScanTime(this.controller);
            // The constructor's scanTime is used only when it is above 1000. A value of 500 or 0
            // falls back to the controller's scan time, while 3000 is used as is.
            request.put("scantime", scanTime > 1000 ? scanTime : st);
            request.put("scaninterval", BLControllerCore.getScanInterval(controller));

            // 拼装白名单列表
            JSONArray white = new JSONArray();
            HashMap<String, BLDNADevice> localDevice = new HashMap<String, BLDNADevice>(
                    BLControllerCore.getDeviceMap(controller).size());
            // The map is copied under its lock and the copy is iterated, so the lock is held only
            // briefly and other threads can change the map during the loop.
            synchronized (BLControllerCore.getDeviceMap(controller)) {
                localDevice.putAll(BLControllerCore.getDeviceMap(controller));
            }
            for (String key : localDevice.keySet()) {
                BLDNADevice device = localDevice.get(key);
                String did = device.getDid();
                // Only top-level devices that have a did go into the white list; devices with a
                // parent did are left out.
                if (!TextUtils.isEmpty(did) && TextUtils.isEmpty(device.getParentDid())) {
                    white.put(did);
                }
            }

            // 拼装黑名单列表
            JSONArray black;
            // Each list is copied into a JSON array while its own lock is held, so the request
            // sees one snapshot of it.
            synchronized (BLControllerCore.getBlackList(controller)) {
                black = new JSONArray(BLControllerCore.getBlackList(controller));
            }

            // 拼装pid列表
            JSONArray pids;
            synchronized (BLControllerCore.getPidList(controller)) {
                pids = new JSONArray(BLControllerCore.getPidList(controller));
            }

            request.put("white", white);
            request.put("black", black);
            request.put("pids", pids);

            String param = request.toString();
            // With no network API the request is built but never sent, and nothing changes.
            if (BLControllerCore.getNetworkApi(controller) == null) {
                return;
            }

            BLCommonTools.debug("Controller probe param: " + param);
            String result = BLControllerCore.getNetworkApi(controller).deviceProbe(param);
            BLCommonTools.debug("Controller probe result: " + result);

            JSONObject response = new JSONObject(result);
            int status = response.optInt("status");
            // Only status 0 is processed; any other status leaves the device map untouched.
            if (0 == status) {
                JSONArray array = response.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject node = array.optJSONObject(i);
                    BLDNADevice device = new BLDNADevice();
                    device.setDid(node.optString("did", null));
                    device.setMac(node.optString("mac", null));
                    device.setPid(node.optString("pid", null));
                    device.setName(node.optString("name", null));
                    device.setType(node.optInt("type"));
                    device.setLock(node.optBoolean("lock"));
                    device.setNewConfig(node.optBoolean("newconfig"));
                    device.setPassword(node.optInt("password"));
                    device.setLanaddr(node.optString("lanaddr", null));
                    // State 1 marks a device found by this probe. ControllerStatusListener skips
                    // devices in this state.
                    device.setState(1);
                    device.setLastStateRefreshTime(System.currentTimeMillis());

                    JSONObject extend = node.optJSONObject("extend");
                    if (null == extend) {
                        extend = new JSONObject();
                    }
                    // Every probed device gets protocol 1 in its extend data, replacing any
                    // protocol value the probe returned. Both the string form and the object form
                    // are stored.
                    extend.put("protocol", 1);
                    device.setExtend(extend.toString());
                    device.setExtendObject(extend);

                    BLDNADevice d = BLControllerCore.getDeviceMap(controller).get(device.getDid());
                    if (null == d) {
                        // 新设备
                        BLPairResult pairResult = this.controller.pair(device, null);
                        if (pairResult.isSuccess()) {
                            device.setId(pairResult.getId());
                            device.setKey(pairResult.getKey());
                            // Stays false when there is no auth manager, so new devices are then
                            // never added to the map.
                            boolean isAuth = false;
                            if (BLControllerCore.getAuthManager(controller) != null) {
                                isAuth = BLControllerCore.getAuthManager(controller)
                                        .checkDeviceAuth(device.getId());
                                BLControllerCore.getAuthManager(controller).recordDevice(device.getId(), true);
                            }

                            if (isAuth) {
                                synchronized (BLControllerCore.getDeviceMap(controller)) {
                                    // Checked again under the lock because another thread may have
                                    // stored the same did since the unlocked lookup; the device
                                    // stored first is kept.
                                    if (BLControllerCore.getDeviceMap(controller).get(device.getDid()) == null) {
                                        BLControllerCore.getDeviceMap(controller).put(device.getDid(),
                                                device);
                                    }
                                }
                            }
                        }
                    } else {
                        // 旧设备
                        if (device.getName() != null && !device.getName().equals(d.getName())) {
                            d.setName(device.getName());
                        }
                        if (device.getType() != d.getType()) {
                            d.setType(device.getType());
                        }
                        if (device.isLock() != d.isLock()) {
                            d.setLock(device.isLock());
                        }
                        if (device.getLanaddr() != null && !device.getLanaddr().equals(d.getLanaddr())) {
                            d.setLanaddr(device.getLanaddr());
                        }
                        if (!device.getExtend().equals(d.getExtend())) {
                            d.setExtend(device.getExtend());
                        }
                        // Fields are copied only when they differ, but the refresh time always
                        // moves to this probe's time.
                        d.setLastStateRefreshTime(device.getLastStateRefreshTime());

                        boolean isSuccess = true;
                        device.setState(1);

                        // The state listener is told once when the state changes to 1; a device
                        // already in state 1 is updated without notice.
                        if (d.getState() != 1) {
                            d.setState(1);
                            if (BLControllerCore.getStateListener(controller) != null) {
                                BLControllerCore.getStateListener(controller).onStateChanged(d.getDid(),
                                        1);
                            }
                        }

                        // newconfig is copied even if re-pairing then fails, and on failure the
                        // old id and key stay.
                        d.setNewConfig(device.isNewConfig());
                        if (device.isNewConfig()) {
                            BLPairResult pairResult = this.controller.pair(device, null);
                            if (pairResult.isSuccess()) {
                                d.setId(pairResult.getId());
                                d.setKey(pairResult.getKey());
                            } else {
                                BLCommonTools.error("pair exit device failed: "
                                        + pairResult.getMsg());
                                isSuccess = false;
                            }
                        }

                        // The device is recorded with false only when re-pairing did not fail; new
                        // devices are recorded with true.
                        if (isSuccess) {
                            if (BLControllerCore.getAuthManager(controller) != null) {
                                BLControllerCore.getAuthManager(controller).recordDevice(d.getId(), false);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A JSON error stops the rest of the run, and devices handled before it keep their
            // updates.
            BLCommonTools.handleError(e);
        }

    }

}
