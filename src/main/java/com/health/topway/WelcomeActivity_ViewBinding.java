/*
 * Binds WelcomeActivity's back button and result text view from a root view. Back-button clicks
 * pass through a debouncing listener to the activity's onClick. unbind clears both fields and the
 * listener, and throws if it is called a second time.
 */
package com.health.topway;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  public WelcomeActivity target;

  public View btBackView;

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'onClick'");
    target.bt_back = Utils.castView(view, R.id.bt_back, "field 'bt_back'", Button.class);
    // Kept so unbind can remove the click listener after the activity's bt_back field has been
    // nulled.
    btBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // target is null only after an earlier unbind, so this check makes a repeated call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_back = null;
    target.tv_result = null;

    btBackView.setOnClickListener(null);
    btBackView = null;
  }
}
