/*
 * Builds a vertical tab item by inflating a layout into this RelativeLayout and exposing its
 * title, icon-font text, dot and image icon as public fields that callers fill and style.
 * setIconFont and setIconImage both toggle the same rv container, showing it for a value and
 * hiding it for null, so whichever runs last decides its visibility. updateFount swaps the
 * icon-font typeface only when it differs, and updateStyle applies sizes, colours, tint and
 * background in one pass.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Px;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.smart.baseuicomponents.R;
import com.tuya.smart.widget.TYSimpleDraweeView;

public class PagerTabVerticalView  extends RelativeLayout {
    public TextView mTitle;
    public TextView mIconFont;
    public ImageView mDot;
    public TYSimpleDraweeView mIcon;

    public RelativeLayout rv;

    /**
     * Typeface applied to mIconFont; it starts as the platform default and is replaced only
     * through updateFount.
     */
    public Typeface mFont = Typeface.DEFAULT;


    public PagerTabVerticalView(Context context) {
        super(context);
        initView(context);
    }

    public PagerTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // lookups below search this view's own tree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ty_base_ui_tab_layout_vertical_item, this);
        mTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mIconFont = (TextView) rootView.findViewById(R.id.tv_iconfont);
        mDot = (ImageView) rootView.findViewById(R.id.iv_dot);
        mIcon = (TYSimpleDraweeView) rootView.findViewById(R.id.icon);
        rv = (RelativeLayout) rootView.findViewById(R.id.rl_rv);
        // Applies the default typeface once, so the icon font has a known face before any
        // updateFount call.
        mIconFont.setTypeface(mFont);
    }

    public void hideDot() {
        // INVISIBLE rather than GONE keeps the dot's space, so hiding it does not shift
        // neighbouring views.
        mDot.setVisibility(View.INVISIBLE);
    }


    public void setIconFont(Spanned text) {
        if (text != null) {
            rv.setVisibility(View.VISIBLE);
            mIconFont.setText(text);
        } else {
            // Hiding rv here also hides anything setIconImage made visible, since both methods
            // toggle the same container.
            rv.setVisibility(View.GONE);
        }
    }

    public void setIconImage(Uri uri) {
        if (uri != null) {
            rv.setVisibility(View.VISIBLE);
            final ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .build();
            // The controller wraps the request built above, and assigning it to mIcon makes the
            // view load the image from uri.
            final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest)
                    .setAutoPlayAnimations(true)
                    .build();
            mIcon.setController(controller);
        } else {
            rv.setVisibility(View.GONE);
        }
    }


    public void setTitle(String title) {
        // A null or empty title leaves the title's current visibility and text unchanged.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    public void showDot() {
        mDot.setVisibility(View.VISIBLE);
    }

    public void updateFount(Typeface font) {
        // Calling equals on font requires a non-null argument; an equal typeface skips a redundant
        // setTypeface.
        if (!font.equals(mFont)) {
            mFont = font;
            if (mIconFont != null) {
                mIconFont.setTypeface(mFont);
            }
        }
    }


    /**
     * 更新Style
     */
    public void updateStyle(@Px float titleTextSize, int titleTextColor, int typeface, @Px float iconFontTextSize, boolean closeIconColorFilter, int bgColor) {

        // Sizes are raw pixels (COMPLEX_UNIT_PX), so callers pass converted values, e.g. 42f for
        // 14sp at density 3.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        mTitle.setTextColor(titleTextColor);
        // typeface is a style constant such as Typeface.BOLD, resolved to the default family in
        // that style.
        mTitle.setTypeface(Typeface.defaultFromStyle(typeface));

        mIconFont.setTextColor(titleTextColor);
        mIconFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconFontTextSize);

        // When true, the image is tinted with the title colour via SRC_IN, keeping only its alpha
        // shape; when false any earlier filter stays.
        if (closeIconColorFilter) {
            mIcon.setColorFilter(titleTextColor, PorterDuff.Mode.SRC_IN);
        }
        setBackgroundColor(bgColor);
    }
}
