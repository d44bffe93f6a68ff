/*
 * Builds a horizontal tab item: a layout is inflated into this RelativeLayout and its title,
 * icon-font text, dot and image icon are kept as public fields for callers to fill and style.
 * Setting an icon font or image shows the rv container and, when the title is already visible,
 * pushes the title down with a 6dp top margin, so setTitle must run first for that spacing to
 * apply. updateStyle sizes and colours both texts, may tint the icon, and gives the title a
 * filled, rounded background with padding.
 */
package com.tuya.smart.widget.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Px;

import com.tuya.smart.TYThemeUtil;
import com.tuya.smart.baseuicomponents.R;
import com.tuya.smart.widget.TYTextView;

public class PagerTabView extends RelativeLayout {
    public TYTextView mTitle;//标题
    public TextView mIconfont;//iconfont
    public ImageView mDot;//小圆点
    public ImageView mIcon;//图标

    public RelativeLayout rv;
    /**
     * Kept for converting the title's 6dp top margin to pixels.
     */
    public Context mContext;

    public Typeface mFont = Typeface.DEFAULT;

    public PagerTabView(Context context) {
        super(context);
        initView(context);
    }

    public PagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ty_base_ui_tab_layout_horizontal_item, this);
        mTitle = (TYTextView) rootView.findViewById(R.id.tv_title);
        mIconfont = (TextView) rootView.findViewById(R.id.tv_iconfont);
        mDot = (ImageView) rootView.findViewById(R.id.iv_dot);
        mIcon = (ImageView) rootView.findViewById(R.id.icon);
        rv = (RelativeLayout) rootView.findViewById(R.id.rl_rv);
        // Applies the default typeface once, before any updateFount call replaces it.
        mIconfont.setTypeface(mFont);
    }

    public void hideDot() {
        mDot.setVisibility(View.INVISIBLE);
    }

    public void goneDot() {
        // Unlike hideDot, GONE also frees the dot's space in the layout.
        mDot.setVisibility(View.GONE);
    }

    public void setIconFont(Spanned text) {
        // A null text changes nothing here; rv and the title margin keep their current state.
        if (text != null) {
            rv.setVisibility(View.VISIBLE);
            mIconfont.setText(text);


            // The margin is added only when the title is already showing; a title shown later by
            // setTitle gets no extra spacing.
            if (mTitle.getVisibility() == View.VISIBLE) {
                // The cast requires the title's parent to be a LinearLayout; any other parent
                // would throw ClassCastException.
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mTitle.getLayoutParams(); //取控件textView当前的布局参数
                // 6dp converted to pixels for this context, e.g. 18px at density 3.
                linearParams.topMargin = TYThemeUtil.dp2px(mContext, 6);
                mTitle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }
    }

    public void setIconImage(Uri uri) {
        if (uri != null) {
            rv.setVisibility(View.VISIBLE);
            // Loads the image through ImageView.setImageURI; a null uri leaves the current image
            // and rv unchanged.
            mIcon.setImageURI(uri);
            if (mTitle.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mTitle.getLayoutParams(); //取控件textView当前的布局参数
                linearParams.topMargin = TYThemeUtil.dp2px(mContext, 6);
                mTitle.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            }
        }
    }


    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    public void showDot() {
        mDot.setVisibility(View.VISIBLE);
    }

    public void updateFount(Typeface font) {
        // font must be non-null because equals is called on it; an equal typeface skips the
        // update.
        if (!font.equals(mFont)) {
            mFont = font;
            if (mIconfont != null) {
                mIconfont.setTypeface(mFont);
            }
        }
    }


    /**
     * 更新Style
     */
    public void updateStyle(@Px float titleTextSize, int titleTextColor, int typeface, @Px float iconFontTextSize, boolean closeIconColorFilter, int titleFillColor, float cornerRadius, float hPadding, float vPadding) {

        // Sizes are raw pixels, so callers pass already-converted values.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitle.setTextColor(titleTextColor);
        mTitle.setTypeface(Typeface.defaultFromStyle(typeface));

        mIconfont.setTextColor(titleTextColor);
        mIconfont.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconFontTextSize);

        if (closeIconColorFilter) {

            // Tints the icon with the title colour using SRC_IN, so only the image's alpha shape
            // keeps showing.
            mIcon.setColorFilter(titleTextColor, PorterDuff.Mode.SRC_IN);
        }
        // These TYTextView calls style the title's own background, with the corner radius given in
        // pixels.
        mTitle.setFillColor(titleFillColor);
        mTitle.setCornerRadiusInPx(cornerRadius);
        // Float paddings are truncated to whole pixels, e.g. 7.9f becomes 7, and the same values
        // are used on both sides of each axis.
        mTitle.setPadding((int) hPadding, (int) vPadding, (int) hPadding, (int) vPadding);
    }
}
