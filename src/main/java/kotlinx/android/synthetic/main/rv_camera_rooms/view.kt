// The synthetic view properties that Kotlin Android Extensions generated for layout rv_camera_rooms (the .view form).
package kotlinx.android.synthetic.main.rv_camera_rooms.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevio.smartlife.R

val View.ll_item: LinearLayout get() = findViewById(R.id.ll_item)!!
val View.tv_room_title: TextView get() = findViewById(R.id.tv_room_title)!!
val View.view_line: View get() = findViewById(R.id.view_line)!!
