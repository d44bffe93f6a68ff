/*
 * Shows a camera's serial number, model and version, taken from the launching intent's extras,
 * under a title bar whose left button goes back; onCreate sets the layout first, then wires the
 * bar, then fills the three fields.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.onSingleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity

/**
 * 设备信息
 */
class CameraInfoActivity : AppKtV4Activity() {

    private fun initData() {
        val tvSerial = findViewById<TextView>(R.id.tv_camera_serial)
        // A missing extra yields null, which leaves the TextView showing no text.
        tvSerial.text = intent.getStringExtra("cameraSerial")

        val tvCameraModel = findViewById<TextView>(R.id.tv_camera_model)
        tvCameraModel.text = intent.getStringExtra("cameraModel")

        val tvVersion = findViewById<TextView>(R.id.tv_camera_version)
        tvVersion.text = intent.getStringExtra("cameraVersion")
    }

    private fun initView() {
        val rlLeftBar = findViewById<RelativeLayout>(R.id.rl_bar_left)
        rlLeftBar.onSingleClick {
            onBackPressed()
        }

        val tvTitle = findViewById<TextView>(R.id.tv_bar_title)
        tvTitle.text = "设备信息"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.valmevio.smartlife.R.layout.activity_camera_info)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // Both init methods look views up with findViewById, so they only work after
        // setContentView above.
        initView()
        initData()
    }

}
