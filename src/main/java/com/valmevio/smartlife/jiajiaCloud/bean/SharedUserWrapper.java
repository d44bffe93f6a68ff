/*
 * Holds the shared-user list as one field, so a reply carrying a sharedUsers array deserializes
 * straight into it.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import java.util.List;

public class SharedUserWrapper {
    public List<SharedUserBean> sharedUsers;

    public List<SharedUserBean> getSharedUsers() {
        return sharedUsers;
    }

    public void setSharedUsers(List<SharedUserBean> sharedUsers) {
        this.sharedUsers = sharedUsers;
    }
}
