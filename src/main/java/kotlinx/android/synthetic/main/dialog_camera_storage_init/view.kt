// The synthetic view properties that Kotlin Android Extensions generated for layout dialog_camera_storage_init (the .view forms).
package kotlinx.android.synthetic.main.dialog_camera_storage_init.view

import android.view.View
import android.widget.TextView
import com.valmevio.smartlife.R

val View.tv_camera_storage_cancel: TextView get() = findViewById(R.id.tv_camera_storage_cancel)!!
val View.tv_camera_storage_init: TextView get() = findViewById(R.id.tv_camera_storage_init)!!
val View.tv_storage_message: TextView get() = findViewById(R.id.tv_storage_message)!!
