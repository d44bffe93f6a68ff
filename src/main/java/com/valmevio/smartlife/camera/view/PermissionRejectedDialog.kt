/*
 * Shows a full-screen prompt naming a rejected permission as soon as it is constructed, and
 * reports the user's choice through the optional callback. Both buttons dismiss the dialog first
 * and then call the listener, with false for cancel and true for confirm, so callers never need to
 * call show() themselves.
 */
package com.valmevio.smartlife.camera.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick
import com.valmevio.smartlife.view.FullScreenDialog
import com.yh.superhelperx.scale.ScaleScreenHelperFactory

/**
 * 权限被拒绝后的提示弹窗
 */
class PermissionRejectedDialog(
    context: Context?,
    permissionName: String,
    onResultListener: ((agree: Boolean) -> Unit)? = null
) :
    FullScreenDialog(context) {

    init {
        val contentView =
            View.inflate(context, R.layout.dialog_permission_rejected, null)
        setContentView(ScaleScreenHelperFactory.getInstance().loadView(contentView as ViewGroup))
        setSize(-1, -2)
        // An outside tap cannot close the dialog, so from the screen a choice comes through the
        // two buttons.
        setCanceledOnTouchOutside(false)
        val tvMessage = contentView.findViewById<TextView>(R.id.tv_permission_message)
        // The permission name is shown as given and is the whole message text.
        tvMessage.text = permissionName

        val tvCancel = contentView.findViewById<TextView>(R.id.tv_permission_cancel)
        tvCancel.singleClick {
            dismiss()
            onResultListener?.invoke(false)
        }

        val tvConfirm = contentView.findViewById<TextView>(R.id.tv_permission_confirm)
        tvConfirm.singleClick {
            dismiss()
            onResultListener?.invoke(true)
        }

        // Runs last, after both listeners are attached, so constructing the dialog is enough to
        // display it.
        show()
    }

}
