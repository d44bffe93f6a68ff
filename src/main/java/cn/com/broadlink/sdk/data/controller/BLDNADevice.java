/*
 * A Broadlink device as the SDK knows it: identity (did, mac, pid, name, type), the pairing it got
 * (id, key, password, lock), where it is on the LAN, its gateway (parent did) when it is a
 * sub-device, its online state (0 unknown, 1 local, 2 remote, 3 offline) and when that was last
 * refreshed, and the extended attributes a scan reports.
 */
package cn.com.broadlink.sdk.data.controller;

import org.json.JSONObject;

public class BLDNADevice {
    public String did;
    public String mac;
    public String pid;
    public String name;
    public int type;
    public boolean lock;
    public boolean newConfig;
    public long password;
    public int id;
    public String key;
    public String extend;
    public String lanaddr;
    public String parentDid;
    public int state;
    public long lastStateRefreshTime;

    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isLock() { return lock; }
    public void setLock(boolean lock) { this.lock = lock; }
    public boolean isNewConfig() { return newConfig; }
    public void setNewConfig(boolean newConfig) { this.newConfig = newConfig; }
    public long getPassword() { return password; }
    public void setPassword(long password) { this.password = password; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }
    public String getLanaddr() { return lanaddr; }
    public void setLanaddr(String lanaddr) { this.lanaddr = lanaddr; }
    public String getParentDid() { return parentDid; }
    public void setParentDid(String parentDid) { this.parentDid = parentDid; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public long getLastStateRefreshTime() { return lastStateRefreshTime; }
    public void setLastStateRefreshTime(long time) { this.lastStateRefreshTime = time; }

    /** The extended attributes as their JSON text (null clears them). */
    public void setExtendObject(JSONObject extendObject) {
        this.extend = extendObject == null ? null : extendObject.toString();
    }

    /** The device as the native layer takes it. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("did", did);
            json.put("mac", mac);
            json.put("pid", pid);
            json.put("name", name);
            json.put("type", type);
            json.put("lock", lock);
            json.put("password", password);
            json.put("id", id);
            json.put("key", key);
            json.put("lanaddr", lanaddr);
            json.put("pdid", parentDid);
        } catch (org.json.JSONException e) {
            // keys are fixed strings
        }
        return json;
    }
}
