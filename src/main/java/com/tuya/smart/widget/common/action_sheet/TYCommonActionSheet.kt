/*
 * Builds and shows a bottom-anchored dialog that lists text options, or the rows of a
 * caller-supplied adapter, under an optional title or custom title view and above a cancel button.
 * The Builder collects settings, and create() copies them into a sheet through the secondary
 * constructor. show() builds the Dialog on first use and reuses it afterwards. Picking a row calls
 * onSelectListener and then dismisses the dialog. The cancel button, a tap on the area around the
 * card, or the back key cancels the dialog, which calls onCancelListener.
 */
package com.tuya.smart.widget.common.action_sheet

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.TYThemeUtil
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.config.type.DimenType
import com.tuya.smart.theme.config.util.ColorUtil
import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYButton
import com.tuya.smart.widget.TYTextView
import com.tuya.smart.widget.common.action_sheet.api.ITYCommonActionSheet

/**
 * @description:
 * 公共的底部弹窗
 * 根据TY标准进行了封装，开发者您只需要使用 [TYCommonActionSheet.Builder] 即可创建一个标准的底部弹窗
 */
class TYCommonActionSheet(val context: Context) : ITYCommonActionSheet {

    class Builder(val context: Context) {
        internal var title: CharSequence? = null
        internal var titleView: View? = null
        internal var options: List<CharSequence> = listOf()
        internal var cancelButtonText: CharSequence? = null
        internal var onSelectListener: ITYCommonActionSheet.OnSelectListener? = null
        internal var onCancelListener: ITYCommonActionSheet.OnCancelListener? = null
        /**
         * When set, this adapter supplies the rows, and options and onSelectListener are not used
         * to build them.
         */
        internal var customOptionsAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null

        @JvmOverloads
        fun setOptions(options: List<CharSequence>, onSelectListener: ITYCommonActionSheet.OnSelectListener? = null): Builder {
            this.options = options
            this.onSelectListener = onSelectListener
            return this
        }

        fun setCustomOptionsAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?): Builder {
            this.customOptionsAdapter = adapter
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setTitleView(view: View?): Builder {
            this.titleView = view
            return this
        }

        fun setTitle(@StringRes titleResId: Int): Builder {
            this.title = context.getText(titleResId)
            return this
        }

        /**
         * 设置取消按钮文本
         */
        fun setCancelButton(text: CharSequence?): Builder {
            this.cancelButtonText = text
            return this
        }

        fun setCancelButton(text: CharSequence?, onCancelListener: ITYCommonActionSheet.OnCancelListener): Builder {
            this.cancelButtonText = text
            this.onCancelListener = onCancelListener
            return this
        }

        /**
         * Calling this with no argument clears any listener set earlier, including one passed to
         * setCancelButton.
         */
        fun setOnCancelListener(onCancelListener: ITYCommonActionSheet.OnCancelListener? = null): Builder {
            this.onCancelListener = onCancelListener
            return this
        }

        /**
         * 大多数情况你不需要调用这个方法，返回值通常用于和[cancel]一起使用
         */
        fun create(): TYCommonActionSheet {
            // Every call returns a new sheet with its own dialog.
            return TYCommonActionSheet(this)
        }

        fun show() {
            // The sheet built here is not returned, so the caller cannot cancel it from code.
            this.create().show()
        }
    }

    override var title: CharSequence? = null
    override var titleView: View? = null
    override var options: List<CharSequence> = listOf()
    override var cancelButtonText: CharSequence? = null
    override var onSelectListener: ITYCommonActionSheet.OnSelectListener? = null
    override var onCancelListener: ITYCommonActionSheet.OnCancelListener? = null
    override var customOptionsAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
    /**
     * Stays null until the first show(). Title, options, adapter and cancel text are read only
     * when the dialog is built, so changing them after the first show() has no visible effect.
     */
    private var dialog: Dialog? = null

    constructor(builder: Builder) : this(builder.context) {
        this.title = builder.title
        this.titleView = builder.titleView
        this.options = builder.options
        this.customOptionsAdapter = builder.customOptionsAdapter
        this.cancelButtonText = builder.cancelButtonText
        this.onSelectListener = builder.onSelectListener
        this.onCancelListener = builder.onCancelListener
    }

