/*
 * Holds the data for one bound device: identifiers, versions, network details, owner and user ids,
 * and two nested objects. resource holds a DeviceStatus with speech, speaker, audio player and
 * alert state. status holds a DeviceInfo with online, volume and charge readings. Equality and
 * hashing depend on device_id alone, so a refreshed record for the same device matches the old one
 * in collections. getStatus creates an empty DeviceInfo the first time it is called if none was
 * set, so callers can read it without a null check.
 */
package com.baidu.dueros.libopenapi.bean;

import java.io.Serializable;

public class BindDeviceInfo implements Serializable {

    public String cuid;

    public String device_id;

    public String relationship;

    public String name;

    public String device_version;

    public String type;

    public String software_version;

    public String sys_version;

    public String mac;

    public String sn;

    public String ip;

    public String tone;

    public String ssid;

    /**
     * A numeric id separate from device_id. Only device_id takes part in equals and hashCode.
     */
    public long id;

    public String owner_userid;

    public String userid;

    public String capability;

    /**
     * ctime and mtime are stored as plain long values; this class applies no unit or conversion to
     * them.
     */
    public long ctime;

    public long mtime;

    /**
     * Holds a DeviceStatus with the speech synthesizer, speaker, audio player and alert
     * sub-objects.
     */
    public DeviceStatus resource;

    /**
     * Holds a DeviceInfo, not a DeviceStatus. Read it through getStatus so that you never get null
     * back.
     */
    public DeviceInfo status;

    /**
     * Compares device_id only, so records with the same device_id but different names, versions or
     * status are equal. The exact-class check means a subclass never compares equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || BindDeviceInfo.class != obj.getClass()) {
            return false;
        }

        BindDeviceInfo other = (BindDeviceInfo) obj;

        return device_id.equals(other.device_id);
    }


    public String getCapability() {
        return capability;
    }

    public long getCtime() {
        return ctime;
    }

    public String getCuid() {
        return cuid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_version() {
        return device_version;
    }

    public long getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public long getMtime() {
        return mtime;
    }

    public String getName() {
        return name;
    }

    public String getOwner_userid() {
        return owner_userid;
    }

    public String getRelationship() {
        return relationship;
    }

    public DeviceStatus getResource() {
        return resource;
    }

    public String getSn() {
        return sn;
    }

    public String getSoftware_version() {
        return software_version;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * Creates and stores an empty DeviceInfo on the first call when the field is null. This getter
     * therefore never returns null, and later calls return the same instance. Because the call
     * changes the object, toString prints status=null before the first call and a DeviceInfo
     * afterwards.
     */
    public DeviceInfo getStatus() {
        if (status == null) {
            status = new DeviceInfo();
        }
        return status;
    }

    public String getSys_version() {
        return sys_version;
    }

    public String getTone() {
        return tone;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Uses device_id only, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return device_id.hashCode();
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_version(String device_version) {
        this.device_version = device_version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner_userid(String owner_userid) {
        this.owner_userid = owner_userid;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setResource(DeviceStatus resource) {
        this.resource = resource;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftware_version(String software_version) {
        this.software_version = software_version;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Null is accepted here; the next getStatus call replaces it with a new empty DeviceInfo.
     */
    public void setStatus(DeviceInfo status) {
        this.status = status;
    }

    public void setSys_version(String sys_version) {
        this.sys_version = sys_version;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Reads the fields directly rather than through the getters, so status shows as null until
     * getStatus or setStatus has set it.
     */
    @Override
    public String toString() {
        return "BindDeviceInfo{" +
                "cuid='" + cuid + '\'' +
                ", device_id='" + device_id + '\'' +
                ", relationship='" + relationship + '\'' +
                ", name='" + name + '\'' +
                ", device_version='" + device_version + '\'' +
                ", type='" + type + '\'' +
                ", software_version='" + software_version + '\'' +
                ", sys_version='" + sys_version + '\'' +
                ", mac='" + mac + '\'' +
                ", sn='" + sn + '\'' +
                ", ip='" + ip + '\'' +
                ", tone='" + tone + '\'' +
                ", ssid='" + ssid + '\'' +
                ", id=" + id +
                ", owner_userid='" + owner_userid + '\'' +
                ", userid='" + userid + '\'' +
                ", capability='" + capability + '\'' +
                ", ctime=" + ctime +
                ", mtime=" + mtime +
                ", resource=" + resource +
                ", status=" + status +
                '}';
    }
}
