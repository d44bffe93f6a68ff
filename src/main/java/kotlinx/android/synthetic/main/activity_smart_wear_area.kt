// The synthetic view properties that Kotlin Android Extensions generated for layout activity_smart_wear_area.
package kotlinx.android.synthetic.main.activity_smart_wear_area

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.MapView
import com.valmevio.smartlife.R

/**
 * These are typed, uncached accessors for the smart wear area screen. Each read calls findViewById
 * with the id of the same name on the activity's current content and throws if the view is missing
 * or of another class.
 */
val Activity.et_area_name: EditText get() = findViewById(R.id.et_area_name)!!
val Activity.et_search_loc: EditText get() = findViewById(R.id.et_search_loc)!!
val Activity.ll_add_area: LinearLayout get() = findViewById(R.id.ll_add_area)!!
val Activity.ll_search: LinearLayout get() = findViewById(R.id.ll_search)!!
val Activity.ll_search_loc: LinearLayout get() = findViewById(R.id.ll_search_loc)!!
val Activity.ll_search_place: LinearLayout get() = findViewById(R.id.ll_search_place)!!
/**
 * mapView is declared with the same MapView type in the area, map and track packages, so each of
 * those screens finds its map by the same id.
 */
val Activity.mapView: MapView get() = findViewById(R.id.mapView)!!
val Activity.rl_area_list: RelativeLayout get() = findViewById(R.id.rl_area_list)!!
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.rl_distance_minus: RelativeLayout get() = findViewById(R.id.rl_distance_minus)!!
val Activity.rl_distance_plus: RelativeLayout get() = findViewById(R.id.rl_distance_plus)!!
val Activity.rv_safety_area: RecyclerView get() = findViewById(R.id.rv_safety_area)!!
val Activity.rv_search_loc: RecyclerView get() = findViewById(R.id.rv_search_loc)!!
/**
 * Reading sb_area_distance and tv_area_range repeatedly, for example inside a seek listener,
 * repeats both tree searches on each callback; holding them in locals avoids that.
 */
val Activity.sb_area_distance: SeekBar get() = findViewById(R.id.sb_area_distance)!!
val Activity.tv_add_area: TextView get() = findViewById(R.id.tv_add_area)!!
val Activity.tv_area_range: TextView get() = findViewById(R.id.tv_area_range)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.tv_create_area: TextView get() = findViewById(R.id.tv_create_area)!!
val Activity.tv_search_cancel: TextView get() = findViewById(R.id.tv_search_cancel)!!
val Activity.tv_search_confirm: TextView get() = findViewById(R.id.tv_search_confirm)!!
/**
 * Like every accessor here, this one gives no way to test for absence: a layout without this id
 * makes the read throw instead of returning null.
 */
val Activity.tv_search_place: TextView get() = findViewById(R.id.tv_search_place)!!
