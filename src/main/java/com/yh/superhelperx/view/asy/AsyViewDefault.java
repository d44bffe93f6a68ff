/*
 * Supplies the three overlays that AsyViewLayout places over its content: an empty-data message, a
 * tappable error message and a loading spinner. Each overlay is a full-size RelativeLayout that
 * wraps one centered child. The base class calls these factories lazily, once per overlay, and
 * scales the result before adding it. The inflater argument goes unused, because every view is
 * built in code.
 */
package com.yh.superhelperx.view.asy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yh.superhelperx.view.progress.WaitBackdropView;

public class AsyViewDefault extends AsyViewLayout {

    public AsyViewDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup createEmptyView(LayoutInflater inflater) {
        // The text fills its wrapper and centers itself, so the message sits in the middle
        // whatever size the wrapper ends up with.
        TextView empty = new TextView(getContext());
        LayoutParams contentParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        empty.setLayoutParams(contentParam);
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无数据");
        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The opaque white background hides the content view, because the overlay is added on top
        // of the content rather than replacing it.
        r.setBackgroundColor(Color.parseColor("#ffffff"));
        r.setGravity(Gravity.CENTER);
        r.addView(empty);
        return r;
    }

    @Override
    public ViewGroup createErrorView(LayoutInflater inflater) {
        TextView errorView = new TextView(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(param);
        errorView.setText("网络连接异常\n请点击重新加载");
        errorView.setGravity(Gravity.CENTER);
        // A tap anywhere on the message reloads the last Asy handed to this layout through
        // retry(). Nothing happens if no Asy has arrived yet.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        r.setBackgroundColor(Color.parseColor("#ffffff"));
        r.setGravity(Gravity.CENTER);
        r.addView(errorView);
        return r;
    }

    @Override
    public ViewGroup createLoadingView(LayoutInflater inflater) {
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(param);
        // Passing null still marks the wrapper clickable. Taps therefore land on the overlay and
        // do not reach the content behind it while loading.
        r.setOnClickListener(null);
        r.setGravity(Gravity.CENTER);
        r.addView(new WaitBackdropView(getContext()));
        return r;
    }

}
