/*
 * Lets the user pick a room for one camera device and save the choice. onCreate copies the
 * launching intent's extras into fields, sets up the title bar and room list, then requests the
 * rooms from the server. Tapping a row updates mRoomName and mRoomId, and the save button sends
 * that name for the device. After a save that returns code 200, it passes the new id and name to
 * CameraSettingsActivity's callback, if one is registered, and goes back.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.adapter.CameraRoomsAdapter
import com.valmevio.smartlife.camera.conn.api.PostRoomList
import com.valmevio.smartlife.camera.conn.api.PostSetRoom
import com.valmevio.smartlife.camera.conn.bean.RoomListBean
import com.valmevio.smartlife.camera.conn.bean.SetRoomBean
import com.valmevio.smartlife.utils.singleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.util.UtilToast

class CameraRoomsActivity : AppKtV4Activity(){

    private lateinit var cameraRoomsAdapter: CameraRoomsAdapter

    /**
     * These fields are filled in initIntent, where -1 or null means the extra was absent; row taps
     * later overwrite mRoomName and mRoomId.
     */
    private var mUserId :String ?=null
    private var mHomeId :Int=-1
    private var mToken :String ?=null
    private var mDeviceId :Int=-1
    private var mDeviceType :Int=-1
    private var mRoomName:String ?=null
    private var mRoomId:Int =-1


    private fun  getRoomList(){
        val getRoomList=PostRoomList(object : AsyCallBack<RoomListBean>() {
            override fun onSuccess(toast: String?, type: Int, bean: RoomListBean ?) {
                // Only code 200 counts as success; a null bean also falls to the else branch,
                // which then passes a null message.
                if(bean!=null && bean.code?.toInt()==200){
                    cameraRoomsAdapter.setList(bean.data?.filterNotNull())
                }
                else{
                    UtilToast.show(bean?.message)
                }
            }
            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("请求失败，请重试")
            }
        })
        // A missing userId is sent as an empty string, while ids absent from the intent go out as
        // the text "-1".
        getRoomList.userId= mUserId ?:""
        getRoomList.homeId=mHomeId.toString()
        getRoomList.deviceId=mDeviceId.toString()
        getRoomList.deviceType=mDeviceType.toString()
        getRoomList.execute()
    }


    private fun  initData(){
        val v=findViewById<TextView>(R.id.tv_bar_title)
        v.text="修改房间"

        val v2=findViewById<TextView>(R.id.tv_bar_right)
        v2.text="保存"
    }

    private fun initIntent() {
        mUserId=intent.getStringExtra("userId")
        mHomeId=intent.getIntExtra("homeId",-1)
        mToken=intent.getStringExtra("token")
        mDeviceId=intent.getIntExtra("deviceId",-1)
        mDeviceType=intent.getIntExtra("deviceType",-1)
        mRoomName=intent.getStringExtra("roomName")
        mRoomId=intent.getIntExtra("roomId",-1)
    }

    private fun initView() {

        findViewById<RelativeLayout>(R.id.rl_bar_left).singleClick {
            onBackPressed()
        }

        findViewById<RelativeLayout>(R.id.rl_bar_right).singleClick {
            // This sends the currently selected name, or an empty string if neither the intent nor
            // a tap supplied one.
            setCameraRoom(mRoomName?:"")
        }

        val recyclerView=findViewById<RecyclerView>(R.id.rv_camera_rooms)

        recyclerView.layoutManager=LinearLayoutManager(context)

        cameraRoomsAdapter= CameraRoomsAdapter()
        // The room id from the intent is handed to the adapter before any tap happens.
        cameraRoomsAdapter.currentRoomId = mRoomId
        findViewById<RecyclerView>(R.id.rv_camera_rooms).adapter=cameraRoomsAdapter

        // Remember the tapped room and highlight it in the list
        cameraRoomsAdapter.setOnItemClickListener { adapter, view, position ->
            mRoomName=cameraRoomsAdapter.data[position].name?:""
            // A row whose id is null sets mRoomId to -1, and that value is what the settings
            // callback later receives.
            mRoomId=cameraRoomsAdapter.data[position].id?.toInt() ?:-1
            cameraRoomsAdapter.currentRoomId = mRoomId
            // A full refresh redraws both the previously marked row and the new one.
            cameraRoomsAdapter.notifyDataSetChanged()
        }

    }

    private fun setCameraRoom(roomName:String) {

       val setRoom= PostSetRoom(object : AsyCallBack<SetRoomBean>() {
           override fun onSuccess(toast: String?, type: Int, bean: SetRoomBean ?) {
               if(bean!=null && bean.code?.toInt()==200) {
                   // Notify the settings screen of the new room before leaving
                   val callBack = getAppCallBack(CameraSettingsActivity::class.java)
                   // If no callback is registered, the save still completes and the screen closes;
                   // otherwise the callback is cast to DataCallBack.
                   callBack?.let {
                       (callBack as CameraSettingsActivity.DataCallBack).updateRoom(mRoomId, roomName)
                   }
                   UtilToast.show("设置成功")
                   this@CameraRoomsActivity.onBackPressed()
               }
               else{
                   UtilToast.show(bean?.message)
              }
           }
       })
        setRoom.userId= mUserId ?:""
        setRoom.homeId=mHomeId.toString()
        // The device id is sent in idsAdd, and the room is identified only by its name, never by
        // mRoomId.
        setRoom.idsAdd=mDeviceId.toString()
        setRoom.roomName=roomName
        setRoom.execute()
   }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_rooms)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        // initIntent runs first because initView reads mRoomId, and initView runs before
        // getRoomList because the success callback uses the lateinit adapter.
        initIntent()
        initView()
        initData()
        getRoomList()
    }
}
