// Stand-in for LumiDevSDK's LAN device bean (the SDK is not served): a device found on the local network.
package com.drabevan.lumidevsdk.bean;

public class LANDeviceEntity {
    private String model;
    private String address;
    private String name;
    private String did;
    private String ipAddress;
    private int ipPort;
    private String registered;

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public int getIpPort() { return ipPort; }
    public void setIpPort(int ipPort) { this.ipPort = ipPort; }
    public String getRegistered() { return registered; }
    public void setRegistered(String registered) { this.registered = registered; }

    @Override
    public String toString() {
        return "LANDeviceEntity{model=" + model + ", address=" + address + ", name=" + name + ", did=" + did
                + ", ipAddress=" + ipAddress + ", ipPort=" + ipPort + ", registered=" + registered + "}";
    }
}
