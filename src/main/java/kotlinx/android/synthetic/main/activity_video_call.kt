// The synthetic view properties that Kotlin Android Extensions generated for layout activity_video_call.
package kotlinx.android.synthetic.main.activity_video_call

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R

/**
 * These are typed accessors for the video call screen. Each getter looks up the id of the same
 * name in the activity's current content on every read, casts it to the declared type and asserts
 * that it is present. Unlike most of the other screen packages here, this one declares no
 * rl_bar_left or tv_bar_title.
 */
val Activity.fl_calling: FrameLayout get() = findViewById(R.id.fl_calling)!!
val Activity.fl_full_video: FrameLayout get() = findViewById(R.id.fl_full_video)!!
val Activity.fl_incoming_call: FrameLayout get() = findViewById(R.id.fl_incoming_call)!!
/**
 * The FrameLayout accessors return the containers themselves, so views added to them at run time
 * stay there between reads.
 */
val Activity.fl_video_self: FrameLayout get() = findViewById(R.id.fl_video_self)!!
val Activity.img_answer: ImageView get() = findViewById(R.id.img_answer)!!
val Activity.img_camera: ImageView get() = findViewById(R.id.img_camera)!!
val Activity.img_camera_flip: ImageView get() = findViewById(R.id.img_camera_flip)!!
val Activity.img_hangup_call: ImageView get() = findViewById(R.id.img_hangup_call)!!
val Activity.img_microphone: ImageView get() = findViewById(R.id.img_microphone)!!
val Activity.img_refuse_answer: ImageView get() = findViewById(R.id.img_refuse_answer)!!
val Activity.img_self_avatar: ImageView get() = findViewById(R.id.img_self_avatar)!!
val Activity.img_speaker: ImageView get() = findViewById(R.id.img_speaker)!!
val Activity.ll_no_camera_self: LinearLayout get() = findViewById(R.id.ll_no_camera_self)!!
val Activity.tv_calling_time: TextView get() = findViewById(R.id.tv_calling_time)!!
val Activity.tv_camera: TextView get() = findViewById(R.id.tv_camera)!!
val Activity.tv_device_name: TextView get() = findViewById(R.id.tv_device_name)!!
val Activity.tv_microphone: TextView get() = findViewById(R.id.tv_microphone)!!
val Activity.tv_self_nickname: TextView get() = findViewById(R.id.tv_self_nickname)!!
/**
 * tv_speaker, like every TextView accessor here, needs a TextView or a subclass of it in the
 * layout, or the read throws a ClassCastException.
 */
val Activity.tv_speaker: TextView get() = findViewById(R.id.tv_speaker)!!
