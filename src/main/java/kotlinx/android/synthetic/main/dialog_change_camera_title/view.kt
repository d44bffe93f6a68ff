// The synthetic view properties that Kotlin Android Extensions generated for layout dialog_change_camera_title (the .view forms).
package kotlinx.android.synthetic.main.dialog_change_camera_title.view

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.R

val View.tv_camera_title_cancel: TextView get() = findViewById(R.id.tv_camera_title_cancel)!!
val View.tv_camera_title_confirm: TextView get() = findViewById(R.id.tv_camera_title_confirm)!!
