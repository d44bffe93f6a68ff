/*
 * Holds one page of FileBean results plus a next value, and converts them to a React Native map
 * with a fileList array and the next string. Each file is converted by
 * FileBean.toReactNativeObject, so path, previewUrl and selected are not part of the output.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class FileBeanWrapper {
    public List<FileBean> files;
    /**
     * Sent as is under the key next and may be null.
     */
    public String next;
    public void setNext(String next) {
        this.next = next;
    }

    public String getNext() {
        return next;
    }

    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        WritableArray writableArray = Arguments.createArray();
        // A null or empty files list skips the loop and still yields an empty fileList array.
        if (files != null && files.size() != 0)
            for (FileBean bean : files) {
                writableArray.pushMap(bean.toReactNativeObject());
            }
        map.putArray("fileList", writableArray);
        map.putString("next", next);
        return map;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }
}
