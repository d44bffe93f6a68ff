// The synthetic view properties that Kotlin Android Extensions generated for layout activity_ezviz_camera_details.
package kotlinx.android.synthetic.main.activity_ezviz_camera_details

import android.app.Activity
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.view.CustomTextView

/**
 * These are typed accessors for the camera detail screen's views, each a getter that looks up the
 * R.id of the same name in the activity's current content on every read. The result is cast to the
 * declared type, so a missing view throws a NullPointerException and a view of another class
 * throws a ClassCastException. Because nothing is stored, reading one of these inside a frequently
 * called callback repeats the tree search each time; keeping the result in a local val avoids
 * that.
 */
val Activity.camera_video_view: TextureView get() = findViewById(R.id.camera_video_view)!!
/**
 * fl_video_container has the same name and type in the jovision and play-back packages.
 * camera_video_view above does not: it is a TextureView here but a SurfaceView in the jovision
 * package, so importing the wrong package still compiles but fails with a ClassCastException on
 * the first read.
 */
val Activity.fl_video_container: FrameLayout get() = findViewById(R.id.fl_video_container)!!
val Activity.img_bar_right: ImageView get() = findViewById(R.id.img_bar_right)!!
val Activity.img_full_back: ImageView get() = findViewById(R.id.img_full_back)!!
val Activity.img_full_intercom: ImageView get() = findViewById(R.id.img_full_intercom)!!
val Activity.img_full_intercom_close: ImageView get() = findViewById(R.id.img_full_intercom_close)!!
val Activity.img_full_intercom_open: ImageView get() = findViewById(R.id.img_full_intercom_open)!!
val Activity.img_full_ptz: ImageView get() = findViewById(R.id.img_full_ptz)!!
val Activity.img_full_recording: ImageView get() = findViewById(R.id.img_full_recording)!!
val Activity.img_full_screenshot: ImageView get() = findViewById(R.id.img_full_screenshot)!!
val Activity.img_full_status: ImageView get() = findViewById(R.id.img_full_status)!!
val Activity.img_full_voice: ImageView get() = findViewById(R.id.img_full_voice)!!
val Activity.img_function_ptz: ImageView get() = findViewById(R.id.img_function_ptz)!!
val Activity.img_function_siren: ImageView get() = findViewById(R.id.img_function_siren)!!
val Activity.img_function_talkback: ImageView get() = findViewById(R.id.img_function_talkback)!!
val Activity.img_ptz_controller: ImageView get() = findViewById(R.id.img_ptz_controller)!!
val Activity.img_recording_controller: ImageView get() = findViewById(R.id.img_recording_controller)!!
val Activity.img_siren_controller: ImageView get() = findViewById(R.id.img_siren_controller)!!
val Activity.img_talkback_micro: ImageView get() = findViewById(R.id.img_talkback_micro)!!
val Activity.img_video_voice: ImageView get() = findViewById(R.id.img_video_voice)!!
val Activity.ll_camera_controller: LinearLayout get() = findViewById(R.id.ll_camera_controller)!!
val Activity.ll_camera_function: LinearLayout get() = findViewById(R.id.ll_camera_function)!!
val Activity.ll_camera_loading: LinearLayout get() = findViewById(R.id.ll_camera_loading)!!
val Activity.ll_function_more: LinearLayout get() = findViewById(R.id.ll_function_more)!!
val Activity.ll_function_playback: LinearLayout get() = findViewById(R.id.ll_function_playback)!!
val Activity.ll_function_ptz: LinearLayout get() = findViewById(R.id.ll_function_ptz)!!
val Activity.ll_function_siren: LinearLayout get() = findViewById(R.id.ll_function_siren)!!
val Activity.ll_function_talkback: LinearLayout get() = findViewById(R.id.ll_function_talkback)!!
/**
 * ll_recording_duration is typed LinearLayout here and CustomLinearLayout in the jovision package,
 * so the two declarations are not interchangeable by import.
 */
val Activity.ll_recording_duration: LinearLayout get() = findViewById(R.id.ll_recording_duration)!!
val Activity.ll_title_bar: LinearLayout get() = findViewById(R.id.ll_title_bar)!!
/**
 * rl_bar_left, rl_bar_right and tv_bar_title resolve against whichever layout is showing. They
 * therefore work for any activity whose content contains those ids, not only for this screen.
 */
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.rl_bar_right: RelativeLayout get() = findViewById(R.id.rl_bar_right)!!
val Activity.rl_full_function: RelativeLayout get() = findViewById(R.id.rl_full_function)!!
val Activity.rl_full_intercom: RelativeLayout get() = findViewById(R.id.rl_full_intercom)!!
val Activity.rl_function_controller: RelativeLayout get() = findViewById(R.id.rl_function_controller)!!
val Activity.rl_recording_controller: RelativeLayout get() = findViewById(R.id.rl_recording_controller)!!
val Activity.rl_siren_controller: RelativeLayout get() = findViewById(R.id.rl_siren_controller)!!
val Activity.rl_talkback_controller: RelativeLayout get() = findViewById(R.id.rl_talkback_controller)!!
val Activity.rl_talkback_img: RelativeLayout get() = findViewById(R.id.rl_talkback_img)!!
val Activity.rl_video_status: RelativeLayout get() = findViewById(R.id.rl_video_status)!!
val Activity.rl_video_voice: RelativeLayout get() = findViewById(R.id.rl_video_voice)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_camera_loading: TextView get() = findViewById(R.id.tv_camera_loading)!!
/**
 * This property is typed as CustomTextView, so the view with this id must be of that class or a
 * subclass of it, or the read throws a ClassCastException; tv_talkback_bg below has the same
 * requirement.
 */
val Activity.tv_full_definition: CustomTextView get() = findViewById(R.id.tv_full_definition)!!
val Activity.tv_function_ptz: TextView get() = findViewById(R.id.tv_function_ptz)!!
val Activity.tv_function_siren: TextView get() = findViewById(R.id.tv_function_siren)!!
val Activity.tv_function_talkback: TextView get() = findViewById(R.id.tv_function_talkback)!!
val Activity.tv_recording_controller: TextView get() = findViewById(R.id.tv_recording_controller)!!
val Activity.tv_recording_duration: TextView get() = findViewById(R.id.tv_recording_duration)!!
val Activity.tv_talkback_bg: CustomTextView get() = findViewById(R.id.tv_talkback_bg)!!
val Activity.tv_video_definition: TextView get() = findViewById(R.id.tv_video_definition)!!
/**
 * If a layout holds more than one view with this id, findViewById returns the first match in the
 * tree. Duplicated ids inside included layouts therefore decide which view is returned.
 */
val Activity.tv_video_full_title: TextView get() = findViewById(R.id.tv_video_full_title)!!
