// Stand-in for Tuya's scene SDK service (closed cloud SDK, not served): execution listeners on standin.TuyaCloud's device reports; a group hears its devices, a mesh its nodes.
package com.tuya.smart.scene.api;

import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.TuyaCloud;

public class SceneService implements ISceneService, IExecuteService {
    private interface DpHeard {
        void heard(DeviceBean device, Map<String, Object> dps);
    }

    /** Listener key ("dev:<id>", "group:<id>", "mesh:<id>", "sigmesh:<id>") to the device listeners it placed. */
    private final Map<String, Map<String, IDevListener>> placed = new HashMap<>();

    @Override
    public IExecuteService executeService() {
        return this;
    }

    private synchronized void listen(String key, List<DeviceBean> devices, DpHeard heard) {
        // Registering a key again first removes the listeners it placed before, so one key never
        // has two sets of device listeners at once.
        unlisten(key);
        Map<String, IDevListener> mine = new LinkedHashMap<>();
        for (DeviceBean device : devices) {
            IDevListener l = new IDevListener() {
                @Override
                public void onDpUpdate(String devId, String dpStr) {
                    heard.heard(device, parse(dpStr));
                }

                @Override
                public void onRemoved(String devId) {
                }

                @Override
                public void onStatusChanged(String devId, boolean online) {
                }

                @Override
                public void onNetworkStatusChanged(String devId, boolean status) {
                }

                @Override
                public void onDevInfoUpdate(String devId) {
                }
            };
            TuyaCloud.listen(device.devId, l);
            mine.put(device.devId, l);
        }
        placed.put(key, mine);
    }

    private synchronized void unlisten(String key) {
        Map<String, IDevListener> mine = placed.remove(key);
        if (mine != null) {
            for (Map.Entry<String, IDevListener> e : mine.entrySet()) {
                TuyaCloud.unlisten(e.getKey(), e.getValue());
            }
        }
    }

    private static Map<String, Object> parse(String dpStr) {
        Map<String, Object> dps = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(dpStr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                dps.put(k, json.get(k));
            }
        } catch (JSONException e) {
            // Malformed dp JSON reaches the registered listener as a null map, not an empty one.
            return null;
        }
        return dps;
    }

    private static List<DeviceBean> one(String devId) {
        List<DeviceBean> list = new ArrayList<>();
        DeviceBean d = TuyaCloud.device(devId);
        if (d != null) {
            list.add(d);
        }
        return list;
    }

    @Override
    public void registerDeviceListener(String devId, DeviceDpListener listener) {
        listen("dev:" + devId, one(devId), (d, dps) -> listener.onDpUpdate(d.devId, dps));
    }

    @Override
    public void registerGroupListener(long groupId, GroupDpListener listener) {
        GroupBean group = TuyaCloud.group(groupId);
        // Group members are read only once, here, so a device added to the group later is not
        // heard until the group is registered again.
        List<DeviceBean> devices = group == null ? new ArrayList<>() : group.deviceBeans;
        listen("group:" + groupId, devices, (d, dps) -> listener.onDpUpdate(groupId, dps));
    }

    @Override
    public void registerMeshDeviceListener(String meshId, MeshDpListener listener) {
        listen("mesh:" + meshId, TuyaCloud.meshNodes(meshId), (d, dps) -> listener.onDpUpdate(d.nodeId, dps));
    }

    @Override
    public void registerSigMeshDeviceListener(String meshId, MeshDpListener listener) {
        listen("sigmesh:" + meshId, TuyaCloud.meshNodes(meshId), (d, dps) -> listener.onDpUpdate(d.nodeId, dps));
    }

    @Override
    public void unRegisterDevListener(String devId) {
        unlisten("dev:" + devId);
    }

    @Override
    public void unRegisterGroupListener(long groupId) {
        unlisten("group:" + groupId);
    }

    @Override
    public void unRegisterMeshDevListener(String meshId) {
        unlisten("mesh:" + meshId);
    }

    @Override
    public void unRegisterSigMeshDevListener(String meshId) {
        unlisten("sigmesh:" + meshId);
    }
}
