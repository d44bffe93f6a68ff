// Stand-in for the Tuya Home SDK's DeviceBean (the SDK is a closed cloud SDK with native parts, not served): a device as the cloud keeps it, its dps live.
package com.tuya.smart.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String uuid;
    public String name;
    public String productId;
    public String schema;
    public String schemaExt;
    public Boolean isOnline = Boolean.TRUE;
    /** The gateway a sub-device hangs under, or null. */
    public String parentId;
    /** Current values by dp id ("20"), as the device last reported them. */
    public final Map<String, Object> dps = new LinkedHashMap<>();
    public ProductBean productBean;
    /** A virtual (demo) device. */
    public boolean virtual;
    /** A node of a Tuya Bluetooth mesh, or of a SIG mesh; meshId names the mesh, nodeId the node in it. */
    public boolean blueMesh;
    public boolean sigMesh;
    public String meshId;
    public String nodeId;

    public boolean isVirtual() {
        return virtual;
    }

    public boolean isBlueMesh() {
        return blueMesh;
    }

    public boolean isSigMesh() {
        return sigMesh;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getDevId() {
        return devId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getUiName() {
        return name;
    }

    public Map<String, String> getDpName() {
        return new LinkedHashMap<>();
    }

    public String getProductId() {
        return productId;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public String getSchema() {
        return schema;
    }

    public String getSchemaExt() {
        return schemaExt;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    @Override
    public String toString() {
        return "DeviceBean{devId=" + devId + ", uuid=" + uuid + ", name=" + name + ", productId=" + productId + ", online=" + isOnline + ", dps=" + dps + "}";
    }
}
