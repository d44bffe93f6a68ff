/*
 * The interest tags of the unicast (news/talk) service: status and the tags with whether each is chosen.
 */
package com.baidu.dueros.libopenapi.bean;

import java.util.List;

public class UnicastTagList {
    public int status;
    public String msg;
    public List<Tag> data;

    public int getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<Tag> getData() { return data; }

    public static class Tag {
        public String id;
        public String name;
        public boolean selected;

        public String getId() { return id; }
        public String getName() { return name; }
        public boolean isSelected() { return selected; }
    }
}
