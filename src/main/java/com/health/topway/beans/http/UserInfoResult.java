/*
 * Data of the user_register reply: the new user's id.
 */
package com.health.topway.beans.http;

public class UserInfoResult {
    public long id;

    public long getId() {
        return id;
    }
}
