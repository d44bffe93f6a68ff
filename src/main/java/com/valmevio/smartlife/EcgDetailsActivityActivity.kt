/*
 * Shows an ECG recording full screen in landscape, drawn on the drawThreadPC80B_01 view by Health,
 * under a control bar with a back button. The bar hides itself five seconds after it appears,
 * through a delayed WHAT_VIDEO_CONTROLLER message on handler, and tapping the wave toggles it.
 * Drawing starts in onConfigurationChanged and stops in onDestroy, which also drops pending
 * messages.
 */
package com.valmevio.smartlife

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AppCompatActivity

import com.valmevio.smartlife.utils.SRUtils
import com.valmevio.smartlife.utils.setSingleClickListener
import com.health.topway.Health
import com.yh.superhelperx.scale.ScaleScreenHelperFactory
import com.yh.superhelperx.util.UtilLog

import kotlinx.android.synthetic.main.activity_ecg_details_activity.*

class EcgDetailsActivityActivity : AppCompatActivity() {

    private val TAG: String = this.javaClass.simpleName

    // Message code for the control bar's delayed auto-hide; every step that schedules, cancels or
    // handles that hide uses it.
    val WHAT_VIDEO_CONTROLLER = 1

    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == WHAT_VIDEO_CONTROLLER) {
                // Hides only if the bar is still shown, so a late timer after a manual hide does
                // nothing.
                if (rl_video_full_bar.visibility == View.VISIBLE) {
                    rl_video_full_bar.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@EcgDetailsActivityActivity,
                            R.anim.anim_common_top_up
                        )
                    )
                    rl_video_full_bar.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_ecg_details_activity)
        SRUtils.applyFullScreen(this)
        SRUtils.applyKeepScreenOn(this)
        initView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // requestedOrientation is set to landscape in onCreate, so any configuration change
        // delivered here starts drawing.
        if (requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE)
            initData()
    }

    private fun initView() {
        ScaleScreenHelperFactory.getInstance().scaleView(rl_video_full_bar)
        rl_video_full_back.setSingleClickListener {
            onBackPressed()//点击返回键
        }

        // Clears any earlier timer so that a single five-second hide runs, letting the bar shown
        // on entry disappear by itself.
        if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
            handler.removeMessages(WHAT_VIDEO_CONTROLLER)
        }
        handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)

        // Hiding the bar by tap cancels the timer, and showing it restarts the timer at five
        // seconds.
        drawThreadPC80B_01.setSingleClickListener {
            if (rl_video_full_bar.visibility == View.VISIBLE) {
                //删除剩余消息
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                    handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                }
                //上滑隐藏控制栏(动画效果)
                rl_video_full_bar.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.anim_common_top_up
                    )
                )
                rl_video_full_bar.visibility = View.INVISIBLE
            } else {
                // Made visible first so that the slide-down animation can be seen.
                rl_video_full_bar.visibility = View.VISIBLE
                //显示控制栏(动画效果)
                rl_video_full_bar.startAnimation(
                    AnimationUtils.loadAnimation(
                        this,
                        R.anim.anim_common_top_down
                    )
                )
                //删除剩余消息
                if (handler.hasMessages(WHAT_VIDEO_CONTROLLER)) {
                    handler.removeMessages(WHAT_VIDEO_CONTROLLER)
                }
                //延时5秒隐藏控制栏(动画效果)
                handler.sendEmptyMessageDelayed(WHAT_VIDEO_CONTROLLER, 5000)
            }
        }
    }

    private fun initData() {
        try {
            // A missing extra becomes an empty string, and any failure while drawing is only
            // printed.
            val ecgData = intent.getStringExtra("ecgData") ?: ""
            UtilLog.d(TAG, "心电图开始绘制 ECG = $ecgData")
            Health.getInstance().startECGWave(drawThreadPC80B_01, ecgData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(TAG, "心电图停止绘制")
        // Drops pending hides so that none runs on views after destruction, then stops the wave
        // started in initData.
        handler.removeCallbacksAndMessages(null)
        Health.getInstance().stopECGWave()
    }
}
