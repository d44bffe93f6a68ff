/*
 * Wraps one UploadTestItem with a numeric user id. The item stays null until setItem is called,
 * and the id defaults to 0.
 */
package com.health.topway.beans.http;

public class UploadTestJson {

    public long userId;
    public UploadTestItem item;

    public UploadTestItem getItem() {
        return item;
    }

    public long getUserId() {
        return userId;
    }

    public void setItem(UploadTestItem item) {
        this.item = item;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
