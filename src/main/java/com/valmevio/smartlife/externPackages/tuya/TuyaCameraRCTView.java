/*
 * Shows a Tuya camera's live picture inside React Native and reports each step to JavaScript as
 * "onTuyaSmartModuleEvent" maps carrying type, status and message. Setting the device id runs
 * initData, which checks the device and creates both the P2P object and the video view. A "play"
 * command then goes through openCamera, which starts preview at once if already connected, or
 * otherwise connects first. In the connect case, the result is routed through messageHandler to
 * onConnectResult and then to startPreview. The previewing flag, cameraP2P and mDevId are shared
 * by all these steps, and stop and releaseCamera unwind them.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valmevio.smartlife.tuya.camera.utils.MessageUtil;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCCore;
import com.tuya.smart.android.camera.sdk.api.ITuyaIPCDoorbell;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.typlayer.callback.AbsP2pCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OnP2PCameraListener;
import com.tuya.smart.camera.camerasdk.typlayer.callback.OperationDelegateCallBack;
import com.tuya.smart.camera.middleware.p2p.ITuyaSmartCameraP2P;
import com.tuya.smart.camera.middleware.widget.AbsVideoViewCallback;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.home.sdk.TuyaHomeSdk;

import java.nio.ByteBuffer;

public class TuyaCameraRCTView extends TuyaCameraView implements LifecycleEventListener , OnP2PCameraListener {
    public ThemedReactContext mContext = null;
    public DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = null;
    public String mDevId = null;
    /**
     * This message code makes messageHandler call play(). It is kept apart from the connect-result
     * code 2033 that the same handler receives.
     */
    public static final int MSG_AUTO_PLAY = 9999;
    public static String TAG = "TuyaCameraView";
    /**
     * Set to true only by a preview success callback. stop and stopPreview do nothing while it is
     * false, and executeCommand will not reopen the camera while it is true.
     */
    public boolean previewing = false;
    /**
     * Passed unchanged to startPreview(streamType, ...) after a fresh connect. The
     * already-connected path in openCamera starts preview without it.
     */
    public int streamType = 4;    //  Default 4
    public ITuyaSmartCameraP2P cameraP2P = null;

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created the view. The connect callbacks post here instead of starting preview
     * themselves.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection result
                case 2033:
                    // The connect callbacks post this code with 0 on success and 1 on failure.
                    // onConnectResult branches on that value through arg1.
                    onConnectResult(msg);
                    break;

                case MSG_AUTO_PLAY:
                    play();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * openCamera registers this listener with cameraP2P, not the view itself. Apart from speaker
     * echo data, its callbacks only log.
     */
    public AbsP2pCameraListener p2pCameraListener = new AbsP2pCameraListener() {
        @Override
        public void onSessionStatusChanged(Object o, int i, int i1) {
            Log.d(TAG, "onSessionStatusChanged");
        }

        @Override
        public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean wifiFlag, int callbackTag) {
            Log.d(TAG, "receiveFrameDataForMediaCodec");
        }

        @Override
        public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {
            Log.d(TAG, "onReceiveAudioBufferData");
        }

        @Override
        public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {
            Log.d(TAG, "onReceiveFrameYUVData");
        }

        @Override
        public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
            if (cameraP2P != null) {
                // Copies the buffer's whole capacity. For example, a 640-byte buffer becomes a
                // 640-byte array that is sent with length 640.
                int pcmlength = pcm.capacity();
                Log.d(TAG, "receiveSpeakerEchoData pcmlength " + pcmlength + " sampleRate " + sampleRate);
                byte[] pcmData = new byte[pcmlength];
                pcm.get(pcmData, 0, pcmlength);//Convert the DirectBuffer data into pcm data and send it to the device for decoding and playing.
                cameraP2P.sendAudioTalkData(pcmData, pcmlength);
            }
        }
    };

    public TuyaCameraRCTView(ThemedReactContext context) {
        super(context);
        mContext = context;
        // The emitter is looked up once and then used by every later event, including those
        // emitted from SDK callbacks.
        eventEmitter = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // Registering here is what lets onHostDestroy release the camera when the host is
        // destroyed. releaseCamera removes the registration again.
        mContext.addLifecycleEventListener(this);
        Log.d(TAG, "new TuyaCameraRCTView");
    }

    /**
     * Called from onHostDestroy and from the view manager when the view is dropped. A second call
     * finds previewing false and cameraP2P null, so only the listener removal repeats.
     */
    public void releaseCamera() {
        stop();
        if (cameraP2P != null) {
            cameraP2P.destroyP2P();
        }
        // Cleared so that a later play goes through initData and builds a new P2P object.
        cameraP2P = null;
        mContext.removeLifecycleEventListener(this);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout ! left : " + left + " top : " + top + " right : " + right + " bottom : " + bottom);

    }

    @Override
    public void onHostResume() {
        Log.d(TAG, "onHostResume");
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, "onHostPause");
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy");
        releaseCamera();
    }

    public void executeCommand(ReadableMap args) {
        String command = "";
        Log.d(TAG, "executeCommand ! " + args.toString());
        if (args.hasKey("type")) {
            // A map without "type" leaves command empty. An empty command matches no case, so
            // nothing happens.
            command = args.getString("type");
        }
        switch (command) {
            case "play":
                if (!previewing)
                    openCamera();
                break;
            case "stop":
                stop();
                break;
        }
    }


    public void setDevId(String devId) {
        // When the incoming id differs from the stored one, the id is replaced and initData
        // rebuilds the P2P object and video view for it. A null id also reaches initData, which
        // then emits an InitData failure.
        if (!TextUtils.equals(this.mDevId, devId)) {
            mDevId = devId;
            initData();
        }
    }


    private void play() {
        // A play arriving while already previewing is ignored.
        if (!previewing) {
            onResume();
            // Both branches end in openCamera. The else branch runs initData first, although
            // openCamera would also do so when cameraP2P is null.
            if (cameraP2P != null) {
                openCamera();
            } else {
                initData();
                openCamera();
            }
        }
    }

    private void stop() {
        Log.d(TAG, "stop");
        // Returns early while not previewing, so a connection that never reached preview is not
        // disconnected here.
        if (!previewing)
            return;
        // stop preview
        stopPreview();
        cameraP2P.removeOnP2PCameraListener();
        // stop stream
        if (cameraP2P.isConnecting()) {
            // disconnect device
            cameraP2P.disconnect(new OperationDelegateCallBack() {
                // The disconnect outcome reaches JavaScript as a CameraDisconnect event.
                // Disconnect is only requested while cameraP2P still reports a connection.
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "diconnect success");
                    eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraDisconnect", "Success", ""));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraDisconnect", "Failed", ""));
                }
            });
        }
    }

    /**
     * Builds the payload for "onTuyaSmartModuleEvent". All three keys are always present, and
     * message is empty except for InitData failures.
     */
    private WritableMap buildEventMap(String type, String status, String message) {
        WritableMap event = new WritableNativeMap();
        event.putString("type", type);
        event.putString("status", status);
        event.putString("message", message);
        return event;
    }

    private void openCamera() {
        // initData can return early, for an empty id or an unknown device, or can leave cameraP2P
        // null when the SDK has no camera instance. In either case the check below skips
        // everything, and only the failure event, if any, reaches JavaScript.
        if (cameraP2P == null) {
            initData();
        }
        if (cameraP2P != null) {
            cameraP2P.registerP2PCameraListener(p2pCameraListener);
            // Binds the P2P object to the current created view. initData's view callback also
            // binds it when the view is created, so the P2P object ends up attached whichever step
            // happens first.
            Log.d(TAG, "generateCameraView");
            // Generating a view for media
            cameraP2P.generateCameraView(createdView());
            // check if already connected
            if (cameraP2P.isConnecting()) {
                // Start preview
                cameraP2P.startPreview(new OperationDelegateCallBack() {
                    // This already-connected path starts preview without streamType. On success it
                    // only sets previewing and emits no CameraStartPreview event.
                    @Override
                    public void onSuccess(int i, int i1, String s) {
                        previewing = true;
                    }

                    @Override
                    public void onFailure(int sessionId, int requestId, int errCode) {
                        Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                    }
                });

            } else {
                // Low-power devices are woken before connecting. If the SDK or doorbell instance
                // is null, the wake is skipped and connect is still attempted.
                ITuyaIPCCore core = TuyaIPCSdk.getCameraInstance();
                //wake up low-power devices
                if (core != null && core.isLowPowerDevice(mDevId)) {
                    ITuyaIPCDoorbell doorBell = TuyaIPCSdk.getDoorbell();
                    if (doorBell != null)
                        doorBell.wirelessWake(mDevId);
                }

                // Connecting Devices
                cameraP2P.connect(mDevId, new OperationDelegateCallBack() {
                    @Override
                    public void onSuccess(int i, int i1, String s) {
                        // Posting to the handler moves onConnectResult and the preview start out
                        // of the SDK callback and onto the handler's thread.
                        messageHandler.sendMessage(MessageUtil.buildMessage(2033, 0));
                    }

                    @Override
                    public void onFailure(int i, int i1, int i2) {
                        messageHandler.sendMessage(MessageUtil.buildMessage(2033, 1));
                    }
                });

            }

        }
    }

    private void initData() {
        // Each early return emits an InitData Failed event with a reason message and leaves
        // cameraP2P unchanged.
        Log.d(TAG, "initData");
        if (TextUtils.isEmpty(mDevId)) {
            eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("InitData", "Failed", "devId is null"));
            return;
        }

        //get device info
        if (TuyaHomeSdk.getDataInstance().getDeviceBean(mDevId) == null) {
            eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("InitData", "Failed", "can not find device"));
            return;
        }

        //createP2P
        ITuyaIPCCore core = TuyaIPCSdk.getCameraInstance();
        // If the SDK returns no camera instance, cameraP2P keeps its old value, but the video view
        // below is still created.
        if (core != null) {
            if (cameraP2P != null) {
                stop();
                cameraP2P.destroyP2P();
            }
            cameraP2P = core.createCameraP2P(mDevId);
        }
        //then load video view
        setViewCallback(new AbsVideoViewCallback() {
            // createVideoView below produces the view later, so this callback attaches the P2P
            // object once the view exists.
            @Override
            public void onCreated(Object view) {
                super.onCreated(view);
                if (cameraP2P != null)
                    cameraP2P.generateCameraView(view);
            }
        });
        createVideoView(mDevId);
    }

    private void stopPreview() {
        if (!previewing)
            return;
        // Only reached while previewing, when cameraP2P has been set. previewing is cleared right
        // away below rather than in the callback, so a play issued before the callback arrives
        // opens the camera again.
        cameraP2P.stopPreview(new OperationDelegateCallBack() {
            @Override
            public void onSuccess(int sessionId, int requestId, String data) {
                eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraStopPreview", "Success", ""));
            }

            @Override
            public void onFailure(int sessionId, int requestId, int errCode) {
                eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraStopPreview", "Failed", ""));
            }
        });
        previewing = false;
    }

    private void startPreview() {
        if (cameraP2P != null) {
            // Both the success and failure callbacks update the flag and emit a CameraStartPreview
            // event, unlike the already-connected path in openCamera.
            cameraP2P.startPreview(streamType, new OperationDelegateCallBack() {
                @Override
                public void onSuccess(int sessionId, int requestId, String data) {
                    Log.d(TAG, "start preview onSuccess");
                    previewing = true;
                    eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraStartPreview", "Success", ""));
                }

                @Override
                public void onFailure(int sessionId, int requestId, int errCode) {
                    Log.d(TAG, "start preview onFailure, errCode: " + errCode);
                    previewing = false;
                    eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraStartPreview", "Failed", ""));
                }
            });
        }
    }

    private void onConnectResult(Message msg) {
        // 0 means the connect call succeeded, and preview then starts with streamType. Any other
        // value only reports the failure.
        if (msg.arg1 == 0) {
            eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraConnect", "Success", ""));
            startPreview();
        } else {
            eventEmitter.emit("onTuyaSmartModuleEvent", buildEventMap("CameraConnect", "Failed", ""));
        }
    }

    /**
     * The view's own OnP2PCameraListener methods only log or do nothing. openCamera registers
     * p2pCameraListener instead, so speaker echo data is forwarded only from there.
     */
    @Override
    public void onReceiveSpeakerEchoData(ByteBuffer pcm, int sampleRate) {
        Log.d(TAG, "onReceiveSpeakerEchoData");
    }

    @Override
    public void onSessionStatusChanged(Object o, int i, int i1) {
        Log.d(TAG, "onSessionStatusChanged");
    }

    @Override
    public void receiveFrameDataForMediaCodec(int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {
        Log.d(TAG, "receiveFrameDataForMediaCodec");
    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, int i1, int i2, int i3, int i4, long l, long l1, long l2, Object o) {
        Log.d(TAG, "onReceiveFrameYUVData");
    }

    @Override
    public void onReceiveFrameYUVData(int i, ByteBuffer byteBuffer, ByteBuffer byteBuffer1, ByteBuffer byteBuffer2, TuyaVideoFrameInfo tuyaVideoFrameInfo, Object o) {

    }

    @Override
    public void onReceiveAudioBufferData(int i, int i1, int i2, long l, long l1, long l2) {
        Log.d(TAG, "onReceiveAudioBufferData");
    }
}
