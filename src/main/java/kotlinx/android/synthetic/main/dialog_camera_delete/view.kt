// The synthetic view properties that Kotlin Android Extensions generated for layout dialog_camera_delete (the .view forms).
package kotlinx.android.synthetic.main.dialog_camera_delete.view

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.R

val View.tv_camera_delete_cancel: TextView get() = findViewById(R.id.tv_camera_delete_cancel)!!
val View.tv_camera_delete_confirm: TextView get() = findViewById(R.id.tv_camera_delete_confirm)!!
