// Stand-in for the Tuya IPC camera SDK's P2P camera (closed SDK with native P2P, not served).
package com.tuya.smart.camera.middleware.p2p;

import android.content.Context;

import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.camerasdk.typlayer.callback.ProgressCallBack;

public interface ITuyaSmartCameraP2P<T> {
    void connect(String devId, OperationDelegateCallBack callBack);

    void disconnect(OperationDelegateCallBack callBack);

    boolean isConnecting();

    void startPreview(OperationDelegateCallBack callBack);

    void startPreview(int clarity, OperationDelegateCallBack callBack);

    void stopPreview(OperationDelegateCallBack callBack);

    void registerP2PCameraListener(AbsP2pCameraListener listener);

    void removeOnP2PCameraListener();

    void generateCameraView(T view);

    void destroyP2P();

    void sendAudioTalkData(byte[] data, int length);

    void setVideoClarity(int clarity, OperationDelegateCallBack callBack);

    /** 1 mutes the sound, 0 turns it on. */
    void setMute(int mute, OperationDelegateCallBack callBack);

    int getMute();

    void startAudioTalk(OperationDelegateCallBack callBack);

    void stopAudioTalk(OperationDelegateCallBack callBack);

    void snapshot(String dir, String name, Context context, OperationDelegateCallBack callBack);

    void startRecordLocalMp4(String dir, String name, Context context, OperationDelegateCallBack callBack);

    void stopRecordLocalMp4(OperationDelegateCallBack callBack);

    /** Answers {"DataDays":["05","17"]}: the days of that month with records on the camera's card. */
    void queryRecordDaysByMonth(int year, int month, OperationDelegateCallBack callBack);

    /** Answers {"count":n,"items":[{"startTime":s,"endTime":e}]}: that day's records, in seconds since the epoch. */
    void queryRecordTimeSliceByDay(int year, int month, int day, OperationDelegateCallBack callBack);

    /** Plays the record from playTime; finishCallBack hears when it reaches stopTime. */
    void startPlayBack(int startTime, int stopTime, int playTime, OperationDelegateCallBack callBack, OperationDelegateCallBack finishCallBack);

    void pausePlayBack(OperationDelegateCallBack callBack);

    void resumePlayBack(OperationDelegateCallBack callBack);

    void stopPlayBack(OperationDelegateCallBack callBack);

    /** Copies that part of the card's records into folderPath/fileName; the finish callback's data is the file's path. */
    void startPlayBackDownload(int startTime, int stopTime, String folderPath, String fileName, OperationDelegateCallBack callBack,
                               ProgressCallBack progressCallBack, OperationDelegateCallBack finishCallBack);

    void stopPlayBackDownload(OperationDelegateCallBack callBack);
}
