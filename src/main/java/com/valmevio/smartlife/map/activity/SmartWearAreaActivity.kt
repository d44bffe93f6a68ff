/*
 * Lets the user list, add, edit, switch on or off and delete up to three circular safety areas for
 * a wearable device, drawn as circles and name markers on a Baidu map. The area list is fetched
 * from the server through PostWearDeviceArea, parsed from a flat comma-separated string into
 * SafetyAreaBean objects and held in the adapter. Every change sends the whole list back as one
 * string, and each successful reply triggers a fresh fetch. Each fetch ends by asking for location
 * permission, and granting it starts the location client, geocoder and POI search. Search text and
 * location fixes then run city POI searches or reverse geocoding, whose results fill the pick list
 * used to choose an area's centre.
 */
package com.valmevio.smartlife.map.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.baidu.mapapi.utils.DistanceUtil
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.valmevio.smartlife.map.adapter.SafetyAreaAdapter
import com.valmevio.smartlife.map.adapter.SearchLocAdapter
import com.valmevio.smartlife.map.conn.api.PostWearDeviceArea
import com.valmevio.smartlife.map.conn.bean.SafetyAreaBean
import com.valmevio.smartlife.map.conn.bean.SearchAddressBean
import com.valmevio.smartlife.map.conn.bean.WearDeviceAreaBean
import com.valmevio.smartlife.utils.ConventionalUtils
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.CustomTextView
import com.jaeger.library.StatusBarUtil
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.http.AsyCallBack
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilKeyBoard
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast
import kotlinx.android.synthetic.main.activity_smart_wear_area.*
import kotlin.math.roundToInt

/**
 * 设置安全区域
 */
