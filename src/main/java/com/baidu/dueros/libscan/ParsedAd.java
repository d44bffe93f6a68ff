/*
 * Holds fields decoded from an advertisement (flags, local name, UUIDs and a version byte) and
 * renders a short JSON summary of them.
 */
package com.baidu.dueros.libscan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsedAd {
    public byte flags;
    public String localName;
    public List<String> uuids;
    public byte version;

    public ParsedAd() {
        this.flags = 0;
        this.localName = "";
        this.uuids = new ArrayList<>();
        this.version = 0;
    }

    /**
     * Starts the UUID list with the given entry; the other fields take the same defaults as the
     * no-argument constructor.
     */
    public ParsedAd(String uuid) {
        this.flags = 0;
        this.uuids = new ArrayList<>();
        this.uuids.add(uuid);
        this.localName = "";
        this.version = 0;
    }

    public byte getFlags() {
        return flags;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Returns the live list; with no setter, UUIDs are added through it.
     */
    public List<String> getUuids() {
        return uuids;
    }

    public byte getVersion() {
        return version;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setVersion(byte ver) {
        this.version = ver;
    }

    /**
     * Reports a version of 0 as an empty string and includes only the first UUID, or an empty
     * string when the list is empty; on JSONException it returns whatever was put before the
     * failure.
     */
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("localName", localName);
            json.put("version", version == 0 ? "" : String.valueOf(version));
            json.put("uuids", uuids.size() > 0 ? uuids.get(0) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
