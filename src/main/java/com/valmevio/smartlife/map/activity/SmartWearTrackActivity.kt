/*
 * Shows a wearable device's location track for one chosen day on a Baidu map, with a seek bar and
 * step buttons to move between points. refreshTrackLoc requests the day's raw records and reuses
 * the per-day JSON cache in BaseApplication.basePreferences when that cache covers them. Otherwise
 * the records go through addTrackLoc, which converts connected points directly and sends the
 * others to getLocByAMap for a network lookup. Once every record is counted in setTrackProgress, a
 * worker thread sorts and thins the points, writes the cache and calls addMapTrack to draw markers
 * on the UI thread. sanJiDeviceInfoList, locTrack and mMarkerList stay index-aligned, and seek-bar
 * progress is an index into all three.
 */
package com.valmevio.smartlife.map.activity

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.utils.CoordinateConverter
import com.baidu.mapapi.utils.DistanceUtil
import com.valmevio.smartlife.R
import com.valmevio.smartlife.base.BaseApplication
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.map.conn.api.GetAMapPosition
import com.valmevio.smartlife.map.conn.api.PostWearDeviceTrack
import com.valmevio.smartlife.map.conn.bean.AMapPositionBean
import com.valmevio.smartlife.map.conn.bean.WearDeviceTrackBean
import com.valmevio.smartlife.map.utils.SanJiUtils
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.setOnSingleClick
import com.mivinex.smartlife.map.conn.bean.SanJiDeviceInfo
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.http.Http
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilToast

import kotlinx.android.synthetic.main.activity_smart_wear_track.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.math.atan

/**
 * Acts as its own reverse-geocode listener for mGeoCoder and as the seek-bar listener; the
 * seek-bar listener is attached only after a track has been drawn.
 */
class SmartWearTrackActivity : AppKtV4Activity(), OnGetGeoCoderResultListener, SeekBar.OnSeekBarChangeListener {

    private val TAG = SmartWearTrackActivity::class.java.simpleName

    /**
     * Right edge in pixels that bound uses to decide whether a point is on screen; set in
     * initData.
     */
    private var screenWidth = 0

    private var userId: String? = null
    private lateinit var deviceName: String
    private lateinit var deviceSerial: String

    /**
     * Reused by selectTrackDay, which overwrites only year, month and day on each use.
     */
    private val mCalendar = Calendar.getInstance()
    /**
     * Date in yyyy-MM-dd form that forms every cache key in refreshTrackLoc; only setSelectDate
     * changes it.
     */
    private var currentSelectDate : String = ConventionalUtils.formatDate(Date(), "yyyy-MM-dd")

    private lateinit var mGeoCoder : GeoCoder //逆地理编码
    private lateinit var mBaiduMap: BaiduMap

