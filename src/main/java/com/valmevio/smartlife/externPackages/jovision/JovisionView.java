/*
 * A React Native view that shows a camera stream on its SurfaceView and drives a player through
 * the Jni class. Commands from JavaScript arrive in executeCommand, which opens a connection,
 * keeps the returned playId and registers the view with JovisionModule. It also handles pause,
 * resume, mute, intercom, recording and stop. Player callbacks come in through onEvent and are
 * posted to the view's Handler, so handleMessage runs on the thread that built the view.
 * handleMessage updates status and reports outcomes to JavaScript as view events. Surface and
 * layout callbacks hand the current surface and size to Jni.setVideoSurface whenever playId is set, and every
 * teardown goes through cleanupPlayer.
 */
package com.valmevio.smartlife.externPackages.jovision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.valmevio.smartlife.MainActivity;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.jovision.jvplayer.Jni;
import com.yh.superhelperx.app.AppApplication;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class JovisionView extends SurfaceView implements
    SurfaceHolder.Callback,
        Handler.Callback {
public static final String logTag = "RCTJovisionView";

/**
 * Names of the view events sent through RCTEventEmitter.receiveEvent. toString returns mName, so
 * Events.X.toString() gives the exact string that JavaScript listens for.
 */
public enum Events {
    EVENT_FULLSCREEN_WILL_PRESENT("onVideoFullscreenPlayerWillPresent"),
    EVENT_FULLSCREEN_DID_PRESENT("onVideoFullscreenPlayerDidPresent"),
    EVENT_FULLSCREEN_WILL_DISMISS("onVideoFullscreenPlayerWillDismiss"),
    EVENT_FULLSCREEN_DID_DISMISS("onVideoFullscreenPlayerDidDismiss"),
    EVENT_PLAY("onPlayEvent"),
    EVENT_SNAPSHOT("onShapshotEvent"),
    EVENT_RECORD("onRecordEvent");

    public final String mName;

    Events(final  String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}

//播放状态
private enum PlayStatus {
    /**
     * STATUS_UNKNOWN also serves as the idle state: cleanupPlayer returns at once when it sees it,
     * and sets it again once teardown is done.
     */
    STATUS_UNKNOWN,
    STATUS_CONNECTING,
    STATUS_CONNECTED,
    STATUS_PLAY,
    STATUS_PAUSE,
    STATUS_STOP,
    /**
     * Replaces STATUS_PLAY while a recording is open; the record "stop" command sets the status
     * back to STATUS_PLAY.
     */
    STATUS_RECORDING,
}

public ThemedReactContext reactContext;
public RCTEventEmitter eventEmitter = null;
public DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter = null;
public SurfaceHolder surfaceHolder = null;
public MediaScannerConnection mediaScannerConnection;
public boolean fullscreen = false;
/**
 * -1 means no open player. Every Jni call on a player is guarded by this check, and cleanupPlayer
 * resets the value to -1.
 */
public int playId = -1;
public int intercomId = -1; // 对讲ID
public String deviceSerial = null;
/**
 * Set to the Records directory when recording starts. The file name from the record-close callback
 * is appended to it before it is reported.
 */
public String recordFilePath = null;
/**
 * Path of the latest snapshot taken on a player callback; it is sent as recordPosterPath with the
 * finished recording.
 */
public String capturePath = null;
/**
 * Built with this view as its callback, so messages from onEvent are handled in handleMessage on
 * the constructing thread's looper.
 */
public Handler handler = null;
public PlayStatus status = PlayStatus.STATUS_UNKNOWN;

/**
 * Registers as the SurfaceHolder callback so surface changes and destruction reach this view. Both
 * JavaScript emitters are fetched once here and reused for every event.
 */
public JovisionView(ThemedReactContext themedReactContext) {
    super(themedReactContext);
    reactContext = themedReactContext;
    eventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    deviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    surfaceHolder = getHolder();
    surfaceHolder.addCallback(this);
    handler = new Handler(this);
    Log.d(logTag, "New JovisionView : " + this);
}

/**
 * Static accessor used by the Runnable in showToast, which has no direct field access to the outer
 * view.
 */
public static ThemedReactContext getReactContext(JovisionView view) {
    return view.reactContext;
}

//MarK: - Handler.Callback
@Override
public boolean handleMessage(Message msg) {
    // Each event is built fresh per message. Fields are unpacked in the same layout onEvent used:
    // what is the type, arg1 the state, arg2 the player id and obj the JSON text.
    WritableMap event = new WritableNativeMap();
    int event_type = msg.what;
    int event_state = msg.arg1;
    // player_id is only logged; everything below acts on this view's own playId.
    int player_id = msg.arg2;
    String json_data = (String) msg.obj;
    Log.d(logTag, "handleMessage - player_id=" + player_id + ";event_type="
            + event_type + ";event_state=" + event_state
            + ";json_data=" + json_data);
    // Type 0 carries connection and playback states, and type 3 carries snapshot and recording
    // states. Any other type is ignored and still returns true.
    switch (event_type) {
        case 0:
            switch (event_state) {
                case 1:// 已经连接
                    Log.d(logTag, "已连接");
                    status = PlayStatus.STATUS_CONNECTED;
                    event.putString("eventType", "connected");
                    event.putString("eventMsg", "已连接");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                case 2: // 连接失败
                    Log.d(logTag, "连接失败");
                    // The player is torn down before JavaScript hears of the failure, so by then
                    // playId is -1 and the view-map entry is gone.
                    cleanupPlayer();
                    event.putString("eventType", "failed");
                    event.putString("eventMsg", "连接失败");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                case 3: // p2p连接时，设备连接达到上限了
                    Log.d(logTag, "连接限制（p2p连接时，设备连接达到上限了）");
                    cleanupPlayer();
                    event.putString("eventType", "failed");
                    event.putString("eventMsg", "连接限制（p2p连接时，设备连接达到上限了）");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                case 4:// 连接中断或服务中断
                    Log.d(logTag, "连接中断（网络异常或服务中断)");
                    cleanupPlayer();
                    event.putString("eventType", "failed");
                    event.putString("eventMsg", "连接中断（网络异常或服务中断)");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                // Unlike the other failure states, this one reports "failed" but leaves playId and
                // status untouched.
                case 5:// 播放结束
                    Log.e(logTag, "解码成功，收到解码成功后即可调用show接口来预览图像");
                    event.putString("eventType", "failed");
                    event.putString("eventMsg", "播放结束");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                case 7:// 正在缓冲
                    // Buffering is only logged; no event goes to JavaScript.
                    Log.d(logTag, "正在缓冲");
                    break;
                case 8: // 解码失败
                    Log.d(logTag, "解码失败");
                    cleanupPlayer();
                    event.putString("eventType", "failed");
                    event.putString("eventMsg", "解码失败");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    break;
                case 9: // 解码成功，开始显示图像
                    Log.d(logTag, "解码成功，收到解码成功后即可调用show接口来预览图像");
                    // With no surface, which is the case after surfaceDestroyed, the message is
                    // dropped and no event is sent.
                    if (surfaceHolder == null) {
                        Log.d(logTag, "mSurfaceHolder is null");
                        return true;
                    }
                    if (surfaceHolder.getSurfaceFrame() == null) {
                        Log.d(logTag, "getSurfaceFrame is null");
                        return true;
                    }
                    // playId -1 means cleanupPlayer has already run, so a late decode message is
                    // only logged.
                    if (playId != -1) {
                        if (surfaceHolder.getSurfaceFrame().width() == 0
                                || surfaceHolder.getSurfaceFrame().height() == 0) {
                            // With a zero-sized frame the status stays STATUS_CONNECTED, yet the
                            // success event below is still emitted.
                            showToast("视频宽高出错，请重新选择分屏连接");
                        } else {
                            status = PlayStatus.STATUS_PLAY;
                            Log.d(logTag, "PLAY! mPlayId : " + playId);
                            // Passes the surface and the full frame size. For example, a 1280x720
                            // frame gives the arguments 0, 0, 1280, 720.
                            Jni.setVideoSurface(playId, surfaceHolder.getSurface(), 0, 0,
                                    surfaceHolder.getSurfaceFrame().width(),
                                    surfaceHolder.getSurfaceFrame().height()); // 播放端显示
                        }
                        event.putString("eventType", "scuess");
                        eventEmitter.receiveEvent(getId(), Events.EVENT_PLAY.toString(), event);
                    } else {
                        Log.d(logTag, "already javPlayerDisconnect ! ignore!");
                    }
                    break;
                default:
                    break;
            }
            break;
        case 3:
            switch (event_state) {
                case 1: // 截屏回调
                    // Passes false, so no snapshot event is emitted; the returned path is kept
                    // only as the poster for the next recording.
                    capturePath = captureSnapshot(false);
                    break;
                case 3: // 创建录像文件失败
                    // Recording errors report eventType as the integer 0, while play events use
                    // string types. The status is not changed here.
                    event.putInt("eventType", 0);
                    event.putString("eventMsg", "创建录像文件失败");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_RECORD.toString(), event);
                    break;
                case 5: //关闭录像文件失败
                    event.putInt("eventType", 0);
                    event.putString("eventMsg", "关闭录像文件失败");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_RECORD.toString(), event);
                    break;
                case 6: // 录像文件写入失败
                    event.putInt("eventType", 0);
                    event.putString("eventMsg", "写入失败");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_RECORD.toString(), event);
                    break;

                case 7: // 录像存储空间不足
                    event.putInt("eventType", 0);
                    event.putString("eventMsg", "存储空间不足");
                    eventEmitter.receiveEvent(getId(), Events.EVENT_RECORD.toString(), event);
                    break;
                case 8: // 关闭录像文件成功
                    try {
                        // Expects JSON shaped as {"result":{"file_name":...}}. A null parse result
                        // is only logged, and a JSONException is printed and swallowed.
                        JSONObject object = JSON.parseObject(json_data);
                        if (object != null) {
                            String strFileName = object.getJSONObject("result").getString("file_name");
                            Log.d(logTag, "EVENT_STATE_RECORD_CLOSE_FILR_SCUESS");
                            if (strFileName != null && strFileName.isEmpty() == false) {
                                Log.d(logTag, "EVENT_STATE_RECORD_CLOSE_FILR_SCUESS  1");
                                // For example, a recordFilePath of "/cache/Records/" and a
                                // file_name of "clip.mp4" give "/cache/Records/clip.mp4".
                                recordFilePath += strFileName;
                                event.putInt("eventType", 1);
                                event.putString("recordFilePath", recordFilePath);
                                event.putString("recordPosterPath", capturePath);
                                eventEmitter.receiveEvent(getId(), Events.EVENT_RECORD.toString(), event);
                            }
                        } else {
                            Log.d(logTag, "object is null ! json_data : " + json_data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            break;
    }
    return true;
}

@Override
@SuppressLint("DrawAllocation")
public void onLayout(boolean changed, int l, int t, int r, int b) {
    // Size comes from the layout bounds; for example, l=0 and r=1080 give a width of 1080.
    int width = r - l;
    int height = b - t;
    Log.d(logTag, "onLayout ! left : " + l + " top : " + t
            + " width:" + width + " height:" + height + " mStatus : " + status);
    super.onLayout(changed, l, t, r, b);
    // Each layout pass while a player is open hands the new size to Jni.setVideoSurface, keeping the output
    // matched to the view.
    if (playId != -1) {
        Jni.setVideoSurface(playId,
                surfaceHolder.getSurface(), 0, 0, width, height); // 播放端显示
    }
}

//MarK: - fullscreen support
public void setFullscreen(boolean newFullscreen) {
    // Does nothing when the state is unchanged. The flag is stored before the activity check, so
    // with no current activity the new state is still recorded but the UI is left alone.
    if (fullscreen == newFullscreen) {
        return;
    }
    fullscreen = newFullscreen;
    Activity activity = reactContext.getCurrentActivity();
    if (activity == null) {
        return;
    }
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    int uiOptions;
    if (fullscreen) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 on, so older devices hide the
        // status and navigation bars without it.
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else { //Lower API
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // The will and did events bracket the visibility change and carry no payload.
        eventEmitter.receiveEvent(getId(), Events.EVENT_FULLSCREEN_WILL_PRESENT.toString(), null);
        decorView.setSystemUiVisibility(uiOptions);
        eventEmitter.receiveEvent(getId(), Events.EVENT_FULLSCREEN_DID_PRESENT.toString(), null);
    } else {
        uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        eventEmitter.receiveEvent(getId(), Events.EVENT_FULLSCREEN_WILL_DISMISS.toString(), null);
        decorView.setSystemUiVisibility(uiOptions);
        eventEmitter.receiveEvent(getId(), Events.EVENT_FULLSCREEN_DID_DISMISS.toString(), null);

    }
}

@Override
public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
    Log.d(logTag, "surfaceChanged ! width: " + width
            + " height : " + height);
    // Jni.setVideoSurface is called only when the reported size differs from the holder's current frame and a
    // player is open.
    if (surfaceHolder != null && surfaceHolder.getSurfaceFrame() != null
            && (surfaceHolder.getSurfaceFrame().width() != width
            || surfaceHolder.getSurfaceFrame().height() != height)) {
        if (playId != -1) {
            Jni.setVideoSurface(playId,
                    surfaceHolder.getSurface(), 0, 0, width, height); // 播放端显示
        }
    }
    // Stores the holder passed in, so later calls use the holder the system just reported.
    this.surfaceHolder = arg0;
}

@Override
public void surfaceCreated(SurfaceHolder holder) {
    Log.d(logTag, "surfaceCreated ");
}

@Override
public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(logTag, "surfaceDestroyed ");
    // The player is released before the holder is cleared. Later decode messages then hit the
    // null-holder check in handleMessage and are dropped.
    cleanupPlayer();
    surfaceHolder = null;
}

public void cleanupPlayer() {
    // Returning on STATUS_UNKNOWN lets failure paths, stop and surfaceDestroyed all call this
    // method without tracking whether teardown has already happened.
    if (status == PlayStatus.STATUS_UNKNOWN) {
        return;
    }
    Log.d(logTag, "cleanupMediaPlayerResources in ");
    if (fullscreen) {
        // Leaving fullscreen also emits the two dismiss events to JavaScript.
        setFullscreen(false);
    }
    if (playId != -1) {
        Log.d(logTag, "javPlayerDisconnect in ! mPlayId  = " + playId);
        Jni.stopPlay(playId);
        Log.d(logTag, "javPlayerDisconnect out");
        // Removes the entry that the play command added with putViewMapData.
        JovisionModule.removeViewMap(playId);
    }
    playId = -1;
    status = PlayStatus.STATUS_UNKNOWN;
    deviceSerial = null;
    Log.d(logTag, "cleanupMediaPlayerResources out ");
}

private void showToast(final String message) {
    // The Toast is created and shown on the UI thread through UiThreadUtil, whatever thread calls
    // this method.
    UiThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            Context context = JovisionView.getReactContext(JovisionView.this);
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    });
}

