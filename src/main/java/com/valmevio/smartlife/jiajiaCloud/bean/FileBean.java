package com.valmevio.smartlife.jiajiaCloud.bean;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.text.DecimalFormat;

public class FileBean {

    public static final String ENDPOINT_FILE = "endpoint_file";
    public static final String ENDPOINT_IMAGE_SMALL = "endpoint_image_small";
    public static final String ENDPOINT_IMAGE_BIG = "endpoint_image_big";
    public static final String ENDPOINT_IMAGE_NORMAL = "endpoint_image_normall";

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ARCHIVE = "archive";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_DOC = "doc";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_DIR = "dir";

    public String type;
    public String iconType;
    public String path;
    public String name;
    public String previewUrl;
    public String rights;
    public String size;
    public String modifiedTime;
    public String modifiedTick;

    public String rootPath;
    public String timeTag;
    public int    viewType;

    public boolean  selected;

    public FileBean(String type, String name, String rights, String size, String modifiedTime, String modifiedTick, String iconType, String rootPath, String timeTag, int viewType) {
        this.type = type;
        this.name = name;
        this.rights = rights;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.modifiedTick = modifiedTick;
        this.iconType = iconType;
        this.rootPath = rootPath;
        this.timeTag = timeTag;
        this.viewType = viewType;
    }

    public static String formatSizeText(String size) {
        size = size.replace('\0', '0');
        String result = "0kb";
        try {
            long realSize = Long.valueOf(size);
            result = formatSize(realSize);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return result;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getModifiedTick() {
        return modifiedTick;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTick(String modifiedTick) {
        this.modifiedTick = modifiedTick;
    }

    public String getName() {
        return name;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileName(String name) {
        this.name = name;
    }


    public void setRights(String rights) {
        this.rights = rights;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isSelected() {
        return selected;
    }


    public boolean isFile() {
        return "file".equals(type);
    }


    public WritableMap toReactNativeObject() {
        WritableMap map = Arguments.createMap();
        map.putString("fileType", getType());
        map.putString("name", getName());
        map.putString("rights", getRights());
        map.putString("size", getSize());
        map.putString("modifiedTime", getModifiedTime());
        map.putString("modifiedTick", getModifiedTick());
        map.putString("iconType", getIconType());
        map.putString("rootPath", getRootPath());
        map.putString("timeTag", getTimeTag());
        map.putInt("viewType", getViewType());
        return map;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getType() {
        return type;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getRights() {
        return rights;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getSize() {
        return size;
    }


    public String getTimeTag() {
        return timeTag;
    }

    public int getViewType() {
        return viewType;
    }

    public static FileBean copy(FileBean file) {
        return new FileBean(file.getType(), file.getName(), file.getRights(), file.getSize(), file.getModifiedTime(), file.getModifiedTick(), file.getIconType(), file.getRootPath(), file.getTimeTag(), file.getViewType());
    }


    public static String formatSize(long unit) {
        StringBuffer buffer = new StringBuffer();
        double temp = 0;
        DecimalFormat fnum = new DecimalFormat("###.0");
        if (unit >= 1073741824) {
            temp = unit / 1073741824.0;
            buffer.append(fnum.format(temp));
            buffer.append("GB");
        } else if (unit >= 1048576) {
            temp = unit / 1048576.0;
            buffer.append(fnum.format(temp));
            buffer.append("MB");

        } else if (unit >= 1024) {
            temp = unit / 1024.0;
            buffer.append(fnum.format(temp));
            buffer.append("KB");
        } else if (unit < 1024) {
            if (unit <= 0) {
                buffer.append("0B");
            } else {
                buffer.append((int) unit);
                buffer.append("B");
            }
        }
        return buffer.toString();
    }

    public static int parseSize(String sizeObj) {
        return -1;
    }

    public String getOwner() {
        return null;
    }

    public String getGroup() {
        return null;
    }
}
