/*
 * Shows one wearable device's latest position on a Baidu map, with a card for location type,
 * battery level and a reverse-geocoded address. onCreate sets up the views and the map first, then
 * reads the intent extras, then binds the MQTT service. Location data arrives once from the
 * "locationData" extra and later through EventBus as WearDeviceLocEvent. Both paths go through
 * setLocInfo, which parses the data, fills the card and places the marker. If the device reports
 * GPS, its coordinates are used directly; otherwise GetAMapPosition resolves a position from the
 * device's network fields. initMap must run before initData, because setLocInfo can reach
 * initMarker, which needs mBaiduMap and mGeoCoder.
 */
package com.valmevio.smartlife.map.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.CoordinateConverter
import com.valmevio.smartlife.R
import com.valmevio.smartlife.map.conn.api.GetAMapPosition
import com.valmevio.smartlife.map.conn.api.PostWearDeviceLoc
import com.valmevio.smartlife.map.conn.bean.AMapPositionBean
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocBean
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent
import com.valmevio.smartlife.map.utils.SanJiUtils
import com.valmevio.smartlife.mqtt.MQTTService
import com.valmevio.smartlife.mqtt.MQTTServiceConnection
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.FullScreenDialog
import com.mivinex.smartlife.map.conn.bean.SanJiDeviceInfo
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_smart_wear_map.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmartWearMapActivity : AppKtV4Activity(), OnGetGeoCoderResultListener {

    private val TAG = javaClass.simpleName

    private lateinit var userId: String
    private lateinit var deviceName: String
    private lateinit var deviceSerial: String

    private lateinit var deviceInfo: String
    private lateinit var modelTypeSn: String

    private lateinit var mGeoCoder: GeoCoder

    private lateinit var mBaiduMap: BaiduMap

    /**
     * Set by initMarker before createMarker and startReverseGeoCode read it, so both always use
     * the newest converted position.
     */
    private lateinit var centerLoc: LatLng


    /**
     * Replaced on every setLocInfo call; getLocByAMap's callback writes the resolved latitude and
     * longitude back into this same object before initMarker reads them.
     */
    private lateinit var sanJiDeviceInfo: SanJiDeviceInfo

    /**
     * The newest data that passed the device filter; a GetAMapPosition reply for older data is
     * dropped.
     */
    private var ownDeviceInfo: SanJiDeviceInfo? = null

    /**
     * Starts true so the first setLocInfo call from onCreate, which runs before any onResume, is
     * not dropped.
     */
    private var isResume = true

    /**
     * Converts coordinates marked COMMON into the map's coordinate system; initMarker uses it for
     * positions returned by GetAMapPosition.
     */
    private val coordinateConverter = CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)

    /**
     * Converts raw GPS coordinates; initMarker uses it when the device reports a GPS fix.
     */
    private val coordinateGPSConverter = CoordinateConverter().from(CoordinateConverter.CoordType.GPS)

    private var markerBitmap: BitmapDescriptor? = null

    private var mMarker: Marker? = null

    /**
     * Reapplied on every recenter, so each location update resets the camera to zoom 18.
     */
    private var mapZoom = 18f

    private lateinit var mqttServiceConnection: MQTTServiceConnection

    private fun createMarker(markerView: View) {

        // The inflated marker layout must have a ViewGroup root, or this cast throws.
        markerBitmap = BitmapDescriptorFactory.fromView(ScaleScreenHelperFactory.getInstance().loadView(markerView as ViewGroup))

        val option = MarkerOptions()
            .icon(markerBitmap)
            .position(centerLoc)

        // Kept so initMarker can tell whether a previous marker has to be cleared.
        mMarker = mBaiduMap.addOverlay(option) as Marker
        startReverseGeoCode()
    }

    private fun getLocByAMap() {
        val requestInfo = sanJiDeviceInfo
        GetAMapPosition(object : AsyCallBack<AMapPositionBean>() {
            override fun onSuccess(toast: String?, type: Int, bean: AMapPositionBean?) {
                try {
                    // Only a 200 code with a non-empty location string, for the newest data of
                    // this device, updates the marker; any other response leaves the map as it
                    // was.
                    if (requestInfo === ownDeviceInfo && bean != null && bean.code == 200 && !(bean.data.location.isNullOrEmpty())) {

                        // the second entry is the latitude, the first the longitude
                        val location = ConventionalUtils.splitToList(bean.data.location)
                        sanJiDeviceInfo.latitude = location[1].toDouble()
                        sanJiDeviceInfo.longitude = location[0].toDouble()

                        UtilLog.log(TAG, "lat = ${sanJiDeviceInfo.latitude} ,lng = ${sanJiDeviceInfo.longitude}")

                        initMarker(false)
                    }
                } catch (e: Exception) {
                    // A short list or an unparsable number ends up here, and the previous marker
                    // stays in place.
                    e.printStackTrace()
                }
            }
        }).apply {
            // The lookup is built from fields of the parsed device data, used as they stand.
            imei = sanJiDeviceInfo.deviceName
            cdma = sanJiDeviceInfo.errorCode
            bts = sanJiDeviceInfo.ssid
            nearbts = sanJiDeviceInfo.bssid
            macs = sanJiDeviceInfo.description
        }.execute(false)

    }

    private fun initData() {

        // Guards against registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A missing extra becomes an empty string, so the lateinit fields are always initialized
        // before use.
        userId = intent.getStringExtra("userId") ?: ""

        deviceName = intent.getStringExtra("deviceName") ?: ""

        deviceSerial = intent.getStringExtra("deviceSerial") ?: ""

        modelTypeSn = intent.getStringExtra("modelTypeSn") ?: ""

        deviceInfo = intent.getStringExtra("locationData") ?: ""

        UtilLog.log(TAG, "userId = $userId, deviceName = $deviceName ,deviceSerial = $deviceSerial ,modelTypeSn = $modelTypeSn ,deviceInfo = $deviceInfo")

        setLocInfo(deviceInfo)
    }

    private fun initMQTT() {
        mqttServiceConnection = MQTTServiceConnection()
        val intent = Intent(this, MQTTService::class.java).putExtra("userId", userId)
        // BIND_AUTO_CREATE starts the service if it is not running; onDestroy unbinds the same
        // connection.
        bindService(intent, mqttServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun initMap() {
        mBaiduMap = mapView.map
        mapView.setPadding(-100, 0, 0, -100)

        mapView.showScaleControl(false)
        mapView.showZoomControls(false)

        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder.setOnGetGeoCodeResultListener(this)
    }

    private fun initMarker(isGPS: Boolean) {

        val mapStatus = MapStatus.Builder()

        // isGPS picks the source coordinate type, so the same latitude and longitude land on the
        // map correctly whether they came from the device's GPS or from GetAMapPosition.
        centerLoc = if (isGPS) {
            coordinateGPSConverter.coord(LatLng(sanJiDeviceInfo.latitude, sanJiDeviceInfo.longitude)).convert()
        } else {
            coordinateConverter.coord(LatLng(sanJiDeviceInfo.latitude, sanJiDeviceInfo.longitude)).convert()
        }
        UtilLog.log(TAG, "centerLoc = $centerLoc")
        mapStatus.target(centerLoc).zoom(mapZoom)
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus.build()))

        // clear() removes every overlay, so after this the map holds at most the single marker
        // added below.
        if(mMarker != null){
            mBaiduMap.clear()
            mMarker = null
        }

        // The bitmap of the previous marker is freed before createMarker replaces markerBitmap.
        markerBitmap?.recycle()

        val markerView = View.inflate(context, R.layout.layout_map_marker, null)

        markerView.findViewById<TextView>(R.id.tv_marker_title).text = deviceName

        createMarker(markerView)

    }

    private fun initView() {

        rl_bar_left.singleClick {
            finish()
        }

        tv_bar_title.text = "地图"

        ll_map_type.singleClick {
            showMapTypeDialog()
        }

        ll_map_model.singleClick {
            UtilToast.show("敬请期待")
        }

        // The track and area screens receive the same three identifiers this activity was opened
        // with.
        ll_map_track.singleClick {

            startVerifyActivity(
                SmartWearTrackActivity::class.java,
                Intent()
                    .putExtra("userId", userId)
                    .putExtra("deviceName", deviceName)
                    .putExtra("deviceSerial", deviceSerial)
            )
        }

        ll_map_area.singleClick {
            startVerifyActivity(
                SmartWearAreaActivity::class.java,
                Intent()
                    .putExtra("userId", userId)
                    .putExtra("deviceName", deviceName)
                    .putExtra("deviceSerial", deviceSerial)
            )
        }

        ll_loc_refresh.singleClick {
            refreshLoc()
        }
    }

    private fun isActivityFinished() = isFinishing

    private fun refreshLoc() {
        PostWearDeviceLoc(object : AsyCallBack<WearDeviceLocBean>(){
            override fun onSuccess(toast: String?, type: Int, bean: WearDeviceLocBean?) {

                if (bean?.code == 200) {
                    UtilToast.show("刷新成功")
                } else {
                    UtilToast.show(bean?.message ?: "刷新失败")
                }
            }

            override fun onFail(toast: String?, type: Int) {
                UtilToast.show("刷新失败")
            }
        }).apply {
            sn = deviceSerial
        }.execute()
    }

    @SuppressLint("SetTextI18n")
    private fun setLocInfo(locData: String) {

        // Updates that arrive while the activity is paused are dropped, not queued; the next event
        // after onResume refreshes the view.
        if(!isResume){
            return
        }

        sanJiDeviceInfo = SanJiUtils.parseDeviceData(locData)
        if (sanJiDeviceInfo.active) {

            // only show data that belongs to this device
            if (sanJiDeviceInfo.deviceName?.let { deviceSerial.contains(it) } == true) {
                ownDeviceInfo = sanJiDeviceInfo
                tv_loc_name.text = "${deviceName}的位置"

                tv_loc_time.text = sanJiDeviceInfo.mac

                // connected selects GPS positioning; otherwise bound chooses between WIFI and
                // base-station positioning.
                tv_loc_type.text = if (sanJiDeviceInfo.connected) {
                    "GPS定位"
                } else {
                    if (sanJiDeviceInfo.bound) {
                        "WIFI定位"
                    } else {
                        "基站定位"
                    }
                }

                // A null password field is treated as 0 percent.
                val power = sanJiDeviceInfo.password?.toInt() ?: 0

                tv_device_power.text = "$power%"

                // Above 20 percent the bar is green; at 20 percent or less it is red.
                view_electricity.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (power > 20) R.color.color_53BD35 else R.color.color_FA5A5B
                    )
                )

                // battery bar width scales with the power level
                ScaleScreenHelperFactory.getInstance()
                    .setWidthHeight(
                        view_electricity,
                        if (power >= 100) -1 else (26 * power / 100.0f).roundToInt(),
                        -1
                    )


                // Only a GPS fix is placed straight away; other fixes wait for the asynchronous
                // GetAMapPosition reply.
                if (sanJiDeviceInfo.connected) {
                    initMarker(true)
                } else {
                    getLocByAMap()
                }
            }
        }
    }

    private fun showMapTypeDialog() {

        val dialog = FullScreenDialog(context)

        with(View.inflate(dialog.context, R.layout.dialog_map_type, null) as ViewGroup) {
            dialog.setContentView(ScaleScreenHelperFactory.getInstance().loadView(this))

            findViewById<ImageView>(R.id.img_map_type_dismiss).singleClick {
                dialog.dismiss()
            }

            findViewById<LinearLayout>(R.id.ll_map_type_normal).singleClick {
                mBaiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
                dialog.dismiss()
            }

            findViewById<LinearLayout>(R.id.ll_map_type_satellite).singleClick {
                mBaiduMap.mapType = BaiduMap.MAP_TYPE_SATELLITE
                dialog.dismiss()
            }
        }
        // Not cancelable, so only the dismiss icon or picking a map type closes the dialog.
        dialog.setCancelable(false)
        dialog.setSize(MATCH_PARENT, WRAP_CONTENT)
        dialog.setWindowGravity(Gravity.TOP)
        dialog.show()
    }



    /**
     * The result arrives asynchronously in onGetReverseGeoCodeResult, which this activity
     * registered as the listener in initMap.
     */
    private fun startReverseGeoCode() {
        mGeoCoder.reverseGeoCode(ReverseGeoCodeOption()
            .location(centerLoc))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_wear_map)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        initView()
        initMap()
        initData()
        initMQTT()
    }



    override fun onDestroy() {
        // Paired with the registration in initData; after this, no further location events reach
        // setLocInfo.
        EventBus.getDefault().unregister(this)
        unbindService(mqttServiceConnection)

        markerBitmap?.recycle()

        // Destroyed before the map view so no reverse-geocode result is delivered to a torn-down
        // screen.
        mGeoCoder.destroy()
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onGetGeoCodeResult(p0: GeoCodeResult?) {

    }

    override fun onGetReverseGeoCodeResult(p0: ReverseGeoCodeResult?) {
        UtilLog.log(TAG, p0?.toString())
        // A geocode reply can arrive after finish(); it is ignored then, so the views are not
        // updated on a closing screen.
        if (isActivityFinished()) return

        // A null result or missing field shows the fallback text instead of leaving the previous
        // address in place.
        tv_loc_title.text = p0?.sematicDescription ?: "暂无信息"
        tv_loc_address.text = p0?.address ?: "暂无信息"

    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume below; setLocInfo checks this flag before parsing anything.
        isResume = false
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        mapView.onResume()
    }


    /**
     * Delivered on the main thread, because setLocInfo writes straight to views and the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshLocEvent(wearDeviceLocEvent: WearDeviceLocEvent) {
        // Only payloads wrapped in square brackets are passed on; anything else is silently
        // ignored.
        if (wearDeviceLocEvent.locData.startsWith("[") && wearDeviceLocEvent.locData.endsWith("]")) {
            setLocInfo(wearDeviceLocEvent.locData)
        }
    }

}
