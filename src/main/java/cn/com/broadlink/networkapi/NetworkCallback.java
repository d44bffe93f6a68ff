/*
 * Callback that receives a data id and payload, optionally with posted data, and returns a reply
 * string.
 */
package cn.com.broadlink.networkapi;

public interface NetworkCallback {
    String onResponse(int dataid, String data);

    String onResponse(int dataid, String data, String postData);
}
