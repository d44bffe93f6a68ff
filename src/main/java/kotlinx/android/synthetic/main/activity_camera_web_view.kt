// The synthetic view properties that Kotlin Android Extensions generated for layout activity_camera_web_view.
package kotlinx.android.synthetic.main.activity_camera_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmevio.smartlife.R

/**
 * These are typed, uncached lookups into the activity's current content: each read calls
 * findViewById with the id of the same name and throws if that view is absent or of another type.
 */
val Activity.rl_bar_left: RelativeLayout get() = findViewById(R.id.rl_bar_left)!!
val Activity.tv_bar_title: TextView get() = findViewById(R.id.tv_bar_title)!!
val Activity.webView: WebView get() = findViewById(R.id.webView)!!
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)!!