class SmartWearAreaActivity : AppKtV4Activity(), OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

    private val TAG = javaClass.simpleName
    private lateinit var safetyAreaAdapter: SafetyAreaAdapter
    private lateinit var searchLocAdapter: SearchLocAdapter

    /**
     * Zoom level for the first map status, and for centring on the user's fix when there are no
     * areas to show.
     */
    private val mapZoom = 18f

    lateinit var mBaiduMap: BaiduMap
    /**
     * Icon of the most recently built marker; each pass of the marker loop overwrites it, and it
     * is recycled before the map is cleared and in onDestroy.
     */
    var markerBitmap: BitmapDescriptor? = null
    private val markerBitmaps = ArrayList<BitmapDescriptor>()

    private var mLocClient: LocationClient? = null
    /**
     * Last fix from the location client; null until the first callback, and its city gates every
     * POI search and the search confirm button.
     */
    var mBDLocation: BDLocation? = null
    private var mGeoCoder: GeoCoder? = null

    /**
     * Pick-list entry chosen in the search panel; its location supplies lat and lng for a new
     * area, and for an edited one when not null.
     */
    var searchAddressBean: SearchAddressBean? = null
    private var mPoiSearch: PoiSearch? = null

    /**
     * Decides on save whether a new bean is appended or the selected safetyAreaBean is changed in
     * place; it also limits the address autofill in the reverse geocode callback to edit mode.
     */
    private var isCreateArea = true //TRUE-新增安全区域 FALSE-修改安全区域
    /**
     * Area being edited, taken by reference from the adapter's data, so setting its fields changes
     * the very list that getAllAreaData sends.
     */
    var safetyAreaBean: SafetyAreaBean? = null

    private var userId = ""
    private var deviceName = ""
    private var deviceSerial = ""

    /**
     * Parsed server list shared by getAreaList's success and end callbacks and handed to the
     * adapter and createMarkers; cleared at the start of each fetch.
     */
    val safetyAreaList = ArrayList<SafetyAreaBean>()

    /**
     * initView and initMap must run before the fetch, because its callbacks use the adapters and
     * mBaiduMap that they set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_wear_area)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initData()
        initView()
        initMap()
        initAreaData()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Releases the marker icon, the location client, both searches and the map view before the
     * superclass call.
     */
    override fun onDestroy() {
        markerBitmap?.recycle()
        markerBitmaps.forEach { it.recycle() }
        mLocClient?.stop()
        mGeoCoder?.destroy()
        mPoiSearch?.destroy()
        mapView.onDestroy()
        super.onDestroy()
    }

    override fun onGetGeoCodeResult(p0: GeoCodeResult?) {}

    @SuppressLint("SetTextI18n")
    override fun onGetReverseGeoCodeResult(p0: ReverseGeoCodeResult?) {
        UtilLog.log(TAG, "ReverseGeoCodeResult = $p0")
        if (!isActivityFinished()) {
            if (!isCreateArea && tv_search_place.visibility == View.VISIBLE && tv_search_place.text.isEmpty()) {
                val fullAddress = p0?.address ?: ""
                val address = if (fullAddress.contains("市")) {
                    fullAddress.substring(fullAddress.indexOf("市") + 1)
                } else {
                    fullAddress
                }
                tv_search_place.text = address + (p0?.sematicDescription ?: "")
            }
            // Runs in either mode, so reverse geocoding around a saved area or around the user's
            // fix both refill the search pick list.
            setSearchPoiList(p0?.poiList)
        }
    }

    /**
     * Result of the keyword search in the user's city, sent to the same pick list as reverse
     * geocoding results.
     */
    override fun onGetPoiResult(p0: PoiResult?) {
        UtilLog.log(TAG, "onGetPoiResult = ${p0?.allPoi}")
        setSearchPoiList(p0?.allPoi)
    }

    @Deprecated("Deprecated in Java")
    override fun onGetPoiDetailResult(p0: PoiDetailResult?) {
        UtilLog.log(TAG, "onGetPoiDetailResult = $p0")
    }

    override fun onGetPoiDetailResult(p0: PoiDetailSearchResult?) {
        UtilLog.log(TAG, "onGetPoiDetailResult = $p0")
    }

    override fun onGetPoiIndoorResult(p0: PoiIndoorResult?) {
        UtilLog.log(TAG, "onGetPoiIndoorResult = $p0")
    }

    @SuppressLint("SetTextI18n")
    private fun initData() {
        userId = intent.getStringExtra("userId") ?: ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        deviceSerial = intent.getStringExtra("deviceSerial") ?: ""
        tv_bar_title.text = "$deviceName\u7684\u5b89\u5168\u533a\u57df"
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged", "ClickableViewAccessibility")
    private fun initView() {
        rl_bar_left.singleClick { finish() }
        tv_add_area.singleClick {
            // Adding is refused once three areas exist; otherwise the form opens in create mode
            // with an empty search box.
            if (safetyAreaAdapter.data.size < 3) {
                rl_area_list.visibility = View.GONE
                ll_add_area.visibility = View.VISIBLE
                isCreateArea = true
                et_search_loc.setText("")
            } else {
                UtilToast.show("最多可设置3个安全区域")
            }
        }
        ll_search_place.singleClick {
            ll_add_area.visibility = View.GONE
            ll_search_loc.visibility = View.VISIBLE
        }
        tv_search_place.singleClick { ll_search_place.performClick() }
        sb_area_distance.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label shows progress plus 500, so the radius in metres starts at 500 for
                // progress 0; with the plus button capped at progress 1500 the label tops out at
                // 2000.
                tv_area_range.text = "${progress + 500}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        rl_distance_minus.singleClick(200) {
            // Steps the radius down by 100, clamped at 0: progress 250 becomes 150 and 80 becomes
            // 0.
            val progress = if (sb_area_distance.progress < 100) {
                0
            } else {
                sb_area_distance.progress - 100
            }
            // The animated setProgress overload exists only from API 24, so older devices set the
            // value directly.
            if (Build.VERSION.SDK_INT >= 24) {
                sb_area_distance.setProgress(progress, true)
            } else {
                sb_area_distance.progress = progress
            }
        }
        rl_distance_plus.singleClick(200) {
            // Steps up by 100, clamped at 1500: progress 1450 becomes 1500 and 1300 becomes 1400.
            val progress = if (sb_area_distance.progress > 1400) {
                1500
            } else {
                sb_area_distance.progress + 100
            }
            if (Build.VERSION.SDK_INT >= 24) {
                sb_area_distance.setProgress(progress, true)
            } else {
                sb_area_distance.progress = progress
            }
        }
        tv_create_area.singleClick {
            // Validates name and address before saving; the address check reads the label text,
            // not searchAddressBean.
            when {
                et_area_name.text.trim().isEmpty() -> {
                    UtilToast.show("请输入区域名称")
                }
                tv_search_place.text.isNullOrEmpty() -> {
                    UtilToast.show("请选择区域地址")
                }
                safetyAreaAdapter.data.size > 4 -> {
                    UtilToast.show("已超过添加上限")
                }
                else -> {
                    if (isCreateArea) {
                        if (safetyAreaAdapter.data.size < 3) {
                            // In create mode a new bean is built from the picked place and the
                            // form and handed to createArea, which appends it after the existing
                            // areas; north is always sent as N.
                            createArea(safetyAreaBean = SafetyAreaBean().apply {
                                lat = searchAddressBean?.location?.latitude.toString()
                                north = "N"
                                lng = searchAddressBean?.location?.longitude.toString()
                                radius = tv_area_range.text.toString()
                                isEnable = "1"
                                areaName = et_area_name.text.toString().trim()
                            })
                        } else {
                            UtilToast.show("最多可设置3个安全区域")
                        }
                    } else {
                        // In edit mode the bean taken from the list is changed in place; it keeps
                        // its centre unless a new place was picked, and createArea then resends
                        // the whole list.
                        if (safetyAreaBean != null) {
                            if (searchAddressBean != null) {
                                safetyAreaBean?.lat =
                                    searchAddressBean?.location?.latitude.toString()
                                safetyAreaBean?.lng =
                                    searchAddressBean?.location?.longitude.toString()
                            }
                            safetyAreaBean?.radius = tv_area_range.text.toString()
                            safetyAreaBean?.areaName = et_area_name.text.toString().trim()
                            createArea(isModify = true)
                        } else {
                            UtilToast.show("数据有误")
                        }
                    }
                }
            }
        }
        rv_safety_area.layoutManager = LinearLayoutManager(context)
        safetyAreaAdapter = SafetyAreaAdapter()
        rv_safety_area.adapter = safetyAreaAdapter
        // Row clicks open the form in edit mode; delete clicks remove the row locally before
        // syncing.
        safetyAreaAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.rl_item_area -> {
                    rl_area_list.visibility = View.GONE
                    ll_add_area.visibility = View.VISIBLE
                    isCreateArea = false
                    // The form is prefilled from the chosen area, its radius mapped back onto the
                    // seekbar: a radius of 800 gives progress 300.
                    safetyAreaBean = safetyAreaAdapter.data[position]
                    et_area_name.setText(safetyAreaBean?.areaName)
                    ll_search_place.visibility = View.GONE
                    tv_search_place.visibility = View.VISIBLE
                    sb_area_distance.progress = safetyAreaBean?.radius?.toInt()!! - 500
                    // Reverse geocoding the saved centre lets onGetReverseGeoCodeResult fill the
                    // address label and the pick list for this area.
                    mGeoCoder?.reverseGeoCode(
                        ReverseGeoCodeOption().apply {
                            location(
                                LatLng(
                                    safetyAreaBean?.lat?.toDouble()!!,
                                    safetyAreaBean?.lng?.toDouble()!!
                                )
                            )
                            pageSize(10)
                            newVersion(1)
                        }
                    )
                }
                R.id.tv_area_del -> {
                    (view.parent as SwipeMenuLayout).quickClose()
                    // The row leaves the adapter first, so getAllAreaData, which reads adapter
                    // data, builds the list without it; the post sends the request after this
                    // click handler returns.
                    safetyAreaAdapter.removeAt(position)
                    rv_safety_area.post {
                        createArea(isDelete = true)
                    }
                }
            }
        }
        // Flipping a switch writes 1 or 0 into that area's isEnable and resends every area as a
        // modification.
        safetyAreaAdapter.setOnStatusChangeListener { position, status ->
            safetyAreaAdapter.data[position].isEnable = if (status) "1" else "0"
            createArea(isModify = true)
        }
        tv_search_cancel.singleClick {
            ll_search_loc.visibility = View.GONE
            ll_add_area.visibility = View.VISIBLE
        }
        // Returning true consumes every touch on the search bar, so only the release is acted on.
        ll_search.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                et_search_loc.requestFocus() //取得焦点
                UtilKeyBoard.showKeyBoard(et_search_loc) //弹出键盘
            }
            true
        }
        et_search_loc.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus || et_search_loc.text.isNotEmpty()) {
                ScaleScreenHelperFactory.getInstance().setWidthHeight(et_search_loc, -1, -1)
            } else {
                et_search_loc.setText("")
                ScaleScreenHelperFactory.getInstance().setWidthHeight(et_search_loc, 0, -1)
                UtilKeyBoard.hideKeyBoard(et_search_loc) //隐藏键盘
            }
        }
        et_search_loc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Nothing is searched until a fix with a city has arrived. Typed text runs a keyword
            // POI search in that city; clearing the box reverse geocodes the current fix, so the
            // list falls back to nearby places. Both paths end in setSearchPoiList.
            override fun afterTextChanged(s: Editable?) {
                UtilLog.log(TAG, "et_search_loc = $s")
                if (mBDLocation?.city?.isNotEmpty() == true) {
                    UtilLog.log(TAG, "city = ${mBDLocation?.city}")
                    if (!s.isNullOrEmpty()) {
                        mPoiSearch?.searchInCity(
                            PoiCitySearchOption().apply {
                                city(mBDLocation?.city)
                                keyword(s.toString())
                            }
                        )
                    } else {
                        mGeoCoder?.reverseGeoCode(
                            ReverseGeoCodeOption().apply {
                                location(
                                    LatLng(
                                        mBDLocation!!.latitude,
                                        mBDLocation!!.longitude
                                    )
                                )
                                pageSize(10)
                                newVersion(1)
                            }
                        )
                    }
                }
            }
        })
        // Confirming first checks that a fix exists, then that it has a city, restarting the
        // location client when location services are on. Only after both does a chosen row fill
        // the address label with its address followed by its name and return to the form.
        tv_search_confirm.singleClick {
            when {
                mBDLocation == null -> {
                    UtilToast.show("请检查定位权限是否开启")
                }
                mBDLocation?.city.isNullOrEmpty() -> {
                    if (!ConventionalUtils.isLocationServiceEnabled(this@SmartWearAreaActivity)) {
                        UtilToast.show("请检查位置服务是否开启")
                    } else {
                        mLocClient?.restart()
                        UtilToast.show("正在重新定位...")
                    }
                }
                // selectedIndex above -1 means a row was picked; searchAddressBean was already set
                // by that row click.
                searchLocAdapter.selectedIndex > -1 -> {
                    ll_search_place.visibility = View.GONE
                    tv_search_place.visibility = View.VISIBLE
                    tv_search_place.text =
                        "${
                            searchLocAdapter.data[searchLocAdapter.selectedIndex].address
                        }${
                            searchLocAdapter.data[searchLocAdapter.selectedIndex].name
                        }"
                    ll_search_loc.visibility = View.GONE
                    ll_add_area.visibility = View.VISIBLE
                    // Clearing the search box fires afterTextChanged, which reverse geocodes
                    // around the fix when a city is known.
                    et_search_loc.setText("")
                    ScaleScreenHelperFactory.getInstance().setWidthHeight(et_search_loc, 0, -1)
                }
                else -> {
                    UtilToast.show("请选择地点")
                }
            }
        }
        rv_search_loc.layoutManager = LinearLayoutManager(context)
        searchLocAdapter = SearchLocAdapter()
        rv_search_loc.adapter = searchLocAdapter
        // A click on the row already selected does nothing; another row becomes both the
        // highlighted row and the place used on save.
        searchLocAdapter.setOnItemClickListener { _, _, position ->
            if (searchLocAdapter.selectedIndex != position) {
                searchAddressBean = searchLocAdapter.data[position]
                searchLocAdapter.selectedIndex = position
                searchLocAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Sets the starting zoom without a centre and hides the scale and zoom controls.
     */
    private fun initMap() {
        mBaiduMap = mapView.map
        mapView.setPadding(-100, 0, 0, -100)
        mapView.showScaleControl(false)
        mapView.showZoomControls(false)
        val builder = MapStatus.Builder()
        builder.zoom(mapZoom)
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        mBaiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: LatLng?) {
                // Tapping the map while the form is open cancels it: the list returns and all form
                // state, including the picked place and the edited bean, is reset.
                if (ll_add_area.visibility == View.VISIBLE) {
                    ll_add_area.visibility = View.GONE
                    rl_area_list.visibility = View.VISIBLE
                    resetAreaData()
                }
            }

            override fun onMapPoiClick(mapPoi: MapPoi?) {}
        })
    }

    /**
     * Creates the geocoder and POI search with this activity as listener, turns on the location
     * layer and starts a location client whose fix becomes mBDLocation. It is reached from the
     * permission grant that follows every area fetch, so each call stops or destroys the previous
     * instances, builds new ones and replaces these fields.
     */
    fun initMapLocation() {
        mLocClient?.stop()
        mGeoCoder?.destroy()
        mPoiSearch?.destroy()
        mGeoCoder = GeoCoder.newInstance()
        mGeoCoder?.setOnGetGeoCodeResultListener(this)
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch?.setOnGetPoiSearchResultListener(this)
        //开启定位图层
        mBaiduMap.isMyLocationEnabled = true
        // Consent is given before the LocationClient constructor, which sits inside a try whose
        // failures are only printed.
        LocationClient.setAgreePrivacy(true)
        try {
            mLocClient = LocationClient(this)
            mLocClient?.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation?) {
                    UtilLog.log(TAG, "定位 location = ${location ?: "定位失败"}")
                    // Drops null fixes and fixes arriving after finish; a valid one moves the
                    // location dot, drawn with the fix's accuracy radius.
                    if (!isActivityFinished() && location != null && mapView != null) {
                        mBDLocation = location
                        mBaiduMap.setMyLocationData(
                            MyLocationData.Builder()
                                .accuracy(location.radius) //圈的大小
                                .latitude(location.latitude)
                                .longitude(location.longitude)
                                .build()
                        )
                        // Setting the same text again fires afterTextChanged, so a search typed
                        // before the city was known now runs; the cursor is moved back to the end.
                        if (et_search_loc.text.isNotEmpty()) {
                            et_search_loc.setText(et_search_loc.text.toString())
                            et_search_loc.setSelection(et_search_loc.text.length)
                        }
                    }
                }
            })
            if (mLocClient != null) {
                val option = LocationClientOption()
                option.setOpenGps(true) //打开GPS
                option.setCoorType("bd09ll") //设置坐标类型,百度经纬度
                option.setIsNeedAddress(true) //需要地址信息
                option.setNeedNewVersionRgc(true)
                // A scan span of 0 asks for a single fix rather than periodic updates; the search
                // confirm button calls restart to get another.
                option.setScanSpan(0)
                mLocClient?.setLocOption(option)
            }
            mLocClient?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for coarse and fine location, and a grant starts initMapLocation. On denial a dialog
     * offers to retry: if the system will still show a rationale the request repeats, otherwise
     * UtilPermissionManager.openPermissionSettings is called; declining leaves location off with a toast.
     */
    fun initPermission() {
        permission(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            object : PermissionsResultAction() {
                override fun onGranted() {
                    UtilLog.log(TAG, "定位权限申请成功")
                    initMapLocation()
                }

                override fun onDenied(result: String?) {
                    val shouldShow =
                        ActivityCompat.shouldShowRequestPermissionRationale(this@SmartWearAreaActivity, result!!)
                    UtilLog.log(TAG, "定位权限被拒绝 shouldShow = $shouldShow, result = $result")
                    PermissionRejectedDialog(
                        context,
                        "添加区域需要定位权限，请给予授权！"
                    ) {
                        if (it) {
                            if (shouldShow) {
                                initPermission()
                            } else {
                                UtilPermissionManager.openPermissionSettings()
                            }
                        } else {
                            UtilToast.show("开启定位失败，添加区域功能将受限")
                        }
                    }
                }
            }
        )
    }

    private fun initAreaData() {
        getAreaList()
    }

    /**
     * Fetches the device's areas by serial, rebuilds safetyAreaList and the map overlays, and
     * shows the list panel. isShowLoading goes to execute; refreshes after a save pass false.
     */
    private fun getAreaList(isShowLoading: Boolean = true) {
        safetyAreaList.clear()
        val area = PostWearDeviceArea(object : AsyCallBack<WearDeviceAreaBean>() {
            override fun onSuccess(toast: String?, type: Int, data: WearDeviceAreaBean?) {
                try {
                    if (data != null && data.code == 200) {
                        // Old overlays, the marker icons and the parsed list are dropped before
                        // every area is redrawn.
                        markerBitmap?.recycle()
                        markerBitmaps.forEach { it.recycle() }
                        markerBitmaps.clear()
                        mBaiduMap.clear()
                        safetyAreaList.clear()
                        // Bracket characters are stripped before the payload is split into fields.
                        val areaList = ConventionalUtils.splitToList(
                            data.data.replace("[", "", false).replace("]", "", false)
                        )
                        // 第一项之后每6项为一个区域：lat、north、lng、radius、enable、areaName
                        if (!areaList.isNullOrEmpty() && areaList.size % 6 == 1) {
                            // Parsing happens only when the field count is one more than a
                            // multiple of six. The first field is skipped, each later one fills
                            // the current bean, and at i % 6 == 0 the bean is stored and a new one
                            // begun: with 13 fields, indices 1 to 6 make the first area and 7 to
                            // 12 the second.
                            var areaBean = SafetyAreaBean()
                            for (i in areaList.indices) {
                                if (i > 0) {
                                    when (i % 6) {
                                        0 -> {
                                            areaBean.areaName = areaList[i]
                                            safetyAreaList.add(areaBean)
                                            areaBean = SafetyAreaBean()
                                        }
                                        1 -> {
                                            areaBean.lat = areaList[i]
                                        }
                                        2 -> {
                                            areaBean.north = areaList[i]
                                        }
                                        3 -> {
                                            areaBean.lng = areaList[i]
                                        }
                                        4 -> {
                                            areaBean.radius = areaList[i]
                                        }
                                        5 -> {
                                            areaBean.isEnable = areaList[i]
                                        }
                                    }
                                }
                            }
                            UtilLog.log(
                                TAG,
                                "safetyAreaList = ${GsonHelper.instance.toJson(safetyAreaList)}"
                            )
                        } else if (mBDLocation != null) {
                            // With no areas, or a payload of any other length, the map centres on
                            // the last fix at the default zoom when one exists, and the list and
                            // markers are set from the empty list.
                            mBaiduMap.animateMapStatus(
                                MapStatusUpdateFactory.newLatLngZoom(
                                    LatLng(
                                        mBDLocation?.latitude!!,
                                        mBDLocation?.longitude!!
                                    ), mapZoom
                                )
                            )
                        }
                        // After every successful fetch the list panel is shown and the other two
                        // hidden, which also closes the form after a save.
                        rv_safety_area.scrollToPosition(0)
                        safetyAreaAdapter.setList(safetyAreaList)
                        ll_search_loc.visibility = View.GONE
                        ll_add_area.visibility = View.GONE
                        rl_area_list.visibility = View.VISIBLE
                        createMarkers(safetyAreaList)
                    } else {
                        // A reply without code 200 only shows the server's message; list, map and
                        // panels stay as they were.
                        UtilToast.show(data?.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Runs when the request ends, whether or not it succeeded. With no areas the location
            // layer follows the user; in every case the permission request, and with it location
            // setup, starts again.
            override fun onEnd(toast: String?, type: Int) {
                if (safetyAreaList.isEmpty()) {
                    mBaiduMap.setMyLocationConfiguration(
                        MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, null)
                    )
                }
                initPermission()
            }
        })
        area.sn = deviceSerial
        area.execute(isShowLoading)
    }

    /**
     * Sends the complete area list as one parameter, since getAllAreaData serialises every area in
     * the adapter plus an optional new one. The same call serves adding (bean given), changing
     * (isModify) and deleting (isDelete, row already removed). On a 200 reply the form is reset
     * and the list refetched without a loading indicator; toast wording follows which argument was
     * used, a passed bean taking precedence.
     */
    private fun createArea(
        safetyAreaBean: SafetyAreaBean? = null,
        isModify: Boolean = false,
        isDelete: Boolean = false
    ) {
        val area = PostWearDeviceArea(object : AsyCallBack<WearDeviceAreaBean>() {
            override fun onSuccess(toast: String?, type: Int, data: WearDeviceAreaBean?) {
                if (data != null && data.code == 200) {
                    resetAreaData()
                    getAreaList(false)
                    if (safetyAreaBean != null) {
                        UtilToast.show("添加成功")
                    } else {
                        if (isModify) {
                            UtilToast.show("修改成功")
                        } else if (isDelete) {
                            UtilToast.show("删除成功")
                        }
                    }
                } else {
                    UtilToast.show(data?.message)
                    if (isDelete) {
                        getAreaList(false)
                    }
                }
            }

            override fun onFail(toast: String?, type: Int) {
                // Failure toasts follow the same precedence as success: a passed bean means an
                // add.
                if (safetyAreaBean != null) {
                    UtilToast.show("添加失败")
                } else {
                    if (isModify) {
                        UtilToast.show("修改失败")
                    } else if (isDelete) {
                        UtilToast.show("删除失败")
                        getAreaList(false)
                    }
                }
            }
        })
        area.sn = deviceSerial
        area.param = getAllAreaData(safetyAreaBean)
        area.execute()
    }

    /**
     * Joins six fields per area, lat, north, lng, radius, isEnable and areaName, all separated by
     * commas, then newAreaBean when given. One area at 22.5, 113.9 with radius 800, enabled and
     * named Home gives 22.5,N,113.9,800,1,Home. Unlike the fetched payload there is no leading
     * field, and an empty result is sent as none, as after the last area is deleted. A comma in a
     * name is sent as a full-width comma.
     */
    private fun getAllAreaData(newAreaBean: SafetyAreaBean?): String {
        val areaData = StringBuilder()
        safetyAreaAdapter.data.forEachIndexed { index, safetyAreaBean ->
            if (index == 0) {
                areaData.append(safetyAreaBean.lat)
            } else {
                areaData.append(",${safetyAreaBean.lat}")
            }
            areaData.append(",${safetyAreaBean.north}")
            areaData.append(",${safetyAreaBean.lng}")
            areaData.append(",${safetyAreaBean.radius}")
            areaData.append(",${safetyAreaBean.isEnable}")
            areaData.append(",${safetyAreaBean.areaName?.replace(",", "，")}")
        }
        if (newAreaBean != null) {
            // The emptiness check decides whether the new area needs a leading comma.
            if (areaData.isEmpty()) {
                areaData.append(newAreaBean.lat)
            } else {
                areaData.append(",${newAreaBean.lat}")
            }
            areaData.append(",${newAreaBean.north}")
            areaData.append(",${newAreaBean.lng}")
            areaData.append(",${newAreaBean.radius}")
            areaData.append(",${newAreaBean.isEnable}")
            areaData.append(",${newAreaBean.areaName?.replace(",", "，")}")
        }
        if (areaData.isEmpty()) {
            areaData.append("none")
        }
        UtilLog.log(TAG, "areaData = $areaData")
        return areaData.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun resetAreaData() {
        et_area_name.setText("")
        ll_search_place.visibility = View.VISIBLE
        tv_search_place.visibility = View.GONE
        tv_search_place.text = ""
        sb_area_distance.progress = 0
        et_search_loc.setText("")
        searchAddressBean = null
        safetyAreaBean = null
    }

    private fun createMarkers(areaList: List<SafetyAreaBean>) {
        // Posted to the map view so it runs after pending layout. Each area gets a filled circle
        // of its radius, then a marker whose icon comes from an inflated view carrying the area
        // name, centred on the area. The camera then fits all centres, with 200 padding on left,
        // top and right and a scaled 700 at the bottom.
        mapView.post {
            if (areaList.isNotEmpty()) {
                val boundsBuilder = ArrayList<LatLng>()
                for (areaBean in areaList) {
                    val latLng = LatLng(
                        areaBean.lat.toDouble(),
                        areaBean.lng.toDouble()
                    )
                    val circle = CircleOptions()
                        .fillColor(ContextCompat.getColor(context, R.color.color_807275F5))
                        .radius(areaBean.radius.toInt())
                        .center(latLng)
                    mBaiduMap.addOverlay(circle)
                }
                for (areaBean in areaList) {
                    val markerView = View.inflate(context, R.layout.layout_area_marker, null)
                    val tvAreaName: CustomTextView = markerView.findViewById(R.id.tv_marker_title)
                    tvAreaName.text = areaBean.areaName
                    // After the loop markerBitmap holds only the icon built for the last area.
                    markerBitmap = BitmapDescriptorFactory.fromView(
                        ScaleScreenHelperFactory.getInstance().loadView(markerView as ViewGroup)
                    )
                    markerBitmap?.let { markerBitmaps.add(it) }
                    val latLng = LatLng(
                        areaBean.lat.toDouble(),
                        areaBean.lng.toDouble()
                    )
                    boundsBuilder.add(latLng)
                    val option = MarkerOptions()
                        .icon(markerBitmap)
                        .position(latLng)
                        .anchor(0.5f, 0.5f)
                        .animateType(MarkerOptions.MarkerAnimateType.grow)
                    mBaiduMap.addOverlay(option)
                }
                val bounds = LatLngBounds.Builder()
                    .include(boundsBuilder)
                    .build()
                mBaiduMap.animateMapStatus(
                    MapStatusUpdateFactory.newLatLngBounds(
                        bounds,
                        200, 200, 200,
                        ScaleScreenHelperFactory.getInstance().getScaledSize(700)
                    )
                )
            }
        }
    }

    private fun setSearchPoiList(poiList: List<PoiInfo>?) {
        // Turns POI results into SearchAddressBean rows and replaces the pick list; a null or
        // empty list, or a finishing activity, leaves the current rows in place. Addresses lose
        // everything up to the first 市, as in the reverse geocode callback, and distance is
        // straight-line metres from the last fix rounded to an integer, or 0 without a fix.
        if (!isActivityFinished() && !poiList.isNullOrEmpty()) {
            val list = ArrayList<SearchAddressBean>()
            for (poiInfo in poiList) {
                val address = if (poiInfo.address?.contains("市") == true) {
                    poiInfo.address!!.substring(poiInfo.address!!.indexOf("市") + 1)
                } else {
                    poiInfo.address ?: ""
                }
                val searchAddressBean = SearchAddressBean().apply {
                    location = poiInfo.location
                    this.address = address
                    name = poiInfo.name
                    distance = if (mBDLocation != null) {
                        DistanceUtil.getDistance(
                            LatLng(mBDLocation!!.latitude, mBDLocation!!.longitude),
                            poiInfo.location
                        ).roundToInt()
                    } else {
                        0
                    }
                }
                list.add(searchAddressBean)
            }
            // Scrolls to the top so new results are seen from their first row.
            rv_search_loc.scrollToPosition(0)
            searchLocAdapter.reset()
            searchLocAdapter.setList(list)
        }
    }

    /**
     * Only isFinishing is checked; callbacks use it to skip view updates once the activity is
     * closing.
     */
    private fun isActivityFinished(): Boolean {
        return this.isFinishing
    }
}
