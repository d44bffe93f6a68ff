// The synthetic view properties that Kotlin Android Extensions generated for layout activity_jovision_camera_details.
package kotlinx.android.synthetic.main.activity_jovision_camera_details

import android.app.Activity
import android.view.SurfaceView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomLinearLayout

/**
 * These are typed accessors for the jovision camera screen. Each getter searches the activity's
 * current content for the id of the same name on every read, casts the view to the declared type
 * and asserts that it is present. camera_video_view is a SurfaceView here, unlike the TextureView
 * of the same name in the ezviz packages, so the import must match the layout being shown.
 */
val Activity.camera_video_view: SurfaceView get() = findViewById(R.id.camera_video_view)!!
val Activity.fl_video_container: FrameLayout get() = findViewById(R.id.fl_video_container)!!
val Activity.img_bar_right: ImageView get() = findViewById(R.id.img_bar_right)!!
val Activity.img_full_video_status: ImageView get() = findViewById(R.id.img_full_video_status)!!
val Activity.img_full_video_voice: ImageView get() = findViewById(R.id.img_full_video_voice)!!
val Activity.img_holder_controller: ImageView get() = findViewById(R.id.img_holder_controller)!!
val Activity.img_video_recording: ImageView get() = findViewById(R.id.img_video_recording)!!
val Activity.img_video_status: ImageView get() = findViewById(R.id.img_video_status)!!
val Activity.img_video_voice: ImageView get() = findViewById(R.id.img_video_voice)!!
/**
 * These extension properties have no backing field. A read after setContentView swaps the layout
 * therefore returns the view from the new layout, or throws if that layout lacks the id.
 */
val Activity.ll_camera_controller: LinearLayout get() = findViewById(R.id.ll_camera_controller)!!
val Activity.ll_camera_loading: LinearLayout get() = findViewById(R.id.ll_camera_loading)!!
val Activity.ll_full_video_intercom: LinearLayout get() = findViewById(R.id.ll_full_video_intercom)!!
val Activity.ll_full_video_recording: LinearLayout get() = findViewById(R.id.ll_full_video_recording)!!
val Activity.ll_full_video_screenshot: LinearLayout get() = findViewById(R.id.ll_full_video_screenshot)!!
/**
 * This property is typed CustomLinearLayout, so the view with this id must be that class or a
 * subclass of it. Otherwise the read throws a ClassCastException even though the view exists.
 */
val Activity.ll_recording_duration: CustomLinearLayout get() = findViewById(R.id.ll_recording_duration)!!
val Activity.ll_title_bar: LinearLayout get() = findViewById(R.id.ll_title_bar)!!
val Activity.ll_video_intercom: LinearLayout get() = findViewById(R.id.ll_video_intercom)!!
val Activity.ll_video_recording: LinearLayout get() = findViewById(R.id.ll_video_recording)!!
val Activity.ll_video_screenshot: LinearLayout get() = findViewById(R.id.ll_video_screenshot)!!
/**
 * rl_bar_left and tv_bar_title recur with the same types in most of the screen packages here, so
 * code that reads only them works with any of those imports.
 */
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.rl_bar_right: RelativeLayout get() = findViewById(R.id.rl_bar_right)!!
val Activity.rl_camera_function: RelativeLayout get() = findViewById(R.id.rl_camera_function)!!
val Activity.rl_intercom_controller: RelativeLayout get() = findViewById(R.id.rl_intercom_controller)!!
val Activity.rl_video_full_bar: RelativeLayout get() = findViewById(R.id.rl_video_full_bar)!!
val Activity.rl_video_status: RelativeLayout get() = findViewById(R.id.rl_video_status)!!
val Activity.rl_video_voice: RelativeLayout get() = findViewById(R.id.rl_video_voice)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_camera_loading: TextView get() = findViewById(R.id.tv_camera_loading)!!
val Activity.tv_recording_duration: TextView get() = findViewById(R.id.tv_recording_duration)!!
val Activity.tv_video_definition: TextView get() = findViewById(R.id.tv_video_definition)!!
val Activity.tv_video_full_title: TextView get() = findViewById(R.id.tv_video_full_title)!!
