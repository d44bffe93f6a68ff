/*
 * Lets the user choose one of four picture flip styles for the camera and sends each choice,
 * together with the basic_flip flag, to the settings screen. initData reads the flag and the
 * current style from the intent and draws them without publishing. Each of the four row taps calls
 * setPictureStyle, which redraws the check icons and a preview image, then reports through the
 * callback registered for CameraSettingsActivity. basic_flip is set in initData before the first
 * redraw and is read on every call.
 */
package com.valmevio.smartlife.camera.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.onSingleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.util.UtilLog

//IPC Picture Settings 图像翻转
class CameraPictureSettingActivity : AppKtV4Activity() {
    @JvmField
    val TAG: String = javaClass.simpleName
    /**
     * Read once from the intent and passed back unchanged with every published style; while it is
     * false, the two mirror rows are made visible.
     */
    @JvmField
    var basic_flip = false

    private fun initData() {
        basic_flip = intent.getBooleanExtra("basic_flip", false)

        // A missing style falls back to flip_none, so the first row is marked; publish is false,
        // so this first draw is not reported.
        val style = intent.getStringExtra("style") ?: "flip_none"
        UtilLog.log(TAG, "basic_flip = $basic_flip .currentStyle = $style")
        setPictureStyle(style, false)
    }

    private fun initView() {
        findViewById<RelativeLayout>(R.id.rl_bar_left).onSingleClick {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_bar_title).text = "画面设置"

        // Each row maps to one of the four style strings handled below; tapping the row that is
        // already selected still publishes it again.
        findViewById<LinearLayout>(R.id.ll_picture_normal).onSingleClick {
            setPictureStyle("flip_none")
        }
        findViewById<LinearLayout>(R.id.ll_picture_horizontal).onSingleClick {
            setPictureStyle("flip_horizontal_mirror")
        }
        findViewById<LinearLayout>(R.id.ll_picture_vertical).onSingleClick {
            setPictureStyle("flip_vertical_mirror")
        }
        findViewById<LinearLayout>(R.id.ll_picture_rotating).onSingleClick {
            setPictureStyle("flip_rotate_180")
        }
    }

    /**
     * 画面翻转样式
     * (flip_none, flip_horizontal_mirror, flip_vertical_mirror, flip_rotate_180)
     */
    private fun setPictureStyle(style: String, publish: Boolean = true) {
        // Only when basic_flip is false are the horizontal and vertical rows forced visible; when
        // it is true, their visibility stays as the layout set it. This check runs on every call,
        // not just the first.
        if (!basic_flip) {
            findViewById<LinearLayout>(R.id.ll_picture_horizontal).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_picture_vertical).visibility =
                View.VISIBLE
        }

        // Each case marks the chosen row with icon_72 and the other three with icon_71, and sets
        // img_picture_style to one icon per style (73 none, 74 horizontal, 75 vertical, 76
        // rotate); an unknown style changes no icon but is still published.
        when (style) {
            "flip_none" -> {
                findViewById<ImageView>(R.id.img_picture_normal)
                    .setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_picture_horizontal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_vertical)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_rotating)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_style)
                    .setImageResource(R.mipmap.icon_73)
            }
            "flip_horizontal_mirror" -> {
                findViewById<ImageView>(R.id.img_picture_normal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_horizontal)
                    .setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_picture_vertical)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_rotating)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_style)
                    .setImageResource(R.mipmap.icon_74)
            }
            "flip_vertical_mirror" -> {
                findViewById<ImageView>(R.id.img_picture_normal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_horizontal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_vertical)
                    .setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_picture_rotating)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_style)
                    .setImageResource(R.mipmap.icon_75)
            }
            "flip_rotate_180" -> {
                findViewById<ImageView>(R.id.img_picture_normal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_horizontal)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_vertical)
                    .setImageResource(R.mipmap.icon_71)
                findViewById<ImageView>(R.id.img_picture_rotating)
                    .setImageResource(R.mipmap.icon_72)
                findViewById<ImageView>(R.id.img_picture_style)
                    .setImageResource(R.mipmap.icon_76)
            }
        }

        if (publish) {
            // If no callback is registered for CameraSettingsActivity, the choice stays local;
            // otherwise it is cast to DataCallBack and given basic_flip together with the style
            // string.
            val dataCallBack = getAppCallBack(CameraSettingsActivity::class.java)
            if (dataCallBack != null) {
                (dataCallBack as CameraSettingsActivity.DataCallBack).applyPictureFlip(basic_flip, style)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_picture_setting)

        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)

        // The listeners are attached before initData draws the intent's style, and both steps need
        // the layout set above.
        initView()
        initData()
    }

}
