/*
 * Reacts to a Tuya camera's storage-status read. On success it maps codes 1 to 5 onto the
 * capacity, health and init text views of CameraSettingsActivity, and some codes issue a further
 * DP 109 read. On failure it shows a toast. isFormatSD is an IntRef shared with the code that
 * built the callback, so the -2, -1 or 0 written here is visible to it afterwards.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.ConventionalUtils
import com.yh.superhelperx.util.UtilToast
import kotlin.jvm.internal.Ref

/**
 * showToast only gates the insert-card toast in code 3; the code-4 and failure toasts always show.
 */
class TuyaCameraStorageCallback internal constructor(private val activity: CameraSettingsActivity, private val showToast: Boolean, private val isFormatSD: Ref.IntRef) : Function2<Boolean, Any, Unit>{

    override fun invoke(success: Boolean, value: Any) {
        if(success){
            // value must be an Int or the cast throws; codes outside 1 to 5 leave the views and
            // isFormatSD untouched.
            when(value as Int){
                1->{
                    // Code 1 reads DP 109 through TuyaStorageStatusCallback and sets the status
                    // and init texts here; isFormatSD is not changed.
                    activity.getTuyaValueByDPID("109",TuyaStorageCapacityListener(activity))
                    activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "健康状态良好"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = ""
                }
                2->{
                    activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "健康状态异常"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = "SD卡异常"
                }
                3->{
                    // The first "|"-separated field of DP 109 is the card capacity; "0" means no card
                    activity.getTuyaValueByDPID("109") { sizeSuccess: Boolean, sizeValue: Any ->
                        if (sizeSuccess && ConventionalUtils.split(sizeValue.toString(), "|")[0] == "0") {
                            activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质"
                            activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "无SD卡"
                            activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = "无SD卡"
                            if (showToast) {
                                UtilToast.show("请插入SD卡")
                            }
                            // -1 means no card; code 5 writes the same value.
                            isFormatSD.element = -1
                        } else {
                            // Otherwise the first field is parsed as a Double, which throws
                            // NumberFormatException if it is not numeric, and ConventionalUtils.a
                            // of it is shown in parentheses after the medium label.
                            val capacity = ConventionalUtils.formatCapacity(ConventionalUtils.split(sizeValue.toString(), "|")[0].toDouble())
                            activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质($capacity)"
                            activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "SD卡空间不足"
                            activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = "空间不足"
                        }
                    }
                }
                4->{
                    activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "SD卡正在格式化"
                    UtilToast.show("SD卡正在格式化")
                    // 0 records that formatting is under way; the init text keeps its previous
                    // value.
                    isFormatSD.element = 0
                }
                5->{
                    activity.findViewById<TextView>(R.id.tv_camera_storage_capacity).text = "存储介质"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_status).text = "无SD卡"
                    activity.findViewById<TextView>(R.id.tv_camera_storage_init).text = "无SD卡"
                    isFormatSD.element = -1
                }
            }
        }else{
            // -2 marks a failed read, kept distinct from -1 for a missing card.
            isFormatSD.element = -2
            UtilToast.show("摄像头不支持SD卡功能")
        }
    }
}
