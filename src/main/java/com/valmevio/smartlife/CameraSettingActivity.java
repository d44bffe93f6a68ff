/*
 * Drives the camera settings screen, starting from the serial, name, room, user, home and token in
 * the launching Intent. It fills the rows from local preferences, from an EZOpenSDK storage query
 * on a background thread and from a device-info request. Every server call goes through
 * OkHttpUtils.post with a command string that comes back as the tag in onSuccess, onFailure or
 * onError, and those methods branch on it. deviceId, deviceType and deviceVersion stay at their
 * defaults until the getDeviceInfo reply arrives, so the room, info and delete actions send zeros
 * before then.
 */
package com.valmevio.smartlife;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.camera.activity.EzvizPlayActivity;
import com.valmevio.smartlife.model.CommonModel;
import com.valmevio.smartlife.model.DeviceInfoModel;
import com.valmevio.smartlife.model.SetCameraStatusModel;
import com.valmevio.smartlife.net.OkHttpUtils;
import com.valmevio.smartlife.net.OnResponseListener;
import com.valmevio.smartlife.utils.ActivityControlUtils;
import com.valmevio.smartlife.utils.CcdtSPNameUtil;
import com.valmevio.smartlife.utils.CenterDialog;
import com.valmevio.smartlife.utils.ConstantHomeLink;
import com.valmevio.smartlife.utils.SelectDialog;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.valmevio.smartlife.utils.Utils;
import com.valmevio.smartlife.view.CCDTTitleBar;
import com.valmevio.smartlife.view.SettingSwitchView;
import com.valmevio.smartlife.view.SettingTipView;
import com.google.gson.Gson;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.util.UtilToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 摄像机设置页面
 */
public class CameraSettingActivity extends BaseActivity implements View.OnClickListener, OnResponseListener {
    private final String TAG = CameraSettingActivity.class.getSimpleName();
    /**
     * Request code for SelectRoomActivity; onActivityResult compares the returned code against
     * this value.
     */
    private final int requestCode = 0;
    /**
     * Request code for InitializationActivity; coming back from it queries the card again.
     */
    private final int initRequestCode = 1;

    /**
     * The launching Intent is kept so that both back paths can reuse it as the result Intent
     * carrying the edited name and room.
     */
    private Intent intent;
    /**
     * Created lazily on the first onSuccess call and reused for every reply after that.
     */
    private Gson gson;

    private String deviceSerial;
    private String userId;  //家联用户ID

    /**
     * Written by the storage thread; when the SDK reports several partitions, it ends up holding
     * the index of the last one.
     */
    private int partitionIndex;  //存储卡分区号
    /**
     * Written by the storage thread and read on the UI thread; it is false until a non-null status
     * list has been received.
     */
    private boolean storageReady = false;
    private CenterDialog dialog;

    private CCDTTitleBar titleBar;
    private SettingTipView modeView, storageView, nameView, locationView, infoView;
    private SettingSwitchView ledView, videoView;
    private Button deleteButton;

