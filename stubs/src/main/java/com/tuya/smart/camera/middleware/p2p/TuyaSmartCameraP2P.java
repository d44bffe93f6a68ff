// Stand-in for the Tuya IPC camera SDK's P2P session (closed SDK with native P2P, not served): connects to a camera that standin.TuyaCloud knows as online, previews, talks, takes pictures and records as real files, plays and copies the records on the camera's card (IpcCameras); no frames flow.
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.tuya.smart.android.camera.sdk.IpcCameras;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TreeSet;

import standin.TuyaCloud;

/**
 * Answers come a moment later on the main looper, as the SDK's come from its own thread. Error
 * codes: -2 no such record on the card, -3 not connected, -4 nothing previewing (no picture to
 * take or record), -5 nothing of that kind running, -6 a file could not be written, -10001 camera
 * offline or unknown. While talking, the phone's own sound comes back to the listener as speaker
 * echo, 100 ms at a time, which the app sends to the camera. A playback ends by itself at its stop
 * time (pauses left out); a download copies in ten steps of 300 ms.
 */
public class TuyaSmartCameraP2P implements ITuyaSmartCameraP2P<Object> {
    private static final int ECHO_MS = 100;
    private static final int ECHO_RATE = 8000;

    private final String devId;
    private boolean connected;
    private boolean previewing;
    private boolean destroyed;
    private int requests;
    private AbsP2pCameraListener listener;
    private Object view;
    private long talkBytes;
    private int clarity = 4;
    private int mute = 1;
    private boolean talking;
    private String recordPath;
    private long recordStarted;
    /** The record being played: its stop time, where it stands (seconds) and since when it runs (uptime ms, -1 while paused). */
    private boolean playing;
    private int playStop;
    private int playPosition;
    private long playRunsSince;
    private Runnable playEnd;
    private Runnable downloadStep;

    public TuyaSmartCameraP2P(String devId) {
        this.devId = devId;
    }

    private void answer(OperationDelegateCallBack callBack, int errCode) {
        answer(callBack, errCode, "");
    }

    private void answer(OperationDelegateCallBack callBack, int errCode, String data) {
        int request = ++requests;
        TuyaCloud.mainHandler().post(() -> {
            if (errCode == 0) {
                callBack.onSuccess(1, request, data);
            } else {
                callBack.onFailure(1, request, errCode);
            }
        });
    }

    @Override
    public void connect(String id, OperationDelegateCallBack callBack) {
        DeviceBean camera = TuyaCloud.device(id);
        // This stub decides the connection from TuyaCloud's device entry and its online flag,
        // unlike the SDK, which opens a P2P session to the camera over the network.
        connected = !destroyed && id.equals(devId) && camera != null && Boolean.TRUE.equals(camera.isOnline);
        answer(callBack, connected ? 0 : -10001);
    }

    @Override
    public void disconnect(OperationDelegateCallBack callBack) {
        boolean was = connected;
        endSession();
        answer(callBack, was ? 0 : -3);
    }

    /** Ends what runs over the session: preview, talk, playback and download. */
    private void endSession() {
        connected = false;
        previewing = false;
        talking = false;
        playing = false;
        TuyaCloud.mainHandler().removeCallbacks(playEnd);
        TuyaCloud.mainHandler().removeCallbacks(downloadStep);
        downloadStep = null;
    }

    @Override
    public boolean isConnecting() {
        return connected;
    }

    @Override
    public void startPreview(OperationDelegateCallBack callBack) {
        startPreview(clarity, callBack);
    }

    @Override
    public void startPreview(int clarity, OperationDelegateCallBack callBack) {
        previewing = connected;
        if (connected) {
            this.clarity = clarity;
        }
        answer(callBack, connected ? 0 : -3);
    }

