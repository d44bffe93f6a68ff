/*
 * Butter Knife binding for EcgActivity. The constructor finds the required bt_back view, stores it
 * on the activity, and sends its clicks through a DebouncingOnClickListener to onClick. unbind
 * reverses this once and throws if it is called again.
 */
package com.health.topway;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EcgActivity_ViewBinding implements Unbinder {
  public EcgActivity target;

  public View backView;

  @UiThread
  public EcgActivity_ViewBinding(final EcgActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'onClick'");
    target.bt_back = Utils.castView(view, R.id.bt_back, "field 'bt_back'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EcgActivity target = this.target;
    // target is set to null below, so a second unbind call fails here instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_back = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
