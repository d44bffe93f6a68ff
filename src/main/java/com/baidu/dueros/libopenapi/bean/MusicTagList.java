/*
 * Wraps a tag list response: a code string, an int status and a TagList. Each Tag in the list has
 * a cover URL, a title and a selected flag. TagList.containsSelectedTags reports whether any tag
 * is marked as selected.
 */
package com.baidu.dueros.libopenapi.bean;

import com.baidu.dueros.common.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@NotProguard
public class MusicTagList {

    public String code;

    public TagList data;

    public int status;

    public String getCode() {
        return code;
    }

    public TagList getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(TagList data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class TagList {
        public List<Tag> list;

        /**
         * Returns false for a null or empty list; otherwise it stops at the first selected tag.
         * For tags flagged false, true, false it returns true after checking only two.
         */
        public boolean containsSelectedTags() {
            if (list == null || list.isEmpty()) {
                return false;
            }
            for (Tag tag : list) {
                if (tag.isSelected()) {
                    return true;
                }
            }
            return false;
        }

        public List<Tag> getList() {
            return list;
        }

        public void setList(List<Tag> list) {
            this.list = list;
        }
    }

    public static class Tag {
        /**
         * Read from the JSON key cover_url; the other Tag fields use their own names as keys.
         */
        @SerializedName("cover_url")
        public String coverUrl;

        public boolean selected;

        public String title;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
