/*
 * Binds UserInfoActivity's views from a root view into the activity's fields. Clicks on the back
 * button, head image, submit, delete, add and both radio buttons all go to the activity's single
 * onClick method. The constructor looks up and wires each view, and unbind later undoes that work.
 * Views that carry a listener are also kept in this object's own fields, so unbind can still
 * detach the listeners after the activity's fields are cleared. unbind may be called at most once
 * per binding.
 */
package com.health.topway;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; a null value marks the binding as already cleared.
   */
  public UserInfoActivity target;

  /**
   * Clickable views are stored here, apart from the activity's fields, so unbind can still reach
   * them to remove their listeners after those fields are nulled.
   */
  public View btBackView;

  public View ivHeadView;

  public View btSubmitView;

  public View btDelView;

  public View btAddView;

  public View radio0View;

  public View radio1View;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting this description, when source has no view with the id, so a
    // layout without bt_back stops binding at this step.
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'onClick'");
    target.bt_back = Utils.castView(view, R.id.bt_back, "field 'bt_back'", RelativeLayout.class);
    btBackView = view;
    // The debouncing wrapper filters out clicks that arrive in quick succession and passes the
    // rest to onClick, which tells the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step, since no raw View needs to
    // be kept for unbind.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_user_list, "field 'gridView'", GridView.class);
    target.sv_scroll_view = Utils.findRequiredViewAsType(source, R.id.sv_scroll_view, "field 'sv_scroll_view'", HorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'onClick'");
    target.iv_head = Utils.castView(view, R.id.iv_head, "field 'iv_head'", ImageView.class);
    ivHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_age = Utils.findRequiredViewAsType(source, R.id.et_age, "field 'et_age'", EditText.class);
    target.et_height = Utils.findRequiredViewAsType(source, R.id.et_height, "field 'et_height'", EditText.class);
    target.et_weight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'et_weight'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'onClick'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_del, "field 'bt_del' and method 'onClick'");
    target.bt_del = Utils.castView(view, R.id.bt_del, "field 'bt_del'", Button.class);
    btDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_add, "field 'bt_add' and method 'onClick'");
    target.bt_add = Utils.castView(view, R.id.bt_add, "field 'bt_add'", Button.class);
    btAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The group itself gets no listener; only radio_0 and radio_1 report clicks.
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.radio_0, "field 'radio_0' and method 'onClick'");
    target.radio_0 = Utils.castView(view, R.id.radio_0, "field 'radio_0'", RadioButton.class);
    radio0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_1, "field 'radio_1' and method 'onClick'");
    target.radio_1 = Utils.castView(view, R.id.radio_1, "field 'radio_1'", RadioButton.class);
    radio1View = view;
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
    UserInfoActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeated call fails at the check above
    // rather than partway through.
    this.target = null;

    // Once these fields are nulled, any later use of them in the activity sees null.
    target.bt_back = null;
    target.gridView = null;
    target.sv_scroll_view = null;
    target.iv_head = null;
    target.et_name = null;
    target.et_age = null;
    target.et_height = null;
    target.et_weight = null;
    target.bt_submit = null;
    target.bt_del = null;
    target.bt_add = null;
    target.radio_group = null;
    target.radio_0 = null;
    target.radio_1 = null;

    // Listeners are removed through the separately stored views, which drops each anonymous
    // listener's reference to the activity.
    btBackView.setOnClickListener(null);
    btBackView = null;
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
    btDelView.setOnClickListener(null);
    btDelView = null;
    btAddView.setOnClickListener(null);
    btAddView = null;
    radio0View.setOnClickListener(null);
    radio0View = null;
    radio1View.setOnClickListener(null);
    radio1View = null;
  }
}
