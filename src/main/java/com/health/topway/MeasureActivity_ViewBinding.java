/*
 * Butter Knife binding for MeasureActivity. The constructor looks up every required view in source
 * and assigns each to its field on the activity. It gives the eleven clickable views a
 * DebouncingOnClickListener that forwards to the single target.onClick, which must tell them apart
 * by the view it is given. The clickable views are also kept in the View fields below so that
 * unbind can remove their listeners. unbind may run only once: it clears the target, nulls every
 * bound field, then detaches and drops each listener.
 */
package com.health.topway;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MeasureActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and checks it to refuse a second call.
   */
  public MeasureActivity target;

  /**
   * Kept as plain View references so unbind can detach their listeners after the typed fields on
   * the activity have been nulled.
   */
  public View backView;

  public View stopView;

  public View temperatureView;

  public View pressureView;

  public View oxygenView;

  public View bodyFatView;

  public View bloodSugarView;

  public View uricAcidView;

  public View cholesterolView;

  public View ecgView;

  public View bloodLipidsView;

  /**
   * Every lookup is required: if an id is missing from source or has the wrong widget type, the
   * Utils call throws and the binding is left unfinished.
   */
  @UiThread
  public MeasureActivity_ViewBinding(final MeasureActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.bt_back, "field 'bt_back' and method 'onClick'");
    target.bt_back = Utils.castView(view, R.id.bt_back, "field 'bt_back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // gridView and the views bound after the last button get no listener, so they have no matching
    // View field for unbind.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_user_list, "field 'gridView'", GridView.class);
    // Each button below follows the same pattern: find it, cast it to Button, remember the view,
    // attach a listener that calls the shared onClick.
    view = Utils.findRequiredView(source, R.id.bt_stop, "field 'bt_stop' and method 'onClick'");
    target.bt_stop = Utils.castView(view, R.id.bt_stop, "field 'bt_stop'", Button.class);
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_temperature, "field 'bt_temperature' and method 'onClick'");
    target.bt_temperature = Utils.castView(view, R.id.bt_temperature, "field 'bt_temperature'", Button.class);
    temperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pressure, "field 'bt_pressure' and method 'onClick'");
    target.bt_pressure = Utils.castView(view, R.id.bt_pressure, "field 'bt_pressure'", Button.class);
    pressureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_oxygen, "field 'bt_oxygen' and method 'onClick'");
    target.bt_oxygen = Utils.castView(view, R.id.bt_oxygen, "field 'bt_oxygen'", Button.class);
    oxygenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_body_fat, "field 'bt_body_fat' and method 'onClick'");
    target.bt_body_fat = Utils.castView(view, R.id.bt_body_fat, "field 'bt_body_fat'", Button.class);
    bodyFatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_blood_sugar, "field 'bt_blood_sugar' and method 'onClick'");
    target.bt_blood_sugar = Utils.castView(view, R.id.bt_blood_sugar, "field 'bt_blood_sugar'", Button.class);
    bloodSugarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_uric_acid, "field 'bt_uric_acid' and method 'onClick'");
    target.bt_uric_acid = Utils.castView(view, R.id.bt_uric_acid, "field 'bt_uric_acid'", Button.class);
    uricAcidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cholesterol, "field 'bt_cholesterol' and method 'onClick'");
    target.bt_cholesterol = Utils.castView(view, R.id.bt_cholesterol, "field 'bt_cholesterol'", Button.class);
    cholesterolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bt_ecg forwards to onClick like the others; how each button is handled is decided in
    // MeasureActivity.onClick.
    view = Utils.findRequiredView(source, R.id.bt_ecg, "field 'bt_ecg' and method 'onClick'");
    target.bt_ecg = Utils.castView(view, R.id.bt_ecg, "field 'bt_ecg'", Button.class);
    ecgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_blood_lipids, "field 'bt_blood_lipids' and method 'onClick'");
    target.bt_blood_lipids = Utils.castView(view, R.id.bt_blood_lipids, "field 'bt_blood_lipids'", Button.class);
    bloodLipidsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only found and cast; a layout that gives one of these ids to another widget
    // class makes the cast throw.
    target.rl_child = Utils.findRequiredViewAsType(source, R.id.rl_child, "field 'rl_child'", RelativeLayout.class);
    target.tv_current_user = Utils.findRequiredViewAsType(source, R.id.tv_current_user, "field 'tv_current_user'", TextView.class);
    target.tv_item_name = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tv_item_name'", TextView.class);
    target.tv_connect_tips = Utils.findRequiredViewAsType(source, R.id.tv_connect_tips, "field 'tv_connect_tips'", TextView.class);
    target.sv_scroll_view = Utils.findRequiredViewAsType(source, R.id.sv_scroll_view, "field 'sv_scroll_view'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before the field is cleared, so the activity's fields can
    // still be nulled below.
    MeasureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its references to the views of this layout.
    target.bt_back = null;
    target.gridView = null;
    target.bt_stop = null;
    target.bt_temperature = null;
    target.bt_pressure = null;
    target.bt_oxygen = null;
    target.bt_body_fat = null;
    target.bt_blood_sugar = null;
    target.bt_uric_acid = null;
    target.bt_cholesterol = null;
    target.bt_ecg = null;
    target.bt_blood_lipids = null;
    target.rl_child = null;
    target.tv_current_user = null;
    target.tv_item_name = null;
    target.tv_connect_tips = null;
    target.sv_scroll_view = null;

    // Each listener is removed and its view reference dropped, in the order the constructor bound
    // them.
    backView.setOnClickListener(null);
    backView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    temperatureView.setOnClickListener(null);
    temperatureView = null;
    pressureView.setOnClickListener(null);
    pressureView = null;
    oxygenView.setOnClickListener(null);
    oxygenView = null;
    bodyFatView.setOnClickListener(null);
    bodyFatView = null;
    bloodSugarView.setOnClickListener(null);
    bloodSugarView = null;
    uricAcidView.setOnClickListener(null);
    uricAcidView = null;
    cholesterolView.setOnClickListener(null);
    cholesterolView = null;
    ecgView.setOnClickListener(null);
    ecgView = null;
    bloodLipidsView.setOnClickListener(null);
    bloodLipidsView = null;
  }
}
