// Stand-in for the EZVIZ SDK's EZPlayer: the real SDK is a vendor AAR with native code (streams, decoding), in no registry.
package com.videogo.openapi;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

/**
 * A player of one camera: live view or a playback of the card's recordings, answering on the
 * handler it is given with the SDK's message codes after a connection of CONNECT_MILLIS. No
 * frames flow: a picture and a local recording are written as files (EZMedia). Playback runs on
 * the main looper's clock, from the asked start to the recording's end.
 */
public class EZPlayer {
    /** Live view: connected, failed (obj ErrorInfo); talk refused. */
    public static final int MSG_REALPLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_FAIL = 103;
    public static final int MSG_VOICETALK_FAIL = 114;
    /** Playback: finished, started, failed (obj ErrorInfo), stopped. */
    public static final int MSG_PLAYBACK_FINISH = 201;
    public static final int MSG_PLAYBACK_START = 205;
    public static final int MSG_PLAYBACK_FAIL = 206;
    public static final int MSG_PLAYBACK_STOP = 221;
    public static final long CONNECT_MILLIS = 500;
    /** Error codes: the verify code missing or wrong, no recording at the asked time. */
    public static final int ERROR_VERIFYCODE_NEEDED = 400035;
    public static final int ERROR_VERIFYCODE_WRONG = 400036;
    public static final int ERROR_NO_RECORD = 380061;

    private enum State { IDLE, LIVE_CONNECTING, LIVE, PLAYBACK_CONNECTING, PLAYBACK, PAUSED }