    /**
     * Holds one marker per entry of locTrack, in the same order, so a marker's index also selects
     * its record in sanJiDeviceInfoList.
     */
    private val mMarkerList = ArrayList<Marker>()
    private var currentSelectMarker : Marker? = null
    /**
     * The icons are created once and recycled in onDestroy. The Click variants mark the selected
     * point, and the GPS variants are used for connected records.
     */
    private val markerTrackBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_108)
    private val markerTrackClickBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_109)
    private val markerTrackGPSBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_110)
    private val markerTrackGPSClickBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_111)
    private val markerEndBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_107)

    /**
     * coordinateConverter converts results from getLocByAMap and coordinateGPSConverter converts
     * connected records, both into Baidu map coordinates.
     */
    private val coordinateConverter = CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
    private val coordinateGPSConverter = CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
    /**
     * Holds every parsed record of the current batch in arrival order. getLocByAMap later finds
     * pending records here by index, so an entry is only ever removed as the last element, right
     * after it was appended.
     */
    private val locAllGPSDeviceInfo = ArrayList<SanJiDeviceInfo>()//过滤无效的定位点和重复点
    /**
     * Kept in step with locTrack: entry i of one list describes point i of the other through
     * sorting, thinning and caching.
     */
    private val sanJiDeviceInfoList = ArrayList<SanJiDeviceInfo>()//百度定位成功定位点
    private val locTrack = ArrayList<LatLng>()//定位点
    /**
     * Seconds since the epoch at construction; removeOverdueTrack measures cached days against it.
     */
    private val currentTimeStamp = System.currentTimeMillis() / 1000//秒
    /**
     * Raw record strings of the current batch; locTrackIndex is compared with its size to detect
     * that the batch is finished.
     */
    private var locTrackList = ArrayList<String>()
    private var locTrackIndex = 0//已获取的定位点数量
    /**
     * Number of raw records the cache already covered when only newer records are fetched; it
     * offsets the positions written into the new records.
     */
    private var saveInfoSize = 0//保存的定位文件已获取的定位点数量

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_wear_track)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // initData must run before initMap, because the deferred refreshTrackLoc posted there
        // builds cache keys from deviceSerial.
        initView()
        initData()
        initMap()
        // Purges cached days outside the kept window each time the screen opens.
        removeOverdueTrack()
    }

    override fun onDestroy() {
        // clearMap runs while mBaiduMap and the views still exist; it also detaches the seek-bar
        // listener.
        clearMap()
        markerTrackBitmap?.recycle()
        markerTrackGPSBitmap?.recycle()
        markerTrackGPSClickBitmap?.recycle()
        markerTrackClickBitmap?.recycle()
        markerEndBitmap?.recycle()
        mGeoCoder.destroy()
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        rl_bar_left.setOnSingleClick {
            finish()
        }

        tv_track_before.setOnSingleClick {
            selectTrackDay(true)
        }

        // The first day shown is today, so there is no later day until the user steps back.
        tv_track_after.isEnabled = false
        tv_track_after.setOnSingleClick {
            selectTrackDay(false)
        }

        // The step buttons only move the seek bar; the resulting onProgressChanged does the
        // selection. The checks keep progress inside 0..max.
        rl_last_marker.setOnSingleClick(200) {
            if (sb_track_marker.progress > 0) {
                // The animated setProgress overload exists only from API 24, so older devices set
                // progress directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sb_track_marker.setProgress(sb_track_marker.progress - 1, true)
                } else {
                    sb_track_marker.progress = sb_track_marker.progress - 1
                }
            }
        }

        rl_next_marker.setOnSingleClick(200) {
            if (sb_track_marker.progress < sb_track_marker.max) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sb_track_marker.setProgress(sb_track_marker.progress + 1, true)
                } else {
                    sb_track_marker.progress = sb_track_marker.progress + 1
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Missing extras become empty strings, so the lateinit fields are always set here.
        userId = intent.getStringExtra("userId") ?: ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        deviceSerial = intent.getStringExtra("deviceSerial") ?: ""

        tv_bar_title.text = "${deviceName}的历史足迹"

        screenWidth = ConventionalUtils.getScreenWidth(this@SmartWearTrackActivity)
    }

    @SuppressLint("SetTextI18n")
    private fun initMap() {
        mBaiduMap = mapView.map

        mapView.setPadding(-100, 0, 0, -100)
        mapView.showScaleControl(false)
        mapView.showZoomControls(false)

        //注册逆地理编码监听
        mGeoCoder = GeoCoder.newInstance()
        // Results arrive in onGetReverseGeoCodeResult; showSelectMarker issues the requests.
        mGeoCoder.setOnGetGeoCodeResultListener(this)

        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener{
            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            override fun onMapStatusChangeFinish(p0: MapStatus?) {
            }

            override fun onMapStatusChangeStart(p0: MapStatus?, p1: Int) {
            }
        })

        // A marker click becomes a seek-bar change, so clicks, drags and step buttons all select
        // through onProgressChanged. Returning true consumes the click.
        mBaiduMap.setOnMarkerClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sb_track_marker.setProgress(mMarkerList.indexOf(it), true)
            } else {
                sb_track_marker.progress = mMarkerList.indexOf(it)
            }
            true
        }

        // Deferred with post so the first load of today's track runs on the UI thread after the
        // map view is attached.
        mapView.post {
            refreshTrackLoc()
        }
    }

    /**
     * Moves one day back or forward from the date on screen. The label for today is not a date, so
     * today's date is parsed in its place.
     */
    private fun selectTrackDay(isBefore: Boolean) {
        val todayDate = ConventionalUtils.formatDate(Date(), "yyyy-MM-dd")

        UtilLog.log(TAG, "todayDate = $todayDate")
        val time = if (tv_track_current.text == "今天") {
            ConventionalUtils.splitString(todayDate, "-")
        } else {
            ConventionalUtils.splitString(tv_track_current.text.toString(), "-")
        }
        UtilLog.log(TAG, "year = ${time[0]} month = ${time[1]} day = ${time[2]}")
        mCalendar.set(Calendar.YEAR, time[0].toInt()) //设置Calendar对象的年
        mCalendar.set(Calendar.MONTH, time[1].toInt()-1) //设置Calendar对象的月
        // Calendar is lenient by default, so day 0 rolls back to the last day of the previous
        // month, and a day past the month's end rolls into the next month.
        mCalendar.set(Calendar.DATE, if (isBefore) { time[2].toInt() - 1 } else { time[2].toInt() + 1 }) //设置Calendar对象的日

        // Month and day are zero-padded to two digits so the string matches formatDate's
        // yyyy-MM-dd output, which setSelectDate compares by equality and uses in cache keys. For
        // example, month index 2 gives 3, written as 03.
        val selectDate = mCalendar.get(Calendar.YEAR).toString() + "-" +
                        (if ((mCalendar.get(Calendar.MONTH) + 1) > 9) {
                            (mCalendar.get(Calendar.MONTH) + 1).toString() } else {
                            "0" + (mCalendar.get(Calendar.MONTH) + 1) }) + "-" +
                        (if (mCalendar.get(Calendar.DATE) > 9) {
                            mCalendar.get(Calendar.DATE).toString() } else {
                            "0" + mCalendar.get(Calendar.DATE) })
        UtilLog.log(TAG, "SelectDate = $selectDate")

        setSelectDate(selectDate, todayDate)
    }

    /**
     * Updates currentSelectDate, the label and both buttons, then reloads the track.
     */
    private fun setSelectDate(selectDate : String, todayDate : String) {
        currentSelectDate = selectDate

        if (selectDate == todayDate) {
            tv_track_after.isEnabled = false
            tv_track_current.text = "今天"
        } else {
            // Dividing by 86400 treats the difference as seconds. A day 5 days back gives 5 and
            // keeps the earlier-day button enabled; 6 days back disables it, which matches the
            // window removeOverdueTrack keeps.
            val dayInterval = ConventionalUtils.parseTimestamp(todayDate, "yyyy-MM-dd") -
                    ConventionalUtils.parseTimestamp(selectDate, "yyyy-MM-dd")
            UtilLog.log(TAG, "dayInterval = $dayInterval")
            tv_track_before.isEnabled = dayInterval / 86400 < 6
            tv_track_after.isEnabled = true
            tv_track_current.text = selectDate
        }

        // Today is requested with an empty parameter, while other days send their date; the cache
        // keys use currentSelectDate in both cases.
        refreshTrackLoc(if (selectDate == todayDate) "" else selectDate)
    }

    private fun refreshTrackLoc(selectData : String = "") {
        // Both cached values are read before the request so the callback can decide whether the
        // cache already covers the day.
        val savedLocInfo = BaseApplication.basePreferences.getValue(deviceSerial + "_" + currentSelectDate + "_Info")
        val savedLocTrack = BaseApplication.basePreferences.getValue(deviceSerial + "_" + currentSelectDate + "_Loc")
        //记录轨迹日期
        BaseApplication.basePreferences.addTrackDate(deviceSerial + "_" + currentSelectDate)
        Http.getInstance().showLoading()
        // Old markers are removed and the seek-bar listener is detached before new data arrives.
        clearMap()
        val postTrackLoc = PostWearDeviceTrack(object : AsyCallBack<WearDeviceTrackBean>() {
            override fun onSuccess(toast: String?, type: Int, t: WearDeviceTrackBean?) {
                if (t?.code == 200) {
                    if (t.data?.isNotEmpty() == true) {
                        // All batch state is reset on each successful response, because the lists
                        // otherwise accumulate across loads.
                        sanJiDeviceInfoList.clear()
                        mMarkerList.clear()
                        locTrack.clear()
                        locAllGPSDeviceInfo.clear()
                        locTrackList.clear()
                        locTrackIndex = 0
                        saveInfoSize = 0
                        if (savedLocInfo.isNotEmpty() && savedLocTrack.isNotEmpty()) {
                            sanJiDeviceInfoList.addAll(GsonHelper.instance.fromJson(savedLocInfo, Array<SanJiDeviceInfo>::class.java))
                            locTrack.addAll(GsonHelper.instance.fromJson(savedLocTrack, Array<LatLng>::class.java))
                            UtilLog.log(TAG, "total = ${sanJiDeviceInfoList[sanJiDeviceInfoList.size - 1].channel} ,size = ${t.data.size}")
                            // channel of the last cached point stores how many raw records the
                            // cache covers. If that count is at least the server's count, the
                            // cached track is drawn directly; otherwise only the newer records are
                            // processed. Example: a cached count of 40 and 55 returned records
                            // queue records 40..54 and set saveInfoSize to 40.
                            if (sanJiDeviceInfoList[sanJiDeviceInfoList.size - 1].channel >= t.data.size) {
                                addMapTrack()
                            } else {
                                saveInfoSize = sanJiDeviceInfoList[sanJiDeviceInfoList.size - 1].channel
                                locTrackList.addAll(t.data.subList(saveInfoSize, t.data.size))
                                addTrackLoc(true)
                            }
                        } else {
                            locTrackList.addAll(t.data)
                            addTrackLoc(false)
                        }
                    } else {
                        // Empty data and a non-200 code both end the loading state and show the
                        // no-track toast.
                        Http.getInstance().dismissLoading()
                        UtilToast.show("暂无足迹")
                    }
                } else {
                    Http.getInstance().dismissLoading()
                    UtilToast.show("暂无足迹")
                }
            }

            override fun onFail(toast: String?, type: Int) {
                Http.getInstance().dismissLoading()
                UtilToast.show("暂无足迹")
            }
        })
        postTrackLoc.sn = deviceSerial
        postTrackLoc.param = selectData
        postTrackLoc.execute(false)
    }

    /**
     * Classifies each raw record. Connected records are converted and counted at once; records
     * with no ssid, bssid or description are dropped; near-duplicates of the previous pending
     * record are dropped; the rest are looked up through getLocByAMap. Every path counts the
     * record toward locTrackIndex, either directly or through setTrackProgress.
     */
    private fun addTrackLoc(isAddTrack : Boolean) {
        locTrackList.forEachIndexed { index, it ->
            val locTrackInfo = SanJiUtils.parseDeviceData(it)
            // Appended first so its position here can serve as its index for the network lookup;
            // the dropping branches below remove it again.
            locAllGPSDeviceInfo.add(locTrackInfo)
            if (locTrackInfo.connected) {
                val latLng = coordinateGPSConverter.coord(LatLng(locTrackInfo.latitude, locTrackInfo.longitude)).convert()
                // The converted coordinates are kept in accuracy and speed; getLocByAMap fills
                // latitude and longitude for looked-up records.
                locTrackInfo.accuracy = latLng.latitude
                locTrackInfo.speed = latLng.longitude
                // type receives the record's position in the day's full record stream, offset
                // by saveInfoSize when only newer records are processed.
                locTrackInfo.type = if (isAddTrack) {
                    saveInfoSize + locAllGPSDeviceInfo.size
                } else {
                    locAllGPSDeviceInfo.size
                } - 1
                sanJiDeviceInfoList.add(locTrackInfo)
                locTrack.add(latLng)
                setTrackProgress(isAddTrack)
            } else if (locTrackInfo.ssid.isEmpty() && locTrackInfo.bssid.isEmpty() && locTrackInfo.description.isEmpty()) {
                UtilLog.log(TAG, "无效定位点 date = ${locTrackInfo.model}")
                locAllGPSDeviceInfo.removeAt(locAllGPSDeviceInfo.size - 1)
                setTrackProgress(isAddTrack)
            } else {
                // 判断是否与最近的两个定位点是同一个定位点
                var isInvalidLoc = false
                // Index size - 2 is the previously retained record, because the current one is
                // already appended. Only two unconnected records in a row are compared, and the
                // final raw record is never dropped here.
                if (locAllGPSDeviceInfo.size > 1 && index < locTrackList.size - 1
                        && !locAllGPSDeviceInfo[locAllGPSDeviceInfo.size - 2].connected) {
                    val sameNearBts = hasSameElement(locTrackInfo.bssid, locAllGPSDeviceInfo[locAllGPSDeviceInfo.size - 2].bssid)
                    val sameMacs = hasSameElement(locTrackInfo.description, locAllGPSDeviceInfo[locAllGPSDeviceInfo.size - 2].description)
                    // A matching ssid alone is enough, while the bssid and description lists need
                    // more than one shared element.
                    if ((locTrackInfo.ssid == locAllGPSDeviceInfo[locAllGPSDeviceInfo.size - 2].ssid)
                            || sameNearBts || sameMacs) {
                        UtilLog.log(TAG, "重复定位点 sameNearBts = $sameNearBts ,sameMacs = $sameMacs ,date = ${locTrackInfo.model}")
                        locAllGPSDeviceInfo.removeAt(locAllGPSDeviceInfo.size - 1)
                        isInvalidLoc = true
                        locTrackIndex++
                    }
                }
                // 无效定位定位点 通过地图定位尝试获取有效定位点
                if (!isInvalidLoc) {
                    // The index passed is the record's position in locAllGPSDeviceInfo, which the
                    // callback uses to find it again.
                    getLocByAMap(isAddTrack, locAllGPSDeviceInfo.size - 1, locTrackInfo.deviceName, locTrackInfo.errorCode
                            , locTrackInfo.ssid, locTrackInfo.bssid, locTrackInfo.description)
                }
            }
        }
    }

    /**
     * Requests a position for a record without GPS. On a 200 response it moves the record into
     * sanJiDeviceInfoList and locTrack. Responses can arrive in any order; the final pass in
     * setTrackProgress sorts by type.
     */
    private fun getLocByAMap(isAddTrack : Boolean, locIndex : Int, locImei: String?, locCdma: Int?, locBts: String?, locNearbts: String?, locMacs: String?) {
        val getAMapLoc = GetAMapPosition(object : AsyCallBack<AMapPositionBean>() {
            override fun onSuccess(toast: String?, type: Int, t: AMapPositionBean?) {
                try {
                    if (t != null && t.code == 200) {
                        // The callback's type is used as the index given to execute, so the record
                        // is found in locAllGPSDeviceInfo by position.
                        val savedDeviceInfo = locAllGPSDeviceInfo[type]
                        // The first element of the returned location is the longitude and the
                        // second the latitude; they are converted into the map's point below.
                        val locList = ConventionalUtils.splitList(t.data.location)
                        savedDeviceInfo.type = if (isAddTrack) {
                            saveInfoSize + type
                        } else {
                            type
                        }
                        savedDeviceInfo.latitude = locList[1].toDouble()
                        savedDeviceInfo.longitude = locList[0].toDouble()
                        val locPoint = coordinateConverter.coord(LatLng(savedDeviceInfo.latitude, savedDeviceInfo.longitude)).convert() // 转为百度坐标
                        sanJiDeviceInfoList.add(savedDeviceInfo)
                        locTrack.add(locPoint)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Counting in onEnd rather than onSuccess lets a point whose result was discarded
            // above still advance locTrackIndex.
            override fun onEnd(toast: String?, type: Int) {
                setTrackProgress(isAddTrack)
            }
        })
        getAMapLoc.imei = locImei
        getAMapLoc.cdma = locCdma
        getAMapLoc.bts = locBts
        getAMapLoc.nearbts = locNearbts
        getAMapLoc.macs = locMacs
        getAMapLoc.execute(false, locIndex)
    }

    /**
     * Counts one finished record. When the count reaches the batch size, a worker thread sorts and
     * thins the points, saves the cache and hands off to addMapTrack, which switches back to the
     * UI thread.
     */
    private fun setTrackProgress(isAddTrack : Boolean) {
        locTrackIndex++
        if (locTrackIndex >= locTrackList.size) {
            // 按 type 从小到大排序定位点
            Thread {
                // Bubble sort by type that swaps the locTrack entries in the same step, keeping
                // both lists aligned; a pass without swaps ends the sort early.
                for (j in 0 until sanJiDeviceInfoList.size - 1) {
                    var sortTag = true
                    for (k in 0 until sanJiDeviceInfoList.size - j - 1) {
                        if (sanJiDeviceInfoList[k].type > sanJiDeviceInfoList[k + 1].type) {
                            val tempInfo = sanJiDeviceInfoList[k]
                            val tempLatLng = locTrack[k]
                            sanJiDeviceInfoList[k] = sanJiDeviceInfoList[k + 1]
                            sanJiDeviceInfoList[k + 1] = tempInfo
                            locTrack[k] = locTrack[k + 1]
                            locTrack[k + 1] = tempLatLng
                            sortTag = false
                        }
                    }
                    if (sortTag) {
                        break
                    }
                }

                if (locTrack.isEmpty()) {
                    runOnUiThread {
                        Http.getInstance().dismissLoading()
                        UtilToast.show("暂无足迹")
                    }
                    return@Thread
                }

                // The first and last points are always kept; only the points between them are
                // filtered.
                val locEnd = locTrack.size - 1

                    // 删除相邻重复点
                    val refreshDeviceList = arrayListOf(sanJiDeviceInfoList[0])
                    val refreshLatLngList = arrayListOf(locTrack[0])
                    // Each point is compared with its neighbour in the sorted list, not with the
                    // last point that was kept.
                    for (k in 1 until locEnd) {
                        if (!sanJiDeviceInfoList[k].connected && !sanJiDeviceInfoList[k - 1].connected) {
                            if (DistanceUtil.getDistance(locTrack[k - 1], locTrack[k]) < 100) {
                                //非GPS相邻点距离小于100m，认定为重复点，抛弃
                                UtilLog.log(TAG, "非GPS相邻点距离小于100m，认定为重复点，抛弃 date = ${sanJiDeviceInfoList[k].model}")
                                continue
                            }
                        }
                        // When a connected point's timestamp is within 60 of a preceding
                        // unconnected point, it replaces that point in the kept list instead of
                        // being added after it.
                        if (sanJiDeviceInfoList[k].connected && !sanJiDeviceInfoList[k - 1].connected) {
                            if (sanJiDeviceInfoList[k].timestamp - sanJiDeviceInfoList[k - 1].timestamp <= 60) {
                                    // 放弃GPS上一个基站定位并且间隔时间小于60s的点
                                UtilLog.log(TAG, "放弃GPS上一个基站定位且间隔时间小于60s的点 date = ${sanJiDeviceInfoList[k - 1].model}")
                                if (refreshDeviceList[refreshDeviceList.size - 1] === sanJiDeviceInfoList[k - 1]) {
                                    refreshDeviceList.removeAt(refreshDeviceList.size - 1)
                                    refreshLatLngList.removeAt(refreshLatLngList.size - 1)
                                }
                                refreshDeviceList.add(sanJiDeviceInfoList[k])
                                refreshLatLngList.add(locTrack[k])
                                continue
                            }
                        }

                        refreshDeviceList.add(sanJiDeviceInfoList[k])
                        refreshLatLngList.add(locTrack[k])
                    }

                    if (isAddTrack) {
                        // The total number of raw records now covered is stored in channel of the
                        // last point, and refreshTrackLoc reads it back on the next load. Example:
                        // saveInfoSize 40 plus 15 new records gives 55.
                        sanJiDeviceInfoList[sanJiDeviceInfoList.size - 1].channel = saveInfoSize + locTrackList.size
                    } else {
                        sanJiDeviceInfoList[sanJiDeviceInfoList.size - 1].channel = locTrackList.size
                    }
                    if (locEnd > 0) {
                        refreshDeviceList.add(sanJiDeviceInfoList[locEnd])
                        refreshLatLngList.add(locTrack[locEnd])
                    }

                // Both lists are val, so they are refilled in place rather than reassigned.
                sanJiDeviceInfoList.clear()
                locTrack.clear()
                sanJiDeviceInfoList.addAll(refreshDeviceList)
                locTrack.addAll(refreshLatLngList)

                // Cached under serial_date_Info and serial_date_Loc so the same day can be redrawn
                // without repeating the lookups.
                BaseApplication.basePreferences.putValue(deviceSerial + "_" + currentSelectDate + "_Info", GsonHelper.instance.toJson(sanJiDeviceInfoList))
                BaseApplication.basePreferences.putValue(deviceSerial + "_" + currentSelectDate + "_Loc", GsonHelper.instance.toJson(locTrack))
                addMapTrack()
            }.start()
        }
    }

    /**
     * Must post to the UI thread because it is reached from the worker thread in setTrackProgress.
     * Draws one marker per point, fits the map to all points and selects the last point.
     */
    private fun addMapTrack() {
        runOnUiThread {
            Http.getInstance().dismissLoading()

            locTrack.forEachIndexed { index, it ->
                UtilLog.log(TAG, "index = ${sanJiDeviceInfoList[index].type} ,date = ${sanJiDeviceInfoList[index].model} ,total = ${sanJiDeviceInfoList[index].channel}")

                // The last point gets the end icon with no rotation; every other marker is rotated
                // toward the next point.
                if (index == locTrack.size - 1) {
                    createMarker(markerEndBitmap, it)
                } else {
                    createMarker(if (sanJiDeviceInfoList[index].connected) {
                        markerTrackGPSBitmap
                    } else {
                        markerTrackBitmap
                    }, it, locTrack[index + 1])


                }
            }

            //屏幕适配
            val padding = ScaleScreenHelperFactory.getInstance().getScaledSize(100)
            // Fits the bounds of every point, passing a larger bottom inset argument than for the
            // other sides.
            val mapStatus = MapStatusUpdateFactory.newLatLngBounds(LatLngBounds.Builder().include(locTrack).build(), padding, padding, padding, ScaleScreenHelperFactory.getInstance().getScaledSize(360))
            //指定地图位置，不使用动画
            mBaiduMap.setMapStatus(mapStatus)

            // Progress is set before the listener is attached, so it triggers no
            // onProgressChanged; the last marker is selected explicitly instead.
            sb_track_marker.max = locTrack.size - 1
            sb_track_marker.progress = locTrack.size - 1
            showSelectMarker(mMarkerList[mMarkerList.size - 1])
            sb_track_marker.setOnSeekBarChangeListener(this@SmartWearTrackActivity)
        }
    }

    private fun initPolylineOptions() : PolylineOptions {
        //绘制轨迹线的位置
        val polylineOptions = PolylineOptions()
        polylineOptions.width(6).color(ContextCompat.getColor(context, R.color.color_5457E6)).points(locTrack)
        return polylineOptions
    }

    /**
     * Appends to mMarkerList, so marker order follows call order, which addMapTrack keeps equal to
     * locTrack order. The default nextLatLng of zeros means no heading, so the marker keeps its
     * default anchor and is not rotated.
     */
    private fun createMarker(markerBitmap : BitmapDescriptor, latLng : LatLng, nextLatLng : LatLng = LatLng(0.0, 0.0)) {
        //绘制轨迹点的位置，添加Marker
        val markerOptions = MarkerOptions()
        markerOptions.icon(markerBitmap)
        markerOptions.position(latLng)
        if (nextLatLng.latitude != 0.0 && nextLatLng.longitude != 0.0) {
            markerOptions.anchor(0.5F, 0.5F)
            markerOptions.rotate(getAngle(latLng, nextLatLng))
        }
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow)
        mMarkerList.add(mBaiduMap.addOverlay(markerOptions) as Marker)
    }

    /**
     * Rotation in degrees for the heading from fromPoint to toPoint, treating longitude as x and
     * latitude as y. North gives 0, east -90, south 180 and west 90.
     */
    private fun getAngle(fromPoint: LatLng, toPoint: LatLng) : Float {
        var degree = 0f
        if (getSlope(fromPoint, toPoint) == Double.MAX_VALUE) {
            degree = if (toPoint.latitude > fromPoint.latitude) {
                0F
            } else {
                180F
            }
            return degree
        }
        if (getSlope(fromPoint, toPoint) == 0.0) {
            degree = if (toPoint.longitude > fromPoint.longitude) {
                -90F
            } else {
                90F
            }
            return degree
        }
        var deltAngle = 0f
        // The product is negative only when longitude decreases, i.e. the heading is west, where
        // atan alone points the opposite way; adding 180 flips it. Example: +1 latitude and -1
        // longitude give slope -1 and atan -45, so -45 + 180 - 90 = 45.
        if ((toPoint.latitude - fromPoint.latitude) * getSlope(fromPoint, toPoint) < 0) {
            deltAngle = 180f
        }
        val radio = atan(getSlope(fromPoint, toPoint))
        // Example: +1 latitude and +1 longitude give slope 1 and atan 45 degrees, so the result is
        // 45 - 90 = -45, between north and east.
        degree = (180 * (radio / Math.PI) + deltAngle - 90).toFloat()
        return degree
    }

    /**
     * Double.MAX_VALUE marks equal longitudes, and getAngle checks for it before using the slope.
     */
    private fun getSlope(fromPoint: LatLng, toPoint: LatLng) : Double {
        return if (toPoint.longitude == fromPoint.longitude) {
            Double.MAX_VALUE
        } else {
            (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude)
        }
    }

    // 两个以“|”分隔的字符串中相同元素多于一个时视为相同
    private fun hasSameElement(oneString: String, twoString: String) : Boolean {
        // Every matching pair is counted, so an element repeated in one list counts more than
        // once. Example: a|b|c and b|c|d share b and c, giving 2 and true; a|b and b|x give 1 and
        // false.
        val oneList = ConventionalUtils.splitString(oneString, "|")
        val twoList = ConventionalUtils.splitString(twoString, "|")
        var sameCount = 0
        oneList.forEach { one ->
            twoList.forEach { two ->
                if (one == two) {
                    sameCount++
                }
            }
        }
        return sameCount > 1
    }

    /**
     * Highlights the selected marker, restores the normal icon of all other markers, fills the
     * info panel from the matching record and starts a reverse geocode of the point.
     */
    @SuppressLint("SetTextI18n")
    private fun showSelectMarker(selectMarker: Marker) {
        currentSelectMarker = selectMarker
        mMarkerList.forEachIndexed { index, marker ->
            if (selectMarker == marker) {
                // The last marker keeps the end icon and is never given a new icon.
                if (index < mMarkerList.size - 1) {
                    marker.setIcon(if (sanJiDeviceInfoList[index].connected) {
                        markerTrackGPSClickBitmap
                    } else {
                        markerTrackClickBitmap
                    })
                }
                val locTrackInfo = sanJiDeviceInfoList[index]
                tv_loc_time.text = "定位时间：${locTrackInfo.model}"
                // connected means GPS; otherwise bound chooses between the WIFI and base-station
                // labels.
                if (locTrackInfo.connected) {
                    tv_loc_type.text = "GPS定位"
                    tv_loc_type.setTextColor(ContextCompat.getColor(context, R.color.color_FF8F02))
                } else if (locTrackInfo.bound) {
                    tv_loc_type.text = "WIFI定位"
                    tv_loc_type.setTextColor(ContextCompat.getColor(context, R.color.color_4E50B2))
                } else {
                    tv_loc_type.text = "基站定位"
                    tv_loc_type.setTextColor(ContextCompat.getColor(context, R.color.color_4E50B2))
                }

                if (ll_loc_info.visibility != View.VISIBLE) {
                    ll_loc_info.visibility = View.VISIBLE
                }

                // The address fields are filled later, in onGetReverseGeoCodeResult.
                mGeoCoder.reverseGeoCode(ReverseGeoCodeOption().location(selectMarker.position))
            } else {
                if (index < mMarkerList.size - 1) {
                    marker.setIcon(if (sanJiDeviceInfoList[index].connected) {
                        markerTrackGPSBitmap
                    } else {
                        markerTrackBitmap
                    })
                }
            }
        }

        // Posted so the panel made visible above has been laid out before bound reads its top.
        ll_loc_info.post {
            if (!bound(selectMarker.position)) {
                //选中点不在可视区域时，移动地图使轨迹可见
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(LatLngBounds.Builder().include(locTrack).build(), ScaleScreenHelperFactory.getInstance().getScaledSize(100), ScaleScreenHelperFactory.getInstance().getScaledSize(100), ScaleScreenHelperFactory.getInstance().getScaledSize(100), ScaleScreenHelperFactory.getInstance().getScaledSize(360)))
            }
        }
    }

    /**
     * Called from refreshTrackLoc and onDestroy. Removing the listener first stops progress
     * changes from indexing markers that no longer exist.
     */
    private fun clearMap() {
        ll_loc_info.visibility = View.GONE
        //在地图上清除所有marker和loc轨迹图层
        sb_track_marker.setOnSeekBarChangeListener(null)
        mBaiduMap.clear()
    }

    /**
     * True when the point projects inside the screen width and above the info panel's top, the
     * part of the map the panel does not cover.
     */
    private fun bound(point : LatLng) : Boolean {
        val p = mBaiduMap.projection.toScreenLocation(point)
        return p.x in 0..screenWidth && p.y in 0..ll_loc_info.top
    }

    override fun onGetGeoCodeResult(result: GeoCodeResult?) {
    }

    override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
        //逆地理编码结果
        UtilLog.log(TAG, result?.toString())
        // Results that arrive after finish are ignored; a null result or null field shows 暂无信息.
        if (!isActivityFinished()) {
            tv_loc_address.text = result?.address ?: "暂无信息"
            tv_loc_title.text = result?.sematicDescription ?: "暂无信息"
        }
    }

    private fun isActivityFinished():Boolean {
        return isFinishing
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // progress indexes mMarkerList directly, which relies on max being size - 1 as set in
        // addMapTrack.
        UtilLog.log(TAG, "fromUser = $fromUser ,progress = $progress ,marker = ${mMarkerList[progress].position}")
        showSelectMarker(mMarkerList[progress])
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * refreshTrackLoc records entries as serial_date, and the second part after splitting on
     * underscores is taken as the date, so this expects a serial without underscores. A day's two
     * cached values are removed once it is more than 6 whole days old: 7 days gives 7 and is
     * removed, while 6.9 days divides down to 6 and is kept. Any parse failure stops the purge and
     * is only printed.
     */
    private fun removeOverdueTrack() {
        try {
            val trackDateList = BaseApplication.basePreferences.getTrackDate()
            if (trackDateList.isNotEmpty()) {
                val trackDates = ConventionalUtils.splitList(trackDateList)
                trackDates?.forEach {
                    val trackDate = ConventionalUtils.splitString(it, "_")[1]
                    val dateTimeStamp = ConventionalUtils.parseTimestamp(trackDate, "yyyy-MM-dd")
                    UtilLog.log(TAG, "it = $it ,trackDate = $trackDate ,dateTimeStamp = $dateTimeStamp ,currentTimeStamp = $currentTimeStamp")
                    if ((currentTimeStamp - dateTimeStamp) / 86400 > 6) {
                        UtilLog.log(TAG, "删除过期轨迹数据，date = $dateTimeStamp")
                        BaseApplication.basePreferences.removeKey("${it}_Info")
                        BaseApplication.basePreferences.removeKey("${it}_Loc")
                    }
                }
            } else {
                UtilLog.log(TAG, "暂无日期轨迹数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
