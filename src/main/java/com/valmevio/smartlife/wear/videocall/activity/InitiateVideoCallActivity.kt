/*
 * Shows the screen for starting a video call with one device, then requests camera and microphone
 * access before opening VideoCallActivity. The device serial and name come from the launching
 * intent and are read once in onCreate. The start button asks for both permissions together. If
 * access is granted, the call screen opens with the serial under "sn" and callType 1. If access is
 * denied, a dialog either retries the request or branches elsewhere, depending on whether the
 * system can still ask.
 */
package com.valmevio.smartlife.wear.videocall.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valmevio.smartlife.R
import com.valmevio.smartlife.camera.view.PermissionRejectedDialog
import com.valmevio.smartlife.utils.onSingleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.permission.PermissionsResultAction
import com.yh.superhelperx.util.UtilLog
import com.yh.superhelperx.util.UtilPermissionManager
import com.yh.superhelperx.util.UtilToast

/**
 * 发起视屏
 */
class InitiateVideoCallActivity : AppKtV4Activity() {
    private val TAG = javaClass.simpleName
    private lateinit var deviceSerial: String
    private lateinit var deviceName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initiate_video_call)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // initData must run before initView, because initView reads deviceName for the call title
        // and reading an unset lateinit field throws.
        initData()
        initView()
    }

    private fun initData() {
        // A missing extra becomes an empty string, so both lateinit fields are always set once
        // initData returns.
        deviceSerial = intent.getStringExtra("deviceSerial") ?: ""
        deviceName = intent.getStringExtra("deviceName") ?: ""
        UtilLog.log(TAG, "deviceSerial = $deviceSerial ,deviceName = $deviceName")
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_bar_left).onSingleClick { finish() }

        (findViewById<TextView>(R.id.tv_bar_title)).text = "视频通话"
        (findViewById<TextView>(R.id.tv_call_name)).text = "与" + deviceName + "视频通话"
        val sp = SpannableString("如果无法连接到视频来电通知，请尝试检查在应用权限管理中是否已允许显示悬浮窗 前往设置")
        // Offsets 38 to 42 cover the last four characters, indices 38–41 of this 42-character
        // text, after the space; editing the text means recounting them.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                UtilToast.show("前往设置")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.color_4E50B2)
                ds.isUnderlineText = true
            }
        }, 38, 42, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        (findViewById<TextView>(R.id.tv_permission_notice)).movementMethod = LinkMovementMethod.getInstance()
        (findViewById<TextView>(R.id.tv_permission_notice)).highlightColor = ContextCompat.getColor(context, R.color.transparent)
        (findViewById<TextView>(R.id.tv_permission_notice)).text = sp

        findViewById<TextView>(R.id.tv_start_call).onSingleClick {
            permission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
                override fun onGranted() {
                    startVerifyActivity(VideoCallActivity::class.java, Intent().putExtra("sn", deviceSerial).putExtra("callType", 1))
                }

                override fun onDenied(permission: String?) {
                    // True means the system can still show its permission prompt; false is used
                    // below to tell that further prompts are blocked.
                    val shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this@InitiateVideoCallActivity, permission!!)
                    UtilLog.log(TAG, "通话权限被拒绝 shouldShow = $shouldShow, result = $permission")
                    PermissionRejectedDialog(context, "视频通话需要照相机和麦克风麦权限，请给予授权！") { isAgree ->
                        if (isAgree) {
                            if (shouldShow) {
                                // Performing the click reruns the whole handler, so both
                                // permissions are requested again.
                                findViewById<TextView>(R.id.tv_start_call).performClick()
                            } else {//点击了  不在询问
                                UtilPermissionManager.openPermissionSettings()
                            }
                        } else {
                            UtilToast.show("开启权限失败，无法进行视频通话")
                        }
                    }
                }
            })
        }
    }
}
