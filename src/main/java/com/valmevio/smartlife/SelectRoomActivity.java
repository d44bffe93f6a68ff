/*
 * Lets the user pick a room for a device and save the choice. initData reads the launch extras and
 * posts the room-list request. onSuccess handles both server replies, told apart by their where
 * tag. A list reply fills roomList and marks the current room. Tapping a row updates roomName and
 * the highlight. Save posts setRoomName, and on code 200 returns the new name to the caller
 * through the launching intent and finishes. token, homeId and userId from the extras are sent
 * with both requests.
 */
package com.valmevio.smartlife;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valmevio.smartlife.adapter.SelectRoomAdapter;
import com.valmevio.smartlife.base.BaseActivity;
import com.valmevio.smartlife.model.RoomListModel;
import com.valmevio.smartlife.model.SetCameraStatusModel;
import com.valmevio.smartlife.net.OkHttpUtils;
import com.valmevio.smartlife.net.OnResponseListener;
import com.valmevio.smartlife.utils.ConstantHomeLink;
import com.valmevio.smartlife.view.CCDTTitleBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 选择房间界面
 */
public class SelectRoomActivity extends BaseActivity implements OnResponseListener{
    public String tag = "SelectRoomActivity";
    public Intent intent;
    //标题
    public CCDTTitleBar titleBar;
    public ListView roomListView;

    public Toast toast2;

