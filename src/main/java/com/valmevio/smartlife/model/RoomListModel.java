/*
 * The reply of /scene/roomList: code, msg and the home's rooms (id, name).
 */
package com.valmevio.smartlife.model;

import java.util.List;

public class RoomListModel {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