    private fun createDialog(): Dialog {
        val context = context
        val dialog = Dialog(context)
        val contentView = View.inflate(context, R.layout.ty_common_actionsheet_content_layout, null)

        dialog.setContentView(contentView)

        // Height shared by the title row and the cancel button: T6 text height plus 32dp padding
        val squareHeight = TYThemeUtil.dp2px(context, TyTheme.getDimen("T6.h") + 32f)

        val titleView = contentView.findViewById<TYTextView>(R.id.titleView)

        // A custom title view takes precedence over the text title, and the built-in title row is
        // hidden.
        if (this.titleView == null) {
            if (title.isNullOrEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
                titleView.text = title
            }
            // The height is applied even when the row is GONE, so it only matters when a title is
            // shown.
            titleView.layoutParams = titleView.layoutParams.also { it.height = squareHeight }
        } else {
            titleView.visibility = View.GONE
            val contentLayout: LinearLayout = contentView.findViewById(R.id.contentLayout)
            // The custom view gets MATCH_PARENT width and WRAP_CONTENT height only when it has no
            // layout params; params the caller set are kept.
            if (this.titleView!!.layoutParams == null) {
                this.titleView!!.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Index 0 places the custom title above everything else in contentLayout.
            (this.titleView!!.parent as? ViewGroup)?.removeView(this.titleView)
            contentLayout.addView(this.titleView, 0)
        }
        val optionsView = contentView.findViewById<RecyclerView>(R.id.optionsView)

        optionsView.layoutManager = LinearLayoutManager(context)
        optionsView.addItemDecoration(OptionDivider(context))
        if (customOptionsAdapter != null) {
            optionsView.adapter = customOptionsAdapter
        } else {
            val adapter = OptionsAdapter(context, options)
            // The listener gets the position and the matching text from options, then the dialog
            // is dismissed. Dismissing does not fire the dialog's cancel listener.
            adapter.onItemClickListener = { position ->
                onSelectListener?.onSelect(this, position, options[position])
                dialog.dismiss()
            }
            optionsView.adapter = adapter
        }
        val cancelButton = contentView.findViewById<TYButton>(R.id.cancelButton)
        // A null or empty text keeps the button text defined in the layout.
        if (!this.cancelButtonText.isNullOrEmpty()) {
            cancelButton.text = cancelButtonText
        }
        // Going through cancel() makes the dialog report a cancel, so onCancelListener runs.
        cancelButton.setOnClickListener { cancel() }

        cancelButton.layoutParams = cancelButton.layoutParams.also { it.height = squareHeight }

        val layoutParams = contentView.layoutParams as FrameLayout.LayoutParams
        // The width is the smaller of 351dp and the screen width minus a P3 margin on each side.
        // For example, on a 1080px screen at density 3 with P3 at 16dp, 1053px loses to 1080 − 96
        // = 984px.
        layoutParams.width = minOf(TYThemeUtil.dp2px(context, 351f),
            context.resources.displayMetrics.widthPixels - 2 * TYThemeUtil.dp2px(context, TyTheme.getDimen(DimenType.P3)))
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // This bottom margin lifts the card by P3 above the bottom of the screen.
        layoutParams.bottomMargin = TYThemeUtil.dp2px(context, TyTheme.getDimen(DimenType.P3))

        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        contentView.layoutParams = layoutParams

        (contentView.parent as? ViewGroup)?.run {
            val parentLayoutParams = this.layoutParams
            // The container around the card is given two thirds of the screen height, for example
            // 2400px becomes 1600px. Multiplying before dividing keeps the integer result exact.
            parentLayoutParams.height = context.resources.displayMetrics.heightPixels * 2 / 3
            this.layoutParams = parentLayoutParams
            // A tap on this container outside the card cancels the sheet.
            this.setOnClickListener { cancel() }
        }
        // This fires for the back key, for taps outside the card and for cancel(), but not for the
        // dismiss that follows a selection.
        dialog.setOnCancelListener {
            onCancelListener?.onCancel(this)
        }
        dialog.window?.run {
            val dialogLayoutParams = attributes
            dialogLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialogLayoutParams.gravity = Gravity.BOTTOM
            dialogLayoutParams.windowAnimations = R.style.TYCommonActionSheetAnimation
            // The dim strength is the alpha of the theme's B1 n8 color, scaled from 0–255 to 0–1.
            // For example, an alpha of 128 gives about 0.5.
            dialogLayoutParams.dimAmount = ColorUtil.alpha(TyTheme.B1().n8)
                .toFloat() / 255

            attributes = dialogLayoutParams

            // A transparent window with no decor padding lets the card's own width and margin
            // decide where it sits.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }

    override fun cancel() {
        dialog?.cancel()
    }

    override fun show() {
        // The dialog is created only once, so repeated show() calls reuse the same instance.
        if (dialog == null) {
            dialog = createDialog()
        }
        dialog?.show()
    }
}
