// The synthetic view properties that Kotlin Android Extensions generated for layout activity_camera_settings.
package kotlinx.android.synthetic.main.activity_camera_settings

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.suke.widget.SwitchButton
import com.valmevio.smartlife.R

/**
 * Extension properties give an Activity typed access to the views of its current content by id.
 * Each getter calls findViewById with the R.id of the same name, casts the result to the declared
 * type and asserts that it is not null. Nothing is cached, so every read searches the view tree
 * again. A read before setContentView, or while a layout without that id is shown, throws a
 * NullPointerException.
 */
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
/**
 * tv_bar_title and rl_bar_left are declared with the same types in most of the other layout
 * packages here; which declaration a call binds to depends only on the import, and all of them
 * resolve the same id.
 */
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.ll_camera_title: LinearLayout get() = findViewById(R.id.ll_camera_title)!!
val Activity.ll_camera_location: LinearLayout get() = findViewById(R.id.ll_camera_location)!!
val Activity.ll_camera_info: LinearLayout get() = findViewById(R.id.ll_camera_info)!!
val Activity.ll_camera_share: LinearLayout get() = findViewById(R.id.ll_camera_share)!!
val Activity.ll_camera_update: LinearLayout get() = findViewById(R.id.ll_camera_update)!!
val Activity.ll_camera_add_service: LinearLayout get() = findViewById(R.id.ll_camera_add_service)!!
val Activity.ll_camera_questions: LinearLayout get() = findViewById(R.id.ll_camera_questions)!!
val Activity.ll_camera_storage: LinearLayout get() = findViewById(R.id.ll_camera_storage)!!
val Activity.ll_camera_led: LinearLayout get() = findViewById(R.id.ll_camera_led)!!
val Activity.ll_camera_mode: LinearLayout get() = findViewById(R.id.ll_camera_mode)!!
val Activity.ll_camera_motion_tracking: LinearLayout get() = findViewById(R.id.ll_camera_motion_tracking)!!
val Activity.ll_camera_floodlight: LinearLayout get() = findViewById(R.id.ll_camera_floodlight)!!
val Activity.ll_gw_settings: LinearLayout get() = findViewById(R.id.ll_gw_settings)!!
val Activity.tv_camera_title: TextView get() = findViewById(R.id.tv_camera_title)!!
val Activity.tv_camera_position: TextView get() = findViewById(R.id.tv_camera_position)!!
val Activity.tv_camera_delete: TextView get() = findViewById(R.id.tv_camera_delete)!!
val Activity.tv_camera_nightvision: TextView get() = findViewById(R.id.tv_camera_nightvision)!!
val Activity.tv_camera_picture: TextView get() = findViewById(R.id.tv_camera_picture)!!
val Activity.tv_camera_storage_capacity: TextView get() = findViewById(R.id.tv_camera_storage_capacity)!!
val Activity.tv_camera_storage_status: TextView get() = findViewById(R.id.tv_camera_storage_status)!!
/**
 * A property with the same name but a View receiver exists in the dialog_camera_storage_init view
 * package. This Activity form searches only the activity's own window, so it cannot reach a view
 * inside a dialog.
 */
val Activity.tv_camera_storage_init: TextView get() = findViewById(R.id.tv_camera_storage_init)!!
val Activity.tv_floodlight_status: TextView get() = findViewById(R.id.tv_floodlight_status)!!
/**
 * SwitchButton comes from an imported widget library. If the view with this id is of another
 * class, the cast to the declared type throws a ClassCastException at the read.
 */
val Activity.sb_common_dev: SwitchButton get() = findViewById(R.id.sb_common_dev)!!
val Activity.sb_quick_play: SwitchButton get() = findViewById(R.id.sb_quick_play)!!
val Activity.sb_camera_led: SwitchButton get() = findViewById(R.id.sb_camera_led)!!
val Activity.sb_camera_mode: SwitchButton get() = findViewById(R.id.sb_camera_mode)!!
val Activity.sb_camera_motion_tracking: SwitchButton get() = findViewById(R.id.sb_camera_motion_tracking)!!
val Activity.sb_camera_floodlight: SwitchButton get() = findViewById(R.id.sb_camera_floodlight)!!
val Activity.sb_camera_siren: SwitchButton get() = findViewById(R.id.sb_camera_siren)!!
val Activity.sb_camera_basic_private: SwitchButton get() = findViewById(R.id.sb_camera_basic_private)!!