    @Override
    public void stopPreview(OperationDelegateCallBack callBack) {
        boolean was = previewing;
        previewing = false;
        answer(callBack, was ? 0 : -3);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void registerP2PCameraListener(AbsP2pCameraListener l) {
        listener = l;
    }

    @Override
    public void removeOnP2PCameraListener() {
        listener = null;
    }

    public AbsP2pCameraListener getListener() {
        return listener;
    }

    @Override
    public void generateCameraView(Object v) {
        view = v;
    }

    public Object getCameraView() {
        return view;
    }

    @Override
    public void destroyP2P() {
        destroyed = true;
        endSession();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void sendAudioTalkData(byte[] data, int length) {
        // Talk audio is only counted here, unlike the SDK, which sends it to the camera over the
        // session.
        if (connected) {
            talkBytes += length;
        }
    }

    public long getTalkBytes() {
        return talkBytes;
    }

    @Override
    public void setVideoClarity(int clarity, OperationDelegateCallBack callBack) {
        if (connected) {
            this.clarity = clarity;
        }
        answer(callBack, connected ? 0 : -3);
    }

    public int getVideoClarity() {
        return clarity;
    }

    @Override
    public void setMute(int mute, OperationDelegateCallBack callBack) {
        if (connected) {
            this.mute = mute;
        }
        answer(callBack, connected ? 0 : -3);
    }

    @Override
    public int getMute() {
        return mute;
    }

    @Override
    public void startAudioTalk(OperationDelegateCallBack callBack) {
        if (connected && !talking) {
            talking = true;
            TuyaCloud.mainHandler().postDelayed(this::echo, ECHO_MS);
        }
        answer(callBack, connected ? 0 : -3);
    }

    /** The phone's sound while talking (silence: there is no microphone), back to the listener. */
    private void echo() {
        if (!talking) {
            return;
        }
        if (listener != null) {
            listener.onReceiveSpeakerEchoData(ByteBuffer.allocate(ECHO_RATE * 2 * ECHO_MS / 1000), ECHO_RATE);
        }
        TuyaCloud.mainHandler().postDelayed(this::echo, ECHO_MS);
    }

    @Override
    public void stopAudioTalk(OperationDelegateCallBack callBack) {
        boolean was = talking;
        talking = false;
        answer(callBack, was ? 0 : -5);
    }

    public boolean isTalking() {
        return talking;
    }

    @Override
    public void snapshot(String dir, String name, Context context, OperationDelegateCallBack callBack) {
        if (!previewing) {
            answer(callBack, -4);
            return;
        }
        File file = new File(dir, name);
        // This stub saves a plain dark-grey 640x360 JPEG, unlike the SDK, whose snapshot saves the
        // picture the preview is showing.
        Bitmap picture = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.DKGRAY);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            answer(callBack, -6);
            return;
        }
        answer(callBack, 0, file.getPath());
    }

    @Override
    public void startRecordLocalMp4(String dir, String name, Context context, OperationDelegateCallBack callBack) {
        if (!previewing || recordPath != null) {
            answer(callBack, previewing ? -5 : -4);
            return;
        }
        recordPath = new File(dir, name).getPath();
        recordStarted = SystemClock.uptimeMillis();
        answer(callBack, 0, recordPath);
    }

    @Override
    public void stopRecordLocalMp4(OperationDelegateCallBack callBack) {
        if (recordPath == null) {
            answer(callBack, -5);
            return;
        }
        String path = recordPath;
        recordPath = null;
        int seconds = (int) ((SystemClock.uptimeMillis() - recordStarted) / 1000);
        answer(callBack, writeMp4(new File(path), seconds) ? 0 : -6, path);
    }

    public boolean isRecording() {
        return recordPath != null;
    }

