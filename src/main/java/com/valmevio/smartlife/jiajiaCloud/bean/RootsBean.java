/*
 * Describes one root entry of a device with a display name, name, description, absolute path and
 * two search flags. DeviceBean turns each one into a map in its roots array. Three constructors
 * set nothing, name only, or display name and name, leaving the rest null or false.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.io.Serializable;

public class RootsBean implements Serializable {

    public String displayName;
    public String name;
    public String description;
    public String absPath;
    /**
     * searchSupport and searchSupported are separate flags with their own getters and setters;
     * setting one does not change the other.
     */
    public boolean searchSupport;
    public boolean searchSupported;

    public RootsBean() {
    }

    public RootsBean(String displayName, String name) {
        this.displayName = displayName;
        this.name = name;
    }
    public RootsBean(String name) {
        this.name = name;
    }
    public String getAbsPath() {
        return absPath;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Accessor for displayName; the accessor pair is named getDisplay and setDisplay, not after
     * the field.
     */
    public String getDisplay() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public boolean isSearchSupport() {
        return searchSupport;
    }

    public boolean isSearchSupported() {
        return searchSupported;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplay(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchSupport(boolean searchSupport) {
        this.searchSupport = searchSupport;
    }

    public void setSearchSupported(boolean searchSupported) {
        this.searchSupported = searchSupported;
    }
}
