/*
 * Carries the state of one transfer task and flattens it into a React Native map: source and
 * target device, paths, file details, progress, speeds and an error text. TaskBeanWrapper calls
 * toWritableMap once per entry, so the keys written here are what the JavaScript side reads for
 * each task. All fields are public, and the accessors only read or assign them, with no checks or
 * conversions.
 */
package com.valmevio.smartlife.jiajiaCloud.bean;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class TaskStatusBean {
    public String action;
    public String fromDevice;
    public String fromRelPath;
    public String fromAbsPath;
    public String fileName;
    /**
     * Kept as a String, so the size is passed to JavaScript as text rather than as a number.
     */
    public String fileSize;
    public String toRelPath;
    public String toAbsPath;
    public String toDevice;
    public int progress;
    /**
     * The three speed fields are stored and exported independently; nothing here computes speed
     * from downloadSpeed or uploadSpeed.
     */
    public int downloadSpeed;
    public int uploadSpeed;
    public int speed;
    public int transfer;
    public String key;
    public String err;
    public String fromDeviceName;
    public String toDeviceName;
    public String iconType;

    /**
     * Exported under the map key isDir; the accessor pair isDir() and setDir follows the bean
     * naming for a boolean property called dir.
     */
    public boolean isDir;

    public void setDownloadSpeed(int downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    public void setFromAbsPath(String fromAbsPath) {
        this.fromAbsPath = fromAbsPath;
    }

    public void setFromDevice(String fromDevice) {
        this.fromDevice = fromDevice;
    }

    public String getFromDevice() {
        return fromDevice;
    }

    public String getFromDeviceName() {
        return fromDeviceName;
    }

    public String getFromRelPath() {
        return fromRelPath;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setToDevice(String toDevice) {
        this.toDevice = toDevice;
    }

    public void setToDeviceName(String toDeviceName) {
        this.toDeviceName = toDeviceName;
    }

    public void setToRelPath(String toRelPath) {
        this.toRelPath = toRelPath;
    }

    public String getToDevice() {
        return toDevice;
    }

    public String getToDeviceName() {
        return toDeviceName;
    }

    public String getToRelPath() {
        return toRelPath;
    }

    public int getTransfer() {
        return transfer;
    }

    public int getUploadSpeed() {
        return uploadSpeed;
    }

    public boolean isDir() {
        return isDir;
    }

    /**
     * Writes every field under a key equal to its field name, using putString for strings, putInt
     * for numbers and putBoolean for the flag. A newly added field reaches JavaScript only if a
     * matching put is added here too. Primitive fields default to 0 or false when never set, so an
     * unset progress is sent as 0.
     */
    public WritableMap toWritableMap() {
        WritableMap map = Arguments.createMap();
        map.putString("key", this.key);
        map.putString("fromDevice", this.fromDevice);
        map.putString("fromDeviceName", this.fromDeviceName);
        map.putString("fromRelPath", this.fromRelPath);
        map.putString("fromAbsPath", this.fromAbsPath);
        map.putString("toRelPath", this.toRelPath);
        map.putString("toAbsPath", this.toAbsPath);
        map.putString("toDevice", this.toDevice);
        map.putString("toDeviceName", this.toDeviceName);
        // Numeric fields go out as ints exactly as stored, with no scaling or unit conversion in
        // this method.
        map.putInt("progress", this.progress);
        map.putInt("downloadSpeed", this.downloadSpeed);
        map.putInt("uploadSpeed", this. uploadSpeed);
        map.putInt("speed", this.speed);
        map.putBoolean("isDir", this.isDir);
        map.putString("action", this.action);
        map.putString("err", this.err);
        map.putInt("transfer", this.transfer);
        map.putString("fileName", this.fileName);
        map.putString("fileSize", this.fileSize);
        map.putString("iconType", this.iconType);
        return map;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public int getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getErr() {
        return err;
    }

    public String getFileName() {
        return fileName;
    }

    public void setUploadSpeed(int uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public String getFromAbsPath() {
        return fromAbsPath;
    }

    public void setFromDeviceName(String fromDeviceName) {
        this.fromDeviceName = fromDeviceName;
    }

    public void setFromRelPath(String fromRelPath) {
        this.fromRelPath = fromRelPath;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setToAbsPath(String toAbsPath) {
        this.toAbsPath = toAbsPath;
    }

    public int getProgress() {
        return progress;
    }

    public int getSpeed() {
        return speed;
    }

    public String getToAbsPath() {
        return toAbsPath;
    }

    public String getAction() {
        return action;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
