// The synthetic view properties that Kotlin Android Extensions generated for layout pop_video_definition (the .view forms).
package kotlinx.android.synthetic.main.pop_video_definition.view

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.R

val View.tv_definition_one: TextView get() = findViewById(R.id.tv_definition_one)!!
val View.tv_definition_two: TextView get() = findViewById(R.id.tv_definition_two)!!
