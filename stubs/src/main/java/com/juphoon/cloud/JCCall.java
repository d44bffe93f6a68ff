// Stand-in for the Juphoon cloud SDK's call service: the real SDK is a vendor library with native code, in no registry. The other party (a watch) is not rebuilt: its side of a call is driven through the peer methods below.
package com.juphoon.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Places, answers and ends calls, one active call at a time, reporting each change to its callback. */
public class JCCall {
    public static final int REASON_NONE = 0;
    public static final int REASON_BUSY = 8;
    public static final int REASON_TERM_BY_SELF = 0;
    public static final int REASON_OTHER = 1;

    /** The media settings of a mode. */
    public static class MediaConfig {
        public final int mode;

        private MediaConfig(int mode) {
            this.mode = mode;
        }

        public static MediaConfig generateByMode(int mode) {
            return new MediaConfig(mode);
        }
    }

    /** Extra data sent with a call. */
    public static class CallParam {
        public final String extraParam;
        public final String ticket;

        public CallParam(String extraParam, String ticket) {
            this.extraParam = extraParam;
            this.ticket = ticket;
        }
    }

    final JCClient client;
    final JCMediaDevice mediaDevice;
    private final JCCallCallback callback;
    private final List<JCCallItem> items = new ArrayList<>();
    private MediaConfig mediaConfig = MediaConfig.generateByMode(0);

    private JCCall(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        this.client = client;
        this.mediaDevice = mediaDevice;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        return new JCCall(client, mediaDevice, callback);
    }

    public boolean updateMediaConfig(MediaConfig config) {
        mediaConfig = config;
        return true;
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    /** The talking call if there is one, else the latest call still going. */
    public JCCallItem getActiveCallItem() {
        JCCallItem latest = null;
        for (JCCallItem item : items) {
            if (item.state == JCCallItem.STATE_TALKING) {
                return item;
            }
            latest = item;
        }
        return latest;
    }

    public List<JCCallItem> getCallItems() {
        return new ArrayList<>(items);
    }

    /** Starts an outgoing call; refused when not logged in, with no user or while another call goes on. */
    public boolean call(String userId, boolean video, CallParam param) {
        if (client.getState() != JCClient.STATE_LOGINED || TextUtils.isEmpty(userId) || !items.isEmpty()) {
            return false;
        }
        JCCallItem item = new JCCallItem(this, userId, JCCallItem.DIRECTION_OUT, video);
        item.state = JCCallItem.STATE_PENDING;
        items.add(item);
        client.main.post(() -> callback.onCallItemAdd(item));
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (!items.contains(item) || item.direction != JCCallItem.DIRECTION_IN || item.state != JCCallItem.STATE_PENDING) {
            return false;
        }
        startTalking(item);
        return true;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !items.remove(item)) {
            return false;
        }
        item.state = item.state == JCCallItem.STATE_TALKING ? JCCallItem.STATE_OK : JCCallItem.STATE_CANCELED;
        item.reason = reason;
        client.main.post(() -> callback.onCallItemRemove(item, reason, description));
        return true;
    }

    public boolean muteMicrophone(JCCallItem item, boolean mute) {
        if (item == null || !items.contains(item)) {
            return false;
        }
        item.microphoneMute = mute;
        update(item);
        return true;
    }

    // The other party's side of a call.

    /** The peer calls this client: an incoming call item is added, or refused as busy. */
    public JCCallItem peerCalls(String userId, boolean video) {
        if (client.getState() != JCClient.STATE_LOGINED) {
            return null;
        }
        JCCallItem item = new JCCallItem(this, userId, JCCallItem.DIRECTION_IN, video);
        if (!items.isEmpty()) {
            client.main.post(() -> callback.onMissedCallItem(item));
            return null;
        }
        item.state = JCCallItem.STATE_PENDING;
        items.add(item);
        client.main.post(() -> callback.onCallItemAdd(item));
        return item;
    }

    /** The peer answers the outgoing call to it. */
    public boolean peerAnswers(String userId) {
        for (JCCallItem item : items) {
            if (item.userId.equals(userId) && item.direction == JCCallItem.DIRECTION_OUT && item.state == JCCallItem.STATE_PENDING) {
                startTalking(item);
                return true;
            }
        }
        return false;
    }

    /** The peer ends its call with this client, whatever its state. */
    public boolean peerHangsUp(String userId) {
        for (JCCallItem item : new ArrayList<>(items)) {
            if (item.userId.equals(userId)) {
                return term(item, REASON_OTHER, "peer hung up");
            }
        }
        return false;
    }

    private void startTalking(JCCallItem item) {
        item.state = JCCallItem.STATE_TALKING;
        item.uploadVideoStreamOther = item.video;
        update(item);
    }

    private void update(JCCallItem item) {
        JCCallItem.ChangeParam change = new JCCallItem.ChangeParam();
        change.state = true;
        client.main.post(() -> callback.onCallItemUpdate(item, change));
    }
}
