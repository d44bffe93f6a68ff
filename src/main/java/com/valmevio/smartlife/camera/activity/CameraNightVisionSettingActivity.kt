/*
 * Lets the user pick the camera's infrared night vision mode from three rows and reports each pick
 * to the settings screen. initData draws the mode passed in the intent without reporting it. Each
 * row tap redraws the check icons and publishes the new code through the callback registered for
 * CameraSettingsActivity. onCreate must set the layout before either runs.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.onSingleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.util.UtilLog

/**
 * 红外夜视设置
 *  */
class CameraNightVisionSettingActivity : AppKtV4Activity() {
    @JvmField
    val TAG: String = javaClass.simpleName

    private fun initData() {
        val status = intent.getStringExtra("status") ?: "0"//默认 自动
        UtilLog.log(TAG, "currentStatus = $status")
        setNightVisionStatus(status, false)
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_bar_left).onSingleClick {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_bar_title).text = "红外夜视"

        findViewById<LinearLayout>(R.id.ll_night_vision_auto).onSingleClick {
            setNightVisionStatus("0")
        }
        // The open row sends "2" and the close row sends "1", so the codes do not follow the order
        // of the rows.
        findViewById<LinearLayout>(R.id.ll_night_vision_open).onSingleClick {
            setNightVisionStatus("2")
        }
        findViewById<LinearLayout>(R.id.ll_night_vision_close).onSingleClick {
            setNightVisionStatus("1")
        }
    }

    /**
     * 红外夜视
     * 模式(0:自动,1:关闭，2:开启)
     */
    private fun setNightVisionStatus(status: String, publish: Boolean = true) {
        // Each case puts icon_72 on the chosen row and icon_71 on the other two; any other string
        // changes no icon, yet it is still published when publish is true.
        when (status) {
            "0" -> {
                findViewById<ImageView>(R.id.img_night_vision_auto).setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_night_vision_open).setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_night_vision_close).setImageResource(R.mipmap.icon_71)
            }
            "1" -> {
                findViewById<ImageView>(R.id.img_night_vision_auto).setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_night_vision_open).setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_night_vision_close).setImageResource(R.mipmap.icon_72)
            }
            "2" -> {
                findViewById<ImageView>(R.id.img_night_vision_auto).setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_night_vision_open).setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_night_vision_close).setImageResource(R.mipmap.icon_71)
            }
        }

        if (publish) {
            // When no callback is found for CameraSettingsActivity, the pick changes only this
            // screen; otherwise the result is cast to DataCallBack, which it must implement.
            val dataCallBack = getAppCallBack(CameraSettingsActivity::class.java)
            if (dataCallBack != null) {
                (dataCallBack as CameraSettingsActivity.DataCallBack).setNightVisionMode(status)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.valmevio.smartlife.R.layout.activity_camera_night_vision_setting)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        initView()
        initData()
    }
}