    private final String deviceSerial;
    private final int cameraNo;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private Handler handler;
    private String verifyCode;
    private State state = State.IDLE;
    /** Playback: the position at playStartedAt (uptime), and where it ends. */
    private long position;
    private long playStartedAt;
    private long playbackEnd;
    private String recordPath;
    private long recordStartedAt;
    private boolean sound;
    private EZOpenSDKListener.EZStreamDownloadCallback recordCallback;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean setSurfaceEx(SurfaceTexture surface) {
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        return true;
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    /** Why the camera can't be played now; null when it can. */
    private ErrorInfo refusal() {
        EZDeviceInfo info = EZOpenSDK.device(deviceSerial);
        if (info == null) {
            return new ErrorInfo(EZOpenSDK.ERROR_DEVICE_NOT_EXIST, "device not on the account");
        }
        if (!info.online) {
            return new ErrorInfo(EZOpenSDK.ERROR_DEVICE_OFFLINE, "device offline");
        }
        if (info.isEncrypt() && !info.verifyCode.equals(verifyCode)) {
            return verifyCode == null || verifyCode.isEmpty()
                    ? new ErrorInfo(ERROR_VERIFYCODE_NEEDED, "verify code needed")
                    : new ErrorInfo(ERROR_VERIFYCODE_WRONG, "verify code wrong");
        }
        return null;
    }

    public boolean startRealPlay() {
        if (state == State.LIVE || state == State.LIVE_CONNECTING) {
            return true;
        }
        stopAll();
        state = State.LIVE_CONNECTING;
        clock.postDelayed(() -> {
            ErrorInfo error = refusal();
            if (error != null) {
                state = State.IDLE;
                send(MSG_REALPLAY_FAIL, error);
            } else {
                state = State.LIVE;
                send(MSG_REALPLAY_SUCCESS, null);
            }
        }, CONNECT_MILLIS);
        return true;
    }

    public boolean stopRealPlay() {
        if (state != State.LIVE && state != State.LIVE_CONNECTING) {
            return false;
        }
        stopAll();
        return true;
    }

    private void stopAll() {
        clock.removeCallbacksAndMessages(null);
        stopVoiceTalk();
        state = State.IDLE;
    }

    public boolean startPlaybackV2(EZPlaybackStreamParam param) {
        stopAll();
        position = param.startTime.getTimeInMillis();
        playbackEnd = param.stopTime.getTimeInMillis();
        connectPlayback();
        return true;
    }

    private void connectPlayback() {
        state = State.PLAYBACK_CONNECTING;
        clock.postDelayed(() -> {
            ErrorInfo error = refusal();
            EZDeviceRecordFile record = EZOpenSDK.recordAt(deviceSerial, position);
            if (error == null && record == null) {
                error = new ErrorInfo(ERROR_NO_RECORD, "no recording at that time");
            }
            if (error != null) {
                state = State.IDLE;
                send(MSG_PLAYBACK_FAIL, error);
                return;
            }
            playbackEnd = Math.min(playbackEnd, record.getStopTime().getTimeInMillis());
            play();
            send(MSG_PLAYBACK_START, null);
        }, CONNECT_MILLIS);
    }

    private void play() {
        state = State.PLAYBACK;
        playStartedAt = SystemClock.uptimeMillis();
        clock.postDelayed(() -> {
            position = playbackEnd;
            state = State.IDLE;
            send(MSG_PLAYBACK_FINISH, null);
        }, Math.max(0, playbackEnd - position));
    }

    public boolean stopPlayback() {
        if (state != State.PLAYBACK && state != State.PLAYBACK_CONNECTING && state != State.PAUSED) {
            return false;
        }
        stopAll();
        send(MSG_PLAYBACK_STOP, null);
        return true;
    }

    public boolean pausePlayback() {
        if (state != State.PLAYBACK) {
            return false;
        }
        position = currentPosition();
        clock.removeCallbacksAndMessages(null);
        state = State.PAUSED;
        return true;
    }

    public boolean resumePlayback() {
        if (state != State.PAUSED) {
            return false;
        }
        play();
        return true;
    }

    /** Plays on from that moment, answering with a new start (or a failure). */
    public boolean seekPlayback(Calendar time) {
        if (state != State.PLAYBACK && state != State.PAUSED && state != State.PLAYBACK_CONNECTING) {
            return false;
        }
        clock.removeCallbacksAndMessages(null);
        position = time.getTimeInMillis();
        connectPlayback();
        return true;
    }

    private long currentPosition() {
        return state == State.PLAYBACK ? Math.min(playbackEnd, position + SystemClock.uptimeMillis() - playStartedAt) : position;
    }

    /** The time shown in the picture: now in live view, the played moment in playback; null when nothing plays. */
    public Calendar getOSDTime() {
        switch (state) {
            case LIVE:
                return Calendar.getInstance();
            case PLAYBACK:
            case PAUSED:
                return EZOpenSDK.calendar(currentPosition());
            default:
                return null;
        }
    }

    private boolean playing() {
        return state == State.LIVE || state == State.PLAYBACK || state == State.PAUSED;
    }

    public boolean openSound() {
        sound = playing();
        return sound;
    }

    public boolean closeSound() {
        sound = false;
        return playing();
    }

    /** Talks through the camera's speaker: live view of a camera that talks; else message 114. */
    public boolean startVoiceTalk() {
        EZDeviceInfo info = EZOpenSDK.device(deviceSerial);
        if (state != State.LIVE || info == null || !info.supportTalk) {
            send(MSG_VOICETALK_FAIL, new ErrorInfo(EZOpenSDK.ERROR_NOT_SUPPORTED, "voice talk refused"));
            return false;
        }
        info.talking = true;
        return true;
    }

    public boolean stopVoiceTalk() {
        EZDeviceInfo info = EZOpenSDK.device(deviceSerial);
        boolean wasTalking = info != null && info.talking;
        if (info != null) {
            info.talking = false;
        }
        return wasTalking;
    }

    /** Writes the picture being shown; 0 when written, -1 when nothing plays or the file can't be written. */
    public int capturePicture(String path) {
        Calendar osd = getOSDTime();
        if (osd == null) {
            return -1;
        }
        return EZMedia.writePicture(path, deviceSerial + " " + osd.getTime()) ? 0 : -1;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.recordCallback = callback;
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!playing() || recordPath != null) {
            return false;
        }
        recordPath = path;
        recordStartedAt = SystemClock.uptimeMillis();
        return true;
    }

    /** Ends the local recording: its file is written and the download callback told; false when none runs. */
    public boolean stopLocalRecord() {
        String path = recordPath;
        if (path == null) {
            return false;
        }
        recordPath = null;
        boolean written = EZMedia.writeMp4(path, SystemClock.uptimeMillis() - recordStartedAt);
        if (recordCallback != null) {
            if (written) {
                recordCallback.onSuccess(path);
            } else {
                recordCallback.onError(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_STOP);
            }
        }
        return written;
    }

    public boolean release() {
        if (recordPath != null) {
            stopLocalRecord();
        }
        stopAll();
        handler = null;
        return true;
    }
}
