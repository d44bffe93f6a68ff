// The synthetic view properties that Kotlin Android Extensions generated for layout activity_smart_wear_map.
package kotlinx.android.synthetic.main.activity_smart_wear_map

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.valmevio.smartlife.R

/**
 * These are typed accessors for the smart wear map screen. Each read repeats a findViewById on the
 * activity's current content and asserts a non-null view of the declared type.
 */
val Activity.ll_loc_refresh: LinearLayout get() = findViewById(R.id.ll_loc_refresh)!!
val Activity.ll_map_area: LinearLayout get() = findViewById(R.id.ll_map_area)!!
val Activity.ll_map_model: LinearLayout get() = findViewById(R.id.ll_map_model)!!
val Activity.ll_map_track: LinearLayout get() = findViewById(R.id.ll_map_track)!!
val Activity.ll_map_type: LinearLayout get() = findViewById(R.id.ll_map_type)!!
val Activity.mapView: MapView get() = findViewById(R.id.mapView)!!
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_device_power: TextView get() = findViewById(R.id.tv_device_power)!!
/**
 * tv_loc_address, tv_loc_time, tv_loc_title and tv_loc_type share their ids and the TextView type
 * with the track package, so either import resolves them the same way.
 */
val Activity.tv_loc_address: TextView get() = findViewById(R.id.tv_loc_address)!!
val Activity.tv_loc_name: TextView get() = findViewById(R.id.tv_loc_name)!!
val Activity.tv_loc_time: TextView get() = findViewById(R.id.tv_loc_time)!!
val Activity.tv_loc_title: TextView get() = findViewById(R.id.tv_loc_title)!!
val Activity.tv_loc_type: TextView get() = findViewById(R.id.tv_loc_type)!!
/**
 * view_electricity is typed only as View, so its read never fails the cast; only a missing id
 * makes it throw.
 */
val Activity.view_electricity: View get() = findViewById(R.id.view_electricity)!!
