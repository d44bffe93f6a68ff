/*
 * Shows a text message inside a bubble whose arrow can point left, top, right or bottom, set from
 * XML attributes or at runtime. Construction inflates the layout and looks up the message view and
 * the four arrow images. It then reads the direction and text from styled attributes and applies
 * both through the same setters callers use later. For each known direction exactly one arrow is
 * visible, and the direction also picks the text alignment.
 */
package com.tuya.smart.widget.common.popover

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.view.isVisible

import com.tuya.smart.uicommoncomponents.R
import com.tuya.smart.widget.TYImageView
import com.tuya.smart.widget.TYTextView

class TYCommonTextPopover @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ITYCommonTextPopover {

    /**
     * Direction codes accepted by setArrowDirection and by the arrow-direction XML attribute: 0 to
     * 3, in the order left, top, right, bottom.
     */
    companion object{
        val ARROW_DIRECTION_LEFT = 0
        val ARROW_DIRECTION_TOP = 1
        val ARROW_DIRECTION_RIGHT = 2
        val ARROW_DIRECTION_BOTTOM = 3
    }

    var mTvMsg: TYTextView? = null
    var mIvArrowLeft: TYImageView? = null
    var mIvArrowTop: TYImageView? = null
    var mIvArrowRight: TYImageView? = null
    var mIvArrowBottom: TYImageView? = null
    var mCpArrowDirection: Int = ARROW_DIRECTION_LEFT
    var mOptionContent: String? = null

    /**
     * The property initializers above run before this block, so the values set during init are not
     * reset to their defaults afterwards.
     */
    init {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context)?.inflate(R.layout.ty_common_text_popover_layout, this)
        mTvMsg = findViewById(R.id.tv_msg)
        mIvArrowLeft = findViewById(R.id.iv_arrow_left)
        mIvArrowTop = findViewById(R.id.iv_arrow_top)
        mIvArrowRight = findViewById(R.id.iv_arrow_right)
        mIvArrowBottom = findViewById(R.id.iv_arrow_bottom)
        // Without a context no attributes are read, and the defaults stay in place: a left arrow
        // and no text.
        context?.apply {
            val array = this.obtainStyledAttributes(
                attrs,
                R.styleable.TYCommonTextPopover,
                defStyleAttr,
                0)
            mCpArrowDirection = array.getInt(R.styleable.TYCommonTextPopover_ty_common_ctp_arrowDirection, ARROW_DIRECTION_LEFT)
            mOptionContent = array.getString(R.styleable.TYCommonTextPopover_ty_common_ctp_content)
            array.recycle()
        }
        initUI()
    }

    private fun initUI(){
        setArrowDirection(mCpArrowDirection)
        setContent(mOptionContent)
    }

    override fun setArrowDirection(direction: Int) {
        // The value is stored even when it matches no branch. For example, 4 changes no arrow or
        // alignment, so the previous look remains.
        mCpArrowDirection = direction
        if (mCpArrowDirection == ARROW_DIRECTION_LEFT) {
            mIvArrowLeft?.isVisible = true
            mIvArrowTop?.isVisible = false
            mIvArrowRight?.isVisible = false
            mIvArrowBottom?.isVisible = false
            mTvMsg?.gravity = Gravity.LEFT
        } else if (mCpArrowDirection == ARROW_DIRECTION_RIGHT) {
            mIvArrowLeft?.isVisible = false
            mIvArrowTop?.isVisible = false
            mIvArrowRight?.isVisible = true
            mIvArrowBottom?.isVisible = false
            mTvMsg?.gravity = Gravity.LEFT
        }else if (mCpArrowDirection == ARROW_DIRECTION_TOP) {
            mIvArrowLeft?.isVisible = false
            mIvArrowTop?.isVisible = true
            mIvArrowRight?.isVisible = false
            mIvArrowBottom?.isVisible = false
            mTvMsg?.gravity = Gravity.CENTER
        }else if (mCpArrowDirection == ARROW_DIRECTION_BOTTOM) {
            mIvArrowLeft?.isVisible = false
            mIvArrowTop?.isVisible = false
            mIvArrowRight?.isVisible = false
            mIvArrowBottom?.isVisible = true
            mTvMsg?.gravity = Gravity.CENTER
        }
    }

    override fun setContent(content: String?) {
        // A null content leaves the current text unchanged rather than clearing it.
        content?.let { mTvMsg?.text = it }
    }
}
