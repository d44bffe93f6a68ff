/*
 * Receives the JSON answer of one BLLetAsync request, on a worker thread.
 */
package cn.com.broadlink.blletasync.callback;

public interface BLLetAsyncRequestCallbacker {
    void onPostExecute(String result);
}