    /** An MP4 of that length with no tracks (no frames flow): its file type box and movie header. */
    private static boolean writeMp4(File file, int seconds) {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(1);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack) {
        if (!connected) {
            answer(callBack, -3);
            return;
        }
        TreeSet<String> days = new TreeSet<>();
        Calendar at = Calendar.getInstance();
        for (int[] record : IpcCameras.records(devId)) {
            at.setTimeInMillis(record[0] * 1000L);
            if (at.get(Calendar.YEAR) == year && at.get(Calendar.MONTH) + 1 == month) {
                days.add(String.format("%02d", at.get(Calendar.DAY_OF_MONTH)));
            }
        }
        try {
            answer(callBack, 0, new JSONObject().put("DataDays", new JSONArray(days)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack) {
        if (!connected) {
            answer(callBack, -3);
            return;
        }
        JSONArray items = new JSONArray();
        Calendar at = Calendar.getInstance();
        try {
            for (int[] record : IpcCameras.records(devId)) {
                at.setTimeInMillis(record[0] * 1000L);
                if (at.get(Calendar.YEAR) == year && at.get(Calendar.MONTH) + 1 == month && at.get(Calendar.DAY_OF_MONTH) == day) {
                    items.put(new JSONObject().put("startTime", record[0]).put("endTime", record[1]));
                }
            }
            answer(callBack, 0, new JSONObject().put("count", items.length()).put("items", items).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean onCard(int startTime, int stopTime) {
        for (int[] record : IpcCameras.records(devId)) {
            if (record[0] <= startTime && stopTime <= record[1] && startTime < stopTime) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startPlayBack(int startTime, int stopTime, int playTime, OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack) {
        if (!connected || !onCard(startTime, stopTime) || playTime < startTime || playTime >= stopTime) {
            answer(callBack, connected ? -2 : -3);
            return;
        }
        TuyaCloud.mainHandler().removeCallbacks(playEnd);
        playing = true;
        playStop = stopTime;
        playPosition = playTime;
        playEnd = () -> {
            playing = false;
            answer(finishCallBack, 0);
        };
        answer(callBack, 0);
        runPlayback();
    }

    private void runPlayback() {
        playRunsSince = SystemClock.uptimeMillis();
        TuyaCloud.mainHandler().postDelayed(playEnd, (playStop - playPosition) * 1000L);
    }

    /** Where the playback stands, in seconds since the epoch; 0 when nothing plays. */
    public int getPlayPosition() {
        if (!playing) {
            return 0;
        }
        long running = playRunsSince < 0 ? 0 : (SystemClock.uptimeMillis() - playRunsSince) / 1000;
        return (int) Math.min(playStop, playPosition + running);
    }

    @Override
    public void pausePlayBack(OperationDelegateCallBack callBack) {
        if (!playing || playRunsSince < 0) {
            answer(callBack, -5);
            return;
        }
        playPosition = getPlayPosition();
        playRunsSince = -1;
        TuyaCloud.mainHandler().removeCallbacks(playEnd);
        answer(callBack, 0);
    }

    @Override
    public void resumePlayBack(OperationDelegateCallBack callBack) {
        if (!playing || playRunsSince >= 0) {
            answer(callBack, -5);
            return;
        }
        runPlayback();
        answer(callBack, 0);
    }

    @Override
    public void stopPlayBack(OperationDelegateCallBack callBack) {
        boolean was = playing;
        playing = false;
        TuyaCloud.mainHandler().removeCallbacks(playEnd);
        answer(callBack, was ? 0 : -5);
    }

    @Override
    public void startPlayBackDownload(int startTime, int stopTime, String folderPath, String fileName, OperationDelegateCallBack callBack,
                                      ProgressCallBack progressCallBack, OperationDelegateCallBack finishCallBack) {
        if (!connected || !onCard(startTime, stopTime) || downloadStep != null) {
            answer(callBack, !connected ? -3 : downloadStep != null ? -5 : -2);
            return;
        }
        int request = ++requests;
        int[] percent = {0};
        downloadStep = new Runnable() {
            @Override
            public void run() {
                percent[0] += 10;
                progressCallBack.onProgress(1, request, percent[0], TuyaSmartCameraP2P.this);
                if (percent[0] < 100) {
                    TuyaCloud.mainHandler().postDelayed(this, 300);
                    return;
                }
                downloadStep = null;
                File file = new File(folderPath, fileName);
                // This stub writes a trackless MP4 as long as the asked range, unlike the SDK,
                // which saves the video recorded on the card.
                answer(finishCallBack, writeMp4(file, stopTime - startTime) ? 0 : -6, file.getPath());
            }
        };
        answer(callBack, 0);
        TuyaCloud.mainHandler().postDelayed(downloadStep, 300);
    }

    @Override
    public void stopPlayBackDownload(OperationDelegateCallBack callBack) {
        boolean was = downloadStep != null;
        TuyaCloud.mainHandler().removeCallbacks(downloadStep);
        downloadStep = null;
        answer(callBack, was ? 0 : -5);
    }
}