/**
 * Goes out as the global device event "JovisionPlayEvent", not as an event on this view, and uses
 * its own capitalised keys.
 */
private void emitPlayEvent(int event_type, int event_state, String event_data) {
    WritableMap event = new WritableNativeMap();
    event.putInt("EventType", event_type);
    event.putInt("EventState", event_state);
    event.putString("EventData", event_data);
    deviceEventEmitter.emit("JovisionPlayEvent", event);
}

/**
 * Inserts a MediaStore video row for the file, with videoTime used for the taken, modified and
 * added dates. It then broadcasts a scan request for the new Uri and reports the path and Uri as
 * type 3, state 9.
 */
private void saveVideoToGallery(String videoPath, long videoTime) {
    Log.d(logTag, "saveVidoToGallery ! videoPath : " + videoPath);
    ContentResolver resolver = reactContext.getContentResolver();
    Uri oUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    File file = new File(videoPath);
    ContentValues contentValues = new ContentValues();
    contentValues.put(MediaStore.Video.Media.TITLE, file.getName());
    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
    contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
    contentValues.put(MediaStore.Video.Media.DATE_TAKEN, videoTime);
    contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, videoTime);
    contentValues.put(MediaStore.Video.Media.DATE_ADDED, videoTime);
    contentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
    contentValues.put(MediaStore.Video.Media.SIZE, file.length());
    Uri vUri = resolver.insert(oUri, contentValues);
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, vUri);
    reactContext.sendBroadcast(intent);
    Log.d(logTag, "saveVidoToGallery scuess ! " + vUri);
    JSONObject videoResult = new JSONObject();
    videoResult.put("filePath", videoPath);
    videoResult.put("localUri", vUri.toString());
    emitPlayEvent(3, 9, videoResult.toString());
}

