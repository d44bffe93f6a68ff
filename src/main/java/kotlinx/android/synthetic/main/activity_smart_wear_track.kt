// The synthetic view properties that Kotlin Android Extensions generated for layout activity_smart_wear_track.
package kotlinx.android.synthetic.main.activity_smart_wear_track

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.valmevio.smartlife.R

/**
 * These are typed accessors for the smart wear track screen. Each read searches the activity's
 * current content for the id of the same name, casts the view to the declared type and throws if
 * nothing is found.
 */
val Activity.ll_loc_info: LinearLayout get() = findViewById(R.id.ll_loc_info)!!
val Activity.mapView: MapView get() = findViewById(R.id.mapView)!!
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.rl_last_marker: RelativeLayout get() = findViewById(R.id.rl_last_marker)!!
val Activity.rl_next_marker: RelativeLayout get() = findViewById(R.id.rl_next_marker)!!
/**
 * sb_track_marker returns the SeekBar itself, so listeners and progress set through one read stay
 * on the view for later reads.
 */
val Activity.sb_track_marker: SeekBar get() = findViewById(R.id.sb_track_marker)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_loc_address: TextView get() = findViewById(R.id.tv_loc_address)!!
val Activity.tv_loc_time: TextView get() = findViewById(R.id.tv_loc_time)!!
val Activity.tv_loc_title: TextView get() = findViewById(R.id.tv_loc_title)!!
val Activity.tv_loc_type: TextView get() = findViewById(R.id.tv_loc_type)!!
val Activity.tv_track_after: TextView get() = findViewById(R.id.tv_track_after)!!
val Activity.tv_track_before: TextView get() = findViewById(R.id.tv_track_before)!!
/**
 * tv_track_after, tv_track_before and tv_track_current appear only in this package, so code that
 * uses them must import it.
 */
val Activity.tv_track_current: TextView get() = findViewById(R.id.tv_track_current)!!
