/*
 * Receives the JSON answer of one sub-device command (add, delete, query).
 */
package cn.com.broadlink.blletasync.callback;

public interface SubDeviceManagementCallback {
    void onPostExecute(String result);
}