/**
 * Reorders the arguments into a Message, with type as what, state as arg1 and player id as arg2,
 * for handleMessage to unpack. When handler is null the event is only logged and dropped.
 */
public void onEvent(int player_id, int event_type, int event_state, String json_data) {
    Log.d(logTag, "OnEvent-player_id=" + player_id + ";event_type=" + event_type +
            ";event_state=" + event_state + ";json_data=" + json_data);
    if (handler != null){
        Message msg = handler.obtainMessage(
                event_type,
                event_state,
                player_id,
                json_data
        );
        handler.sendMessage(msg);
    }else{
        Log.e(logTag, "mHandler is null");
    }
}

public void executeCommand(ReadableMap commend) {
    Log.d(logTag, "executeCommand ! " + commend.toString());
    // A command without "type" is ignored silently.
    if (commend.hasKey("type") == false) {
        return;
    }

    String type = commend.getString("type");

    switch (type) {
        case "play":
            // Only "url" is checked here; deviceSerial, streamId and channelId are read as if
            // present.
            if (commend.hasKey("url") == false) {
                Log.d(logTag, "please enter the playback address");
                return;
            }
            String deviceSerial = commend.getString("deviceSerial");
            Log.d(logTag, "goto play ! mStatus : " + status + " deviceSerial : " + deviceSerial);
            // For the same device, a request made while connecting, connected or playing is
            // ignored. Any other status, including pause or recording, goes on to open a new
            // connection.
            if (this.deviceSerial != null && this.deviceSerial.equals(deviceSerial)) {
                if (status == PlayStatus.STATUS_CONNECTING) {
                    Log.d(logTag, "is connecting ! ignore");
                    return;
                }
                if (status == PlayStatus.STATUS_CONNECTED) {
                    Log.d(logTag, "is connecting ! ignore");
                    return;
                }
                if (status == PlayStatus.STATUS_PLAY) {
                    Log.d(logTag, "already playing");
                    return;
                }
            } else {
                // For a different device, any active session is torn down before the new
                // connection opens.
                if (status == PlayStatus.STATUS_CONNECTING ||
                        status == PlayStatus.STATUS_CONNECTED ||
                        status == PlayStatus.STATUS_PLAY ||
                        status == PlayStatus.STATUS_PAUSE ||
                        status == PlayStatus.STATUS_RECORDING) {
                    Log.d(logTag, "Stop first ! mDeviceSerial : " + this.deviceSerial);
                    cleanupPlayer();
                }
            }
            Log.d(logTag, " topActivity : " + AppApplication.INSTANCE.currentActivity().getClass());
            // Connects only when MainActivity is the top activity; otherwise a failed play event
            // is sent and nothing is opened.
            if (AppApplication.INSTANCE.currentActivity().getClass().equals(MainActivity.class) == false) {
                Log.d(logTag, " topActivity is not MainActivity ! ignore !");
                WritableMap event = new WritableNativeMap();
                event.putString("eventType", "failed");
                event.putString("eventMsg", "topActivity is not MainActivity ! ignore !");
                eventEmitter.receiveEvent(
                        getId(),
                        Events.EVENT_PLAY.toString(),
                        event
                );
                return;
            }

            String url = commend.getString("url");
            int streamMode = commend.getInt("streamId");
            int channel = commend.getInt("channelId");
            // The serial and STATUS_CONNECTING are set before Jni.javPlayerConnect. The view is then registered
            // under the returned playId, and results arrive later through onEvent.
            this.deviceSerial = deviceSerial;
            status = PlayStatus.STATUS_CONNECTING;
            playId = Jni.javPlayerConnect(url, channel, streamMode); // 视频播放端连接
            JovisionModule.putViewMapData(playId, this);
            Log.d(logTag,
                    "Jni.javPlayerConnect channelId : " + channel + " streamId : " + streamMode + " mPlayId : " + playId);
            break;
        case "stop":
            Log.d(logTag, "will stop ! mPlayId : " + playId);
            if (playId != -1) {
                cleanupPlayer();
                // Set after cleanupPlayer has reset the status to STATUS_UNKNOWN, so a stopped
                // view is no longer treated as idle by cleanupPlayer's early return.
                status = PlayStatus.STATUS_STOP;
            }
            break;
        case "resume":
            Log.d(logTag, "resume! mPlayId :" + playId);
            if (playId != -1) {
                // Resume works only from STATUS_PAUSE; in any other status it logs a warning and
                // returns.
                if (status != PlayStatus.STATUS_PAUSE) {
                    Log.w(logTag, "status is not STATUS_PAUSE ! mStatus :" + status);
                    return;
                }
                status = PlayStatus.STATUS_PLAY;
                Jni.resumePlay(playId);
            }
            break;
        case "pause":
            if (playId != -1) {
                if (status == PlayStatus.STATUS_RECORDING) {
                    Jni.stopRecord(playId);
                }
                status = PlayStatus.STATUS_PAUSE;
                Jni.pausePlay(playId);
            }
            break;
        case "hide":
            break;
        case "intercom":
            if (commend.hasKey("enable") == false) {
                Log.d(logTag, "please input enable switch");
                return;
            }
            boolean enable = commend.getBoolean("enable");
            String p2pInfo = null;
            // Enabling requires "p2pInfo", while disabling needs only "enable".
            if (enable) {
                if (commend.hasKey("p2pInfo") == false) {
                    Log.d(logTag, "please input p2pInfo");
                    return;
                }

                p2pInfo = commend.getString("p2pInfo");
            }

            if (enable) {
                // Only one intercom session exists at a time; a second enable is ignored until
                // intercomId returns to -1.
                if (intercomId != -1) {
                    Log.d(logTag, "already talking(intercom)");
                    return;
                }
                intercomId = Jni.startIntercom(p2pInfo, 0);
            } else {
                if (intercomId != -1) {
                    Jni.stopIntercom(intercomId);
                    intercomId = -1;
                }
            }
            break;
        case "mute":
            if (playId != -1) {
                if (commend.hasKey("enable") == false) {
                    Log.d(logTag, "please input enable switch");
                    return;
                }
                // An enable of true passes 0 to Jni.enableAudio and false passes 1; with no open player the
                // command does nothing.
                if (commend.getBoolean("enable")) {
                    Jni.enableAudio(playId, 0);
                } else {
                    Jni.enableAudio(playId, 1);
                }
            }
            break;
        case "record":
            if (commend.hasKey("method") == false) {
                Log.d(logTag, "please input method");
                return;
            }

            String method = commend.getString("method");
            Log.d(logTag, " will start or stop record ! mStatus : " + status + " method : " + method);
            if (method.equals("start")) {
                // A second start while recording is ignored, and a start with no open player does
                // nothing.
                if (status == PlayStatus.STATUS_RECORDING) {
                    return;
                }
                if (playId != -1) {
                    // Files go to the Records folder under the app's external cache. The name is a
                    // timestamp to the second with ".mp4" added.
                    String path = reactContext.getExternalCacheDir() + "/Records/";
                    String strFileName = DateFormat.format("yyyy-MM-dd_HH-mm-ss",
                            Calendar.getInstance(Locale.CHINA)).toString();
                    strFileName += ".mp4";
                    Log.d(logTag, "start record ! path : "
                            + path + " fileName : " + strFileName);
                    // Only the directory is stored here; the full path is completed when the
                    // record-close callback supplies the file name.
                    recordFilePath = path;
                    Jni.startRecord(playId, 0, path, strFileName);
                    status = PlayStatus.STATUS_RECORDING;
                }
            } else if (method.equals("stop")) {
                if (status == PlayStatus.STATUS_RECORDING) {
                    if(playId != -1) {
                        // The status goes back to STATUS_PLAY before Jni.stopRecord is called, and the
                        // finished path is reported later through type 3, state 8.
                        status = PlayStatus.STATUS_PLAY;
                        Jni.stopRecord(playId);
                    }
                }
            } else {
                Log.d(logTag, "please input method ! (start or stop)");
            }
            break;
        default:
            break;
    }
}

