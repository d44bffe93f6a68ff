/*
 * Shows a full-screen HMS scan view that only recognises codes inside a centred square, and lays a
 * ViewfinderView over it that draws the square and a hint. onCreate must read scanType before it
 * builds the scanner, because scanType picks the formats, and must build mRect before the mask,
 * because the mask reuses it. A recognised code or a scan error finishes the activity after a
 * ScanResultEvent is passed to EventBus.getDefault().post. The event carries the first code's text or
 * an empty string. Every lifecycle callback is forwarded to the RemoteView.
 */
package com.valmevio.smartlife.scan

import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.conn.GsonHelper
import com.valmevio.smartlife.utils.singleClick
import com.huawei.hms.hmsscankit.OnErrorCallback
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.util.UtilLog
import org.greenrobot.eventbus.EventBus

class ScanCodeActivity : AppKtV4Activity() {

    private val TAG = javaClass.simpleName

    private lateinit var remoteView: RemoteView
    private lateinit var viewfinderView: ViewfinderView
    private lateinit var mRect: Rect
    /**
     * Side of the scan square in dp; it is multiplied by the screen density before use.
     */
    private val SCAN_FRAME_SIZE = 240
    /**
     * Comes from the intent extra "scanType". A value of 1 limits scanning to one-dimensional
     * barcodes, and 2 limits it to QR, Data Matrix, PDF417 and Aztec. Any other value, including 0
     * when the extra is missing, uses the builder's default formats.
     */
    private var scanType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_code)
        StatusBarUtil.setColor(this@ScanCodeActivity, ContextCompat.getColor(context, R.color.color_black))
        initView()
        initData()
        // Must run before initMaskParams, because it assigns the lateinit mRect that the mask is
        // built with; swapping the two calls throws on first access.
        initScanParams(savedInstanceState)
        initMaskParams()
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_back).singleClick { finish() }
    }

    private fun initData() {
        scanType = intent.getIntExtra("scanType", 0)
        UtilLog.log(TAG, "scanType = $scanType")
    }

    private fun initMaskParams() {//添加面板参数
        viewfinderView = ViewfinderView(this, 2000, 0xFF00FF00.toInt(), mRect)
        viewfinderView.setCORNER_WIDTH(4)
        // Only type 1 gets the barcode hint; 2, 0 and every other value show the QR hint.
        viewfinderView.hintText =
                if (scanType == 1) "扫描条形码"
                else "扫描二维码"
        viewfinderView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        viewfinderView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent))
        viewfinderView.setMIDDLE_LINE_WIDTH(3)
        viewfinderView.scanning = true
        findViewById<FrameLayout>(R.id.fl_mask_container).addView(viewfinderView)//添加画框
    }

    private fun initScanParams(savedInstanceState: Bundle?) {
        val dm = resources.displayMetrics
        val density = dm.density
        //屏幕宽度（像素）
        val mScreenWidth = dm.widthPixels
        //屏幕高度（像素）
        val mScreenHeight = dm.heightPixels
        // 设置扫描框大小
        val scanFrameSize = (SCAN_FRAME_SIZE * density).toInt()
        mRect = Rect()
        // Centres the square on the screen. For example, density 3 on a 1080x2340 screen gives a
        // 720 px side and left 180, top 810, right 900, bottom 1530.
        mRect.left = mScreenWidth / 2 - scanFrameSize / 2
        mRect.right = mScreenWidth / 2 + scanFrameSize / 2
        mRect.top = mScreenHeight / 2 - scanFrameSize / 2
        mRect.bottom = mScreenHeight / 2 + scanFrameSize / 2
        UtilLog.log(TAG, "rect = $mRect")
        remoteView = when (scanType) {
            1 ->//设置要识别的形码类型
                RemoteView.Builder().setContext(this).setBoundingBox(mRect).setFormat(
                        HmsScanBase.CODE128_SCAN_TYPE,//仅支持CODE128条码格式的识别。
                        HmsScanBase.CODE39_SCAN_TYPE,//仅支持CODE39条码格式的识别。
                        HmsScanBase.CODE93_SCAN_TYPE,//仅支持CODE93条码格式的识别。
                        HmsScanBase.CODABAR_SCAN_TYPE,//仅支持Codabar条码格式的识别
                        HmsScanBase.EAN13_SCAN_TYPE,//仅支持EAN13条码格式的识别。
                        HmsScanBase.EAN8_SCAN_TYPE,//仅支持EAN8条码格式的识别。
                        HmsScanBase.ITF14_SCAN_TYPE,//仅支持ITF条码格式的识别。
                        HmsScanBase.UPCCODE_A_SCAN_TYPE,//仅支持UPCA条码格式的识别。
                        HmsScanBase.UPCCODE_E_SCAN_TYPE//仅支持UPCE条码格式的识别。
                ).build()
            2 ->//设置要识别的形码类型
                RemoteView.Builder().setContext(this).setBoundingBox(mRect).setFormat(
                        HmsScanBase.QRCODE_SCAN_TYPE,//仅支持QR Code的识别
                        HmsScanBase.DATAMATRIX_SCAN_TYPE,//仅支持Data Matrix的识别。
                        HmsScanBase.PDF417_SCAN_TYPE,//仅支持PDF417码的识别。
                        HmsScanBase.AZTEC_SCAN_TYPE//仅支持AZTEC码的识别。
                ).build()
            else -> RemoteView.Builder().setContext(this).setBoundingBox(mRect).build()
        }// 加载扫描控件
        // 监听识码结果的回调
        remoteView.setOnResultCallback(object : OnResultCallback {
            override fun onResult(result: Array<HmsScan>?) {//处理扫码结果
                if (result != null) {
                    for (hmsScan in result) {
                        UtilLog.log(TAG, "hmsScan = ${GsonHelper.instance.toJson(hmsScan)}")
                        UtilLog.log(TAG, "OriginalValue = ${hmsScan.originalValue}")
                    }
                }
                // Only the first result is used. A null or empty array, or blank text, sends an
                // empty string, so a receiver must treat "" as no code.
                if (result != null && result.isNotEmpty() && result[0] != null && !result[0].originalValue.isNullOrEmpty()) {
                    EventBus.getDefault().post(ScanResultEvent(result[0].originalValue))
                    finish()
                } else {
                    EventBus.getDefault().post(ScanResultEvent(""))
                    finish()
                }
            }
        })
        remoteView.setOnErrorCallback(object : OnErrorCallback {
            override fun onError(errorCode: Int) {
                UtilLog.log(TAG, "ScanErrorCode = $errorCode")
                // An error sends the same empty string as an empty result, so receivers cannot
                // tell the two apart.
                EventBus.getDefault().post(ScanResultEvent(""))
                finish()
            }
        })
        // 加载生命周期回调
        remoteView.onCreate(savedInstanceState)
        // 设置布局参数
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        findViewById<FrameLayout>(R.id.fl_scan_container).addView(remoteView, params)// 将扫描控件添加到预留的FrameLayout内
    }

    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    override fun onDestroy() {
        // The scan view is torn down before super.onDestroy, while every other callback forwards
        // after super.
        remoteView.onDestroy()
        super.onDestroy()
    }

}
