// The synthetic view properties that Kotlin Android Extensions generated for layout activity_ezviz_camera_play_back.
package kotlinx.android.synthetic.main.activity_ezviz_camera_play_back

import android.app.Activity
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valmevio.smartlife.R

/**
 * These getters give an Activity typed views of the playback screen. Each read looks up the id of
 * the same name in the activity's current content, casts the result to the declared type and
 * throws when the view is absent.
 */
val Activity.camera_video_view: TextureView get() = findViewById(R.id.camera_video_view)!!
val Activity.fl_video_container: FrameLayout get() = findViewById(R.id.fl_video_container)!!
val Activity.img_bar_right: ImageView get() = findViewById(R.id.img_bar_right)!!
val Activity.img_video_orientation: ImageView get() = findViewById(R.id.img_video_orientation)!!
val Activity.img_video_pause: ImageView get() = findViewById(R.id.img_video_pause)!!
val Activity.ll_playback_empty: LinearLayout get() = findViewById(R.id.ll_playback_empty)!!
val Activity.ll_title_bar: LinearLayout get() = findViewById(R.id.ll_title_bar)!!
val Activity.ll_video_controller: LinearLayout get() = findViewById(R.id.ll_video_controller)!!
val Activity.ll_video_record: LinearLayout get() = findViewById(R.id.ll_video_record)!!
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.rl_bar_right: RelativeLayout get() = findViewById(R.id.rl_bar_right)!!
val Activity.rl_video_full: RelativeLayout get() = findViewById(R.id.rl_video_full)!!
/**
 * rl_video_full_back is a RelativeLayout here but an ImageView in the
 * activity_ecg_details_activity package. The import chooses the type, and a mismatch with the
 * layout fails at the first read.
 */
val Activity.rl_video_full_back: RelativeLayout get() = findViewById(R.id.rl_video_full_back)!!
val Activity.rl_video_full_bar: RelativeLayout get() = findViewById(R.id.rl_video_full_bar)!!
val Activity.rl_video_next: RelativeLayout get() = findViewById(R.id.rl_video_next)!!
/**
 * rv_camera_play_back returns the view itself, so an adapter set on it persists across reads even
 * though each read repeats the lookup.
 */
val Activity.rv_camera_play_back: RecyclerView get() = findViewById(R.id.rv_camera_play_back)!!
val Activity.sb_progress: SeekBar get() = findViewById(R.id.sb_progress)!!
/**
 * SmartRefreshLayout comes from an imported refresh library; the cast requires the view with this
 * id to be that class or a subclass of it.
 */
val Activity.sr_refresh: SmartRefreshLayout get() = findViewById(R.id.sr_refresh)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_current_time: TextView get() = findViewById(R.id.tv_current_time)!!
val Activity.tv_select_time: TextView get() = findViewById(R.id.tv_select_time)!!
val Activity.tv_total_time: TextView get() = findViewById(R.id.tv_total_time)!!
val Activity.tv_video_full_title: TextView get() = findViewById(R.id.tv_video_full_title)!!
val Activity.tv_video_num: TextView get() = findViewById(R.id.tv_video_num)!!
