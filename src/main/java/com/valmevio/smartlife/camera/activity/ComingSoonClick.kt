/*
 * Click handler for unimplemented entries; it ignores the clicked layout and only shows a toast.
 */
package com.valmevio.smartlife.camera.activity

import android.widget.LinearLayout
import com.yh.superhelperx.util.UtilToast

object ComingSoonClick: Function1<LinearLayout,Unit> {
    override fun invoke(p1: LinearLayout) {
        UtilToast.show("敬请期待")
    }
}
