/*
 * Holds the result of a device-list call: the appliances, the groups they are arranged in, and an
 * enabled flag. Gson fills it, and @SerializedName maps the keys isenable and create_time onto
 * Java-style field names. Every other field uses its own name as its key.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@NotProguard
public class DeviceListResponse {

    public List<Appliance> appliances;
    public List<Group> groups;
    /**
     * Primitive boolean, so a response without isenable leaves it false.
     */
    @SerializedName("isenable")
    public boolean isEnabled;

    public List<Appliance> getAppliances() {
        return appliances;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setAppliances(List<Appliance> appliances) {
        this.appliances = appliances;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public static class Group{
        public String id;
        public String name;
        /**
         * Members are listed as id strings rather than Appliance objects, and this field has no
         * getter or setter, so it is reached only as a public field.
         */
        public List<String> applianceIds;
        @SerializedName("create_time")
        public String createTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