/**
 * Returns null when no player is open or the Captures folder can't be created. In that failure
 * case a snapshot event with eventType 0 is sent as well.
 */
public String captureSnapshot(boolean next) {
    if (playId == -1) {
        return null;
    }
    String path = reactContext.getExternalCacheDir() + "/Captures/";
    File file = new File(path);
    WritableMap event = new WritableNativeMap();
    if (!file.exists()) {
        Log.d(logTag, "file is not exists! will to create!");
        boolean mkdir = file.mkdirs();
        if (!mkdir) {
            Log.e("TAG", "文件夹创建失败");
            event.putInt("eventType", 0);
            event.putString("eventMsg", "文件夹创建失败");
            eventEmitter.receiveEvent(getId(), Events.EVENT_SNAPSHOT.toString(), event);
            return null;
        } else {
            Log.e("TAG", "文件夹创建成功");
        }
    }
    // The name is a timestamp to the second, so two captures taken in the same second get the same
    // file path.
    String strFileName = DateFormat.format("yyyy-MM-dd_HH-mm-ss",
            Calendar.getInstance(Locale.CHINA)).toString();
    strFileName += ".jpg";
    String strCaptureFile = path + strFileName;
    Log.d(logTag, "strCaptureFile : " + strCaptureFile);
    Jni.snapshot(playId, 0, strCaptureFile);
    // Only when next is true does JavaScript receive the success event with the path; the path is
    // returned in either case.
    if (next) {
        JSONObject videoResult = new JSONObject();
        videoResult.put("captureFile", strCaptureFile);
        event.putInt("eventType", 1);
        event.putString("snapshotFilePath",strCaptureFile);
        eventEmitter.receiveEvent(getId(), Events.EVENT_SNAPSHOT.toString(), event);
    }

    return strCaptureFile;
}
}