    public SelectRoomAdapter roomAdapter;
    public int roomId;
    /**
     * Text form of the int extra; a missing extra becomes "0".
     */
    public String deviceId;
    public String userId;
    public List<RoomListModel.DataBean> roomList=new ArrayList<>();
    public OkHttpUtils httpUtils;
    public Gson gson;
    public String roomName;
    public String token;
    /**
     * Comes from the extras with -1 as the default, and is sent as "-1" in that case.
     */
    public int homeId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_room_layout;
    }

    /**
     * Nothing is requested when the activity has no intent. The int extras are turned into strings
     * because the request params are string maps.
     */
    @Override
    public void initData() {
        intent = getIntent();
        if (intent != null) {
           int deviceIdInt = intent.getIntExtra("deviceId", 0);
           int deviceTypeInt  = intent.getIntExtra("deviceType", 0);
            userId = intent.getStringExtra("userId");
            roomName= intent.getStringExtra("roomName");
            token = intent.getStringExtra("token");
            homeId = intent.getIntExtra("homeId", -1);
            String deviceType = String.valueOf(deviceTypeInt);
             deviceId = String.valueOf(deviceIdInt);

            Log.d(tag, "userId = " + userId + ", deviceType = " + deviceType + ", deviceId = " + deviceId+", mRoomName = "+ roomName+", mHomeId = "+homeId);
            //请求列表
            requestRoomList("getRoomList",
                    deviceId, deviceType, userId, SelectRoomActivity.this);

        }
    }

    /**
     * An empty list shows the failure message but still installs an adapter. The first room whose
     * name equals roomName is marked, and the default is 0. For example, with rooms A, B, C and
     * roomName "B" the position is 1; with "D" it stays 0.
     */
    private void setupRoomList() {
        if (roomList == null || roomList.size() == 0) {
            showMessage("获取房间失败");
            roomList = new ArrayList<>();
        }

        int currentRoomPos = 0;
        for (int i = 0; i < roomList.size(); i++) {
            String name = roomList.get(i).getName();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(roomName) && name.equals(roomName)) {
                currentRoomPos = i;
                break;
            }
        }

        Log.d(tag, "currentRoomPos = " + currentRoomPos);
        roomAdapter = new SelectRoomAdapter(this, roomList,currentRoomPos);
        roomListView.setAdapter(roomAdapter);
    }

    /**
     * Going back finishes without setting a result. Save sends the current roomName, which is the
     * value from the extras if no row was tapped.
     */
    @Override
    public void initView() {
        titleBar = (CCDTTitleBar) findViewById(R.id.title_bar_room);
        roomListView = (ListView) findViewById(R.id.select_room_listview);

        titleBar.setLeftClickListener(-1, new CCDTTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightText("保存", R.color.blue_bg, new CCDTTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {

                Log.d(tag, "titleRightBtn name = " + roomName);
                requestSetRoomName("setRoomName",
                        deviceId, roomName, userId, SelectRoomActivity.this);

            }
        });

        // The clicked room becomes the name that Save will send.
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                roomName = roomList.get(position).getName();
                roomId =  roomList.get(position).getId();
                Log.d(tag, "onItemClick pos = " + position + ", name = " + roomName+", mRoomId = "+roomId);
                if (roomAdapter != null) {
                    roomAdapter.setSelectedPosition(position);
                }
            }
        });
    }

    /**
     * homeId and token come from fields filled by initData. The reply reaches listener tagged with
     * where, which onSuccess uses to dispatch. httpUtils is fetched lazily on first use.
     */
    public void requestRoomList(String where,String idsAdd, String deviceType, String userId, OnResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", idsAdd);
        params.put("deviceType", deviceType);
        params.put("userId", userId);
        params.put("homeId", String.valueOf(homeId));
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        httpUtils.post(where, ConstantHomeLink.roomListUrl, params,token, listener);
    }

    /**
     * The device id is sent under the key "idsAdd", while the list request uses "deviceId".
     */
    public void requestSetRoomName(String where,String idsAdd, String roomName, String userId, OnResponseListener listener) {
        Log.d(tag, "requestSetRoomName idsAdd = " + idsAdd + ", roomName = " + roomName + ", userId = " + userId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("idsAdd", idsAdd);
        params.put("roomName", roomName);
        params.put("userId", userId);
        params.put("homeId", String.valueOf(homeId));
        if (httpUtils == null) {
            httpUtils = OkHttpUtils.getInstance();
        }
        httpUtils.post(where, ConstantHomeLink.setRoomUrl, params,token, listener);
    }

    /**
     * Shows the same room-list failure message for both requests, including a failed save.
     */
    @Override
    public void onError(String where, Object obj) {
        Log.e(tag, "onError");
        showMessage("获取房间失败");
    }

    @Override
    public void onFailure(String where, Request request, Exception e) {
        Log.e(tag, "onFailure");
        showMessage("获取房间失败");
    }

    /**
     * Ignores a null or empty reply. A setRoomName reply with a code other than 200 shows nothing
     * and keeps the screen open.
     */
    @Override
    public void onSuccess(String where, Object obj) {
        Log.d(tag, "onSuccess where = " + where + ", obj = " + obj);

        if (gson == null) {
            gson = new Gson();
        }
        String json = null;
        if (obj != null) {
            json = obj.toString();
        }
        if (!TextUtils.isEmpty(json)) {
            //获取房间列表时返回
            if (where.equals("getRoomList")) {
                RoomListModel bean = gson.fromJson(json, RoomListModel.class);
                if (bean != null) {
                    String msg = bean.getMsg();
                    if (bean.getCode() == 200) {

                        // Replaces the whole list with the server data before the adapter is
                        // rebuilt.
                        roomList = bean.getData();
                        setupRoomList();
                    } else {
                        showMessage(msg);
                    }

                }
            }

            //设置房间名时返回
            if (where.equals("setRoomName")) {

                SetCameraStatusModel bean = gson.fromJson(json, SetCameraStatusModel.class);

                if (bean != null) {
                    if (bean.getCode() == 200) {
                        showMessage("设置成功");
                        // Reuses the launching intent as the result, with roomName overwritten by
                        // the chosen name.
                        intent.putExtra("roomName", roomName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Runs on the UI thread and skips null or empty text, and also skips it when the activity is
     * finishing. One toast is reused, so a new message replaces the text instead of queuing.
     */
    public void showToast(final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if(text != null && !text.equals("")){
                    if (toast2 == null) {
                        toast2 = Toast.makeText(SelectRoomActivity.this, text, Toast.LENGTH_LONG);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                    } else {
                        toast2.setText(text);
                    }
                    toast2.show();
                }
            }
        });
    }

}