    //家联平台相关
    private OkHttpUtils httpUtils;
    /**
     * Keys in use: the raw serial maps to the LED boolean, the per-home first-video key maps to a
     * serial, and the per-serial status key maps to the initialised flag.
     */
    private SharedPreferencesHelper prefsHelper;
    /**
     * Sent with every post request and passed on to SelectRoomActivity.
     */
    private String token = null;
    /**
     * Kept in a field so that the button listener can read the typed text after the dialog has
     * been created.
     */
    private CenterDialog confirmDialog;
    /**
     * Starts as the Intent extra and is overwritten by the getDeviceInfo reply or by a rename.
     */
    private String deviceName;  //设备昵称
    private String pendingDeviceName;
    private boolean ledRequested;
    /**
     * deviceId and deviceType stay 0 until getDeviceInfo succeeds; homeId is -1 when the Intent
     * has no such extra.
     */
    private int homeId, deviceId, deviceType;  //家庭ID、设备ID，设备类型
    private String roomName;
    private String deviceVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void initView() {
        // Registers the screen so that finishAllActivity, called after a successful delete, also
        // closes it.
        ActivityControlUtils.getInstance().addActivity(this);
        titleBar = (CCDTTitleBar) findViewById(R.id.title_bar_setting);

        //摆放方式
        modeView = (SettingTipView) findViewById(R.id.set_mode_view);
        //指示灯开关
        ledView = (SettingSwitchView) findViewById(R.id.set_led_view);
        //录像保存机顶盒开关, 同一家庭最多为1台摄像头开启
        videoView = (SettingSwitchView) findViewById(R.id.set_video_view);
        //存储卡设置
        storageView = (SettingTipView) findViewById(R.id.set_storage_view);
        //设备昵称
        nameView = (SettingTipView) findViewById(R.id.set_name_view);
        //位置页面
        locationView = (SettingTipView) findViewById(R.id.set_location_view);
        //设备信息
        infoView = (SettingTipView) findViewById(R.id.set_info_view);
        //删除设备
        deleteButton = (Button) findViewById(R.id.delete_device_btn);

        // videoView gets no click listener here; its changes arrive through setOnSwitchChange in
        // initVideoSwitch.
        modeView.setOnClickListener(this);
        ledView.setOnClickListener(this);
        storageView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        titleBar.setCenterTitle(-1, "摄像机设置");
        // Same steps as the hardware back key in onKeyDown: the current name and room are put into
        // the launch Intent and returned with RESULT_OK.
        titleBar.setLeftClickListener(-1, new CCDTTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("roomName", roomName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The helper is created here because the init methods called from initData read from it
        // immediately.
        prefsHelper = new SharedPreferencesHelper(this);
    }

    @Override
    public void initData() {
        intent = getIntent();
        if (intent != null) {
            deviceSerial = intent.getStringExtra("deviceSerial");
            deviceName = intent.getStringExtra("deviceName");
            roomName = intent.getStringExtra("roomName");
            userId = intent.getStringExtra("userId");
            // With no extra this stays -1, and the first-video preference key is then built from
            // -1.
            homeId = intent.getIntExtra("homeId", -1);
            token = intent.getStringExtra("token");
        }
        Log.d(TAG, "mDeviceSerial = " + deviceSerial + ", mDeviceName = " + deviceName
                + ", mUserId = " + userId + ", mRoomName = " + roomName + ", mHomeId = "
                + homeId);

        // The Intent values are shown at once; the getDeviceInfo reply may later replace the name.
        if (!TextUtils.isEmpty(deviceName)) {
            nameView.setValue(deviceName);
        }
        if (!TextUtils.isEmpty(roomName)) {
            locationView.setValue(roomName);
        }
        // The LED and video switches are set synchronously from preferences, while the storage
        // query and the device-info request return at once and report back later.
        initLedSwitch();  //初始化指示灯状态
        initVideoSwitch();  //初始化录像保存机顶盒开关状态
        queryStorageStatus();  //查询存储卡状态
        initDeviceInfo();  //获取设备名称，设备类型等信息
    }

    //获取设备名称，设备类型等信息
    private void initDeviceInfo() {
        Log.d(TAG, "initDeviceInfo mDeviceSerial = " + deviceSerial + ", mUserId = " + userId);
        // The getDeviceInfo tag is sent through postDeleteDevice, which posts serial and userId to
        // deviceInfoUrl; onSuccess uses the reply to fill deviceId, deviceType, version, name and
        // room.
        postDeleteDevice("getDeviceInfo", deviceSerial, userId, this);
    }

    private void initVideoSwitch() {
        // One preference key per home holds the serial of the single camera whose recordings go to
        // the set-top box.
        String getFirstVideoSn = (String) prefsHelper.get(CcdtSPNameUtil.getFirstVideoNameByHomeId(homeId), "");
        Log.d(TAG, "getFirstVideoSn = " + getFirstVideoSn);

        if (!TextUtils.isEmpty(getFirstVideoSn)) {
            // The switch is only ever turned on here, when the stored serial matches; otherwise it
            // keeps its layout default.
            if (getFirstVideoSn.equals(deviceSerial)) {
                videoView.setSwitch(true);
            }
        }

        videoView.setOnSwitchChange(new SettingSwitchView.OnSwitchChange() {
            @Override
            public void onSwitchChanged(boolean check) {
                if (check) {
                    // Turning the switch on overwrites any serial stored for another camera in the
                    // same home; turning it off stores an empty string, so no camera in the home
                    // stays marked.
                    prefsHelper.put(CcdtSPNameUtil.getFirstVideoNameByHomeId(homeId), deviceSerial);
                } else {
                    prefsHelper.put(CcdtSPNameUtil.getFirstVideoNameByHomeId(homeId), "");
                }
            }
        });
    }

    //初始化指示灯状态
    private void initLedSwitch() {
        // Read with the raw serial as key, and true when nothing has been stored yet.
        boolean ledOpen = (boolean) prefsHelper.get(deviceSerial, true);  //获取摄像机指示灯状态
        Log.d(TAG, "initLedStatus ledOpen = " + ledOpen);

        ledView.setOnSwitchChange(new SettingSwitchView.OnSwitchChange() {
            @Override
            public void onSwitchChanged(boolean check) {
                // For example, check == false sends "closeIndicatorLight" as the command field.
                String ledStatus = check ? "openIndicatorLight" : "closeIndicatorLight";
                Log.d(TAG, "onCheckedChanged ledStatus = " + ledStatus);

                ledRequested = check;
                if (prefsHelper != null) {
                    // Saved before the server answers; onFailure and onError restore the previous
                    // state for the setLed tag.
                    prefsHelper.put(deviceSerial, check);  //设备指示灯状态存入SP
                }
                postCameraCommand("setLed", ledStatus, deviceSerial, userId, CameraSettingActivity.this);
            }
        });

        // The switch state is applied only after the listener has been attached.
        ledView.setSwitch(ledOpen);
    }

    //查询存储卡状态
    private void queryStorageStatus() {
        // getStorageStatus is a blocking SDK call, so it runs on a plain thread, and every view
        // update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EZStorageStatus> statusList = EZOpenSDK.getInstance().getStorageStatus(CameraSettingActivity.this.deviceSerial);
                    Log.d(TAG, "statusList = " + statusList);
                    // Any non-null list, even an empty one, marks storage as ready; an empty list
                    // leaves the row text as it was.
                    if (statusList != null) {
                        storageReady = true;
                        // Each partition posts its own text update, so the row ends up showing the
                        // status of the last entry.
                        for (int i = 0; i < statusList.size(); i++) {
                            final int status = statusList.get(i).getStatus();
                            partitionIndex = statusList.get(i).getIndex();
                            Log.d(TAG, "onPostExecute status = " + status
                                    + ", partitionIndex = " + partitionIndex);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    String statusText = Utils.getStorageStatusText(status);
                                    storageView.setValue(statusText);
                                }
                            });
                        }
                    } else {
                        // A null list clears readiness and shows the text for fixed status code 4.
                        storageReady = false;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                String statusText = Utils.getStorageStatusText(4);
                                storageView.setValue(statusText);
                            }
                        });
                    }
                } catch (BaseException e) {
                    // On an SDK exception neither the flag nor the row changes, so the storage row
                    // keeps asking for a card to be inserted.
                    e.printStackTrace();
                    Log.e(TAG, "BaseException error = " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Chooses between three dialogs: reformat confirmation, first initialisation, or device
     * deletion. storageReady == false overrides the other two, which is how the delete button
     * reuses this method.
     */
    private void showStorageDialog(final int partitionIndex, final boolean storageReady, final boolean storageInit) {
        String title, content, button2;
        if (storageInit) {
            title = "温馨提示";
            content = "存储卡重新格式化后，所有数据将会丢失，是否继续？";
            button2 = "确认";
        } else {
            title = "储存卡初始化";
            content = "存储卡未初始化，无法录像，请先初始化";
            button2 = "初始化";
        }

        if (!storageReady) {
            title = "删除设备";
            content = "删除设备后，将无法再控制该设备。确定要删除吗？";
            button2 = "确定";
        }

        CenterDialog dialog = new CenterDialog(this, title, content, CenterDialog.DialogType.TYPE_MESSAGE,
                new CenterDialog.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(int position) {
                Log.i(TAG, "onDialogButtonClick position = " + position);
                // Position 1 is the second button, whose text is set to button2 after show().
                if (position == 1) {
                    if (storageReady) {
                        // Opens InitializationActivity with the serial and the partition index
                        // captured when the dialog was built.
                        Intent intent = new Intent(CameraSettingActivity.this, InitializationActivity.class);
                        intent.putExtra("deviceSerial", deviceSerial);
                        intent.putExtra("index", partitionIndex);
                        startActivityForResult(intent, initRequestCode);
                    } else {
                        // These are "0" when the getDeviceInfo reply has not arrived yet.
                        String deviceId = String.valueOf(CameraSettingActivity.this.deviceId);
                        String deviceType = String.valueOf(CameraSettingActivity.this.deviceType);
                        Log.d(TAG, "deviceType == " + deviceType + ", deviceId = " + deviceId);
                        // Reply comes back tagged deleteDevice; the serial is passed in the
                        // partitionId parameter, which postSetDevice sends as "sn".
                        postSetDevice("deleteDevice", deviceId, deviceType, deviceSerial, userId, CameraSettingActivity.this);
                    }
                }
            }
        });
        dialog.show();
        // The button texts are applied after show().
        dialog.setButtonTexts("取消", button2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_mode_view:  //摆放方式
                showOrientationDialog();
                break;
            case R.id.set_name_view:  //设备昵称
                showEditDialog("请输入设备名称", "setDeviceName");
                break;
            case R.id.set_location_view://位置修改
                Intent intent = new Intent(this, SelectRoomActivity.class);
                // deviceId and deviceType come from the getDeviceInfo reply and are 0 before it
                // arrives.
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("userId", userId);
                intent.putExtra("roomName", roomName);
                intent.putExtra("homeId", homeId);
                intent.putExtra("token", token);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.set_storage_view: //存储卡设置
                // Reads the flag set by the storage thread; it stays false if the query failed or
                // is still running.
                if (storageReady) {
                    // Defaults to false, which selects the "not initialised" wording in
                    // showStorageDialog.
                    boolean storageInit = (boolean) prefsHelper.get(CcdtSPNameUtil.getStatusBySn(deviceSerial), false);
                    showStorageDialog(partitionIndex, storageReady, storageInit);
                } else {
                    showToast("请先插入存储卡");
                }
                break;
            case R.id.set_info_view:  //设备信息
                Intent intent2 = new Intent(this, DeviceInfoActivity.class);
                intent2.putExtra("sn", deviceSerial);
                // The "model" extra carries the numeric deviceType, not a model string.
                intent2.putExtra("model", deviceType);
                intent2.putExtra("version", deviceVersion);
                startActivity(intent2);
                break;
            case R.id.delete_device_btn: //删除设备
                // Passing storageReady == false makes showStorageDialog show the delete
                // confirmation.
                showStorageDialog(0, false, false);
                break;
            default:
                break;
        }
    }

    //摆放方式
    private void showOrientationDialog() {
        String[] mode = {"正装", "倒装"};
        SelectDialog dialog = new SelectDialog(this, "设备摆放方式", mode, i -> Log.i(TAG, "orientation dialog button " + i));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode = " + requestCode);
        if (requestCode == initRequestCode) {
            queryStorageStatus();  //存储卡初始化后刷新状态
        }
        // Otherwise only RESULT_OK is handled, and data is then read without a null check.
        if (resultCode == RESULT_OK) {
            //修改设备所绑定的房间信息
            if (requestCode == this.requestCode) {
                String selectedRoomName = data.getStringExtra("roomName");
                //更新房间名称
                roomName = selectedRoomName;
                locationView.setValue(selectedRoomName);
            }
        }
    }

    //修改设备昵称、修改所在房间名称
    private void showEditDialog(String title, final String action) {
        // action selects which field the typed text updates; onClick passes only "setDeviceName".
        confirmDialog = new CenterDialog(this, "提示", title, CenterDialog.DialogType.TYPE_INPUT, new CenterDialog.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(int position) {
                Log.i(TAG, "onDialogButtonClick position = " + position);
                if (position == 1) {
                    //确认修改设备名称
                    if (action.equals("setDeviceName")) {
                        // The typed name is kept aside until the server confirms; onSuccess adopts
                        // it and shows it on the row only when the reply code is 200.
                        pendingDeviceName = confirmDialog.getInputText();
                        postDeviceName(action, pendingDeviceName, deviceSerial, userId, CameraSettingActivity.this);
                    }
                    //更改房间
                    if (action.equals("setRoomName")) {
                        roomName = confirmDialog.getInputText();
                        String idsAdd = String.valueOf(deviceId);
                        Log.d(TAG, "idsAdd == " + idsAdd);
                    }
                }
            }
        });
        confirmDialog.show();
        confirmDialog.setButtonTexts("取消", "确认");
    }

    /**
     * 修改设备昵称
     *
     * @param command  命令
     * @param name     设备昵称
     * @param sn       设备编号
     * @param userId   用户id
     * @param listener
     */
    public void postDeviceName(String command, String name, String sn, String userId, OnResponseListener listener) {
        // Sends name, sn and userId to updateDeviceInfoUrl; OkHttpUtils is fetched lazily the same
        // way in every post helper.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("sn", sn);
        map.put("userId", userId);
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        // The command string is given back as the tag to the listener, which is how onSuccess
        // tells replies apart.
        httpUtils.post(command, ConstantHomeLink.updateDeviceInfoUrl, map, token, listener);
    }

    /**
     * 获取设备信息
     *
     * @param command
     * @param sn
     * @param userId
     * @param listener
     */
    public void postDeleteDevice(String command, String sn, String userId, OnResponseListener listener) {
        // Sends only sn and userId, to deviceInfoUrl.
        Map<String, String> map = new HashMap<>();
        map.put("sn", sn);
        map.put("userId", userId);
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        httpUtils.post(command, ConstantHomeLink.deviceInfoUrl, map, token, listener);
    }

    /**
     * 删除设备
     *
     * @param command
     * @param ids
     * @param deviceType
     * @param partitionId 设备编号
     * @param userId
     * @param listener
     */
    public void postSetDevice(String command, String ids, String deviceType, String partitionId, String userId, OnResponseListener listener) {
        // Sends deviceId, deviceType, sn and userId to deviceDelUrl.
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", ids);
        map.put("deviceType", deviceType);
        map.put("sn", partitionId);
        map.put("userId", userId);
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        httpUtils.post(command, ConstantHomeLink.deviceDelUrl, map, token, listener);
    }

    /**
     * 摄像机命令
     *
     * @param command  命令
     * @param cmd      指令操作
     * @param sn       设备编号
     * @param listener 监听
     */
    public void postCameraCommand(String command, String cmd, String sn, String userId, OnResponseListener listener) {
        Map<String, String> map = new HashMap<>();
        // cmd is the LED action string; the command argument is used only as the reply tag.
        map.put("command", cmd);
        map.put("sn", sn);
        map.put("userId", userId);
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        httpUtils.post(command, ConstantHomeLink.deviceControlUrl, map, token, listener);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        Log.d(TAG, "onSuccess where = " + tag + ", obj = " + obj);
        if (gson == null) {
            gson = new Gson();
        }

        String response = null;
        if (obj != null) {
            response = obj.toString();
        }

        if (!TextUtils.isEmpty(response)) {
            if (tag.equals("setDeviceName")) {  //修改设备昵称
                // A non-200 code is ignored without a message; only a null parse result shows the
                // retry toast.
                final SetCameraStatusModel post = gson.fromJson(response, SetCameraStatusModel.class);
                if (post != null) {
                    final int responseCode = post.getCode();
                    if (responseCode == 200) {
                        deviceName = pendingDeviceName;
                        if (nameView != null) {
                            nameView.setValue(deviceName);
                            showToast("修改成功");
                            //通知EzvizPlayActivity刷新昵称
                            try {
                                // Looks up the callback that the application keeps for
                                // EzvizPlayActivity; if the lookup yields nothing usable, the
                                // exception is caught and the play screen just keeps the old name.
                                EzvizPlayActivity.DataCallBack dataCallBack = (EzvizPlayActivity.DataCallBack) AppApplication.INSTANCE.getAppCallBack(EzvizPlayActivity.class);
                                dataCallBack.onNameChanged(deviceName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                } else {
                    showToast("请求失败，请重试");
                }
            }

            if (tag.equals("getDeviceInfo")) {
                final DeviceInfoModel model = gson.fromJson(response, DeviceInfoModel.class);
                if (model != null) {
                    int responseCode = model.getCode();
                    if (responseCode == 200) {
                        // On 200, getData and getRoomInfo are read without null checks, and the
                        // Intent values for the name and room are overwritten.
                        deviceId = model.getData().getDeviceId();
                        deviceType = model.getData().getDeviceType();
                        deviceVersion = model.getData().getVersion();
                        deviceName = model.getData().getDeviceName();
                        roomName = model.getData().getRoomInfo().getRoomName();

                        if (!TextUtils.isEmpty(deviceName)) {
                            nameView.setValue(deviceName);
                        }
                    } else {
                        // On any other code, the server's message is shown.
                        showToast(model.getMessage());
                    }
                }
            }

            if (tag.equals("setLed")) {
                CommonModel model = gson.fromJson(response, CommonModel.class);
                if (model != null) {
                    int responseCode = model.getCode();
                    if (responseCode == 200) {
                        // Only success gives feedback; other codes are silent, and the saved LED
                        // state is left as it is.
                        showToast("设置成功");
                    }
                }
            }

            if (tag.equals("deleteDevice")) {
                CommonModel model = gson.fromJson(response, CommonModel.class);
                if (model != null) {
                    int responseCode = model.getCode();
                    if (responseCode == 200) {
                        // After a successful delete, every registered activity is closed, this one
                        // included.
                        showToast("删除成功");
                        //关闭已记录的页面
                        ActivityControlUtils.getInstance().closeAllActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String tag, Request request, final Exception e) {
        Log.e(TAG, "onFailure where = " + tag + ", error = " + e.getMessage());
        // A failed LED call stores the state from before the request, so the switch opens in that
        // state next time.
        if (tag.equals("setLed")) {  //控制指示灯失败
            if (prefsHelper != null) {
                prefsHelper.put(deviceSerial, !ledRequested);
            }
        }
    }

    @Override
    public void onError(String tag, Object err) {
        Log.e(TAG, "onError where = " + tag + ", obj = " + err);
        // Same reset as onFailure when the server reports an error for setLed.
        if (tag.equals("setLed")) {  //控制指示灯失败
            if (prefsHelper != null) {
                prefsHelper.put(deviceSerial, !ledRequested);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same result as the title-bar back arrow; super.onKeyDown still runs after finish().
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("roomName", roomName);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        UtilToast.show("");
        super.onDestroy();
    }
}
