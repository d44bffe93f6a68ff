// Stand-in for Tuya's scene SDK execution service (closed cloud SDK, not served): the dp reports of the devices, groups and meshes a scene acts on.
package com.tuya.smart.scene.api;

import java.util.Map;

public interface IExecuteService {
    interface DeviceDpListener {
        void onDpUpdate(String devId, Map<String, Object> dataPoints);
    }

    interface GroupDpListener {
        void onDpUpdate(long groupId, Map<String, Object> dataPoints);
    }

    /** nodeId: the mesh node that reported. */
    interface MeshDpListener {
        void onDpUpdate(String nodeId, Map<String, Object> dataPoints);
    }

    void registerDeviceListener(String devId, DeviceDpListener listener);

    void registerGroupListener(long groupId, GroupDpListener listener);

    void registerMeshDeviceListener(String meshId, MeshDpListener listener);

    void registerSigMeshDeviceListener(String meshId, MeshDpListener listener);

    void unRegisterDevListener(String devId);

    void unRegisterGroupListener(long groupId);

    void unRegisterMeshDevListener(String meshId);

    void unRegisterSigMeshDevListener(String meshId);
}
