// The synthetic view properties that Kotlin Android Extensions generated for layout activity_ecg_details_activity.
package kotlinx.android.synthetic.main.activity_ecg_details_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.health.topway.utils.ecg.HealthDrawThreadPC80B
import com.valmevio.smartlife.R

val Activity.drawThreadPC80B_01: HealthDrawThreadPC80B get() = findViewById(R.id.drawThreadPC80B_01)!!
val Activity.rl_video_full_back: ImageView get() = findViewById(R.id.rl_video_full_back)!!
val Activity.rl_video_full_bar: RelativeLayout get() = findViewById(R.id.rl_video_full_bar)!!
