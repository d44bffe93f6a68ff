/*
 * Applies a theme configuration to a TYRadioButton: font size and style, text color, and compound
 * drawable size. setThemeId must be called with a non-empty id before loadConfig, or loadConfig
 * does nothing. Each attribute is applied only when its configured value is usable, so unset
 * values leave the view's current styling in place.
 */
package com.tuya.smart.widget.tyradiobutton;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;

import com.tuya.smart.TYThemeUtil;
import com.tuya.smart.api.ConfigLoadDelegate;
import com.tuya.smart.loader.UiConfigLoader;
import com.tuya.smart.utils.TYColorUtils;
import com.tuya.smart.utils.TYFontUtils;

public class TYRadioButtonDelegate implements ConfigLoadDelegate {
    public TYRadioButton mView;

    public TYRadioButtonBean mConfigBean;

    public String mTYThemeId;


    public TYRadioButtonDelegate(TYRadioButton view) {
        mView = view;
    }


    @Override
    public void loadConfig() {
        if (TextUtils.isEmpty(mTYThemeId) || mView == null) {
            return;
        }
        // The loaded bean is kept in mConfigBean; a null result means no attributes are touched.
        mConfigBean = UiConfigLoader.getConfig(mTYThemeId, TYRadioButtonBean.class);
        if (mConfigBean != null) {
            // Index 0 of the returned array is used as a text size in dip and index 1 as a
            // Typeface style; zero or less means unset.
            int[] fontInfo = TYFontUtils.getFont(mConfigBean.font);
            if (fontInfo[0] > 0) {
                mView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontInfo[0]);
            }
            if (fontInfo[1] != 0) {
                mView.setTypeface(Typeface.defaultFromStyle(fontInfo[1]), fontInfo[1]);
            }
            int color = TYColorUtils.getColor(mConfigBean.color);
            // A color of 0 is treated as not configured, so fully transparent black cannot be
            // applied through this path.
            if (color != 0) {
                mView.setTextColor(color);
            }
            // Only imageWidth gates the resize; imageHeight is converted as given, even if it is
            // 0. setDrawable runs after setDrawableSize so the new size is used.
            if (mConfigBean.imageWidth > 0) {
                int drawableWidth = TYThemeUtil.dp2px(mView.getContext(), mConfigBean.imageWidth);
                int drawableHeight = TYThemeUtil.dp2px(mView.getContext(), mConfigBean.imageHeight);
                mView.setDrawableSize(drawableWidth, drawableHeight);
                mView.setDrawable();
            }
        }
    }

    @Override
    public void setThemeId(String themeId) {
        mTYThemeId = themeId;
    }
}
