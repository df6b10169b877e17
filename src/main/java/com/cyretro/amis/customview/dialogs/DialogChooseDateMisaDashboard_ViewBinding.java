package com.cyretro.amis.customview.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.widgets.WheelMonthPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;

import vn.com.cyretro.ml.amis.R;

/**
 * Binds each annotated field to its view by id. A missing view or a wrong type fails inside
 * findRequiredViewAsType when this binding is constructed.
 */
public class DialogChooseDateMisaDashboard_ViewBinding implements Unbinder {
  private DialogChooseDateMisaDashboard target;

  @UiThread
  public DialogChooseDateMisaDashboard_ViewBinding(DialogChooseDateMisaDashboard target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.lnFromTo = Utils.findRequiredViewAsType(source, R.id.lnFromTo, "field 'lnFromTo'", LinearLayout.class);
    target.wheelMonth = Utils.findRequiredViewAsType(source, R.id.wheelMonth, "field 'wheelMonth'", WheelMonthPicker.class);
    target.wheelYear = Utils.findRequiredViewAsType(source, R.id.wheelYear, "field 'wheelYear'", WheelYearPicker.class);
    target.wheelOnlyYear = Utils.findRequiredViewAsType(source, R.id.wheelOnlyYear, "field 'wheelOnlyYear'", WheelYearPicker.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tvAccept, "field 'tvAccept'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChooseDateMisaDashboard target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field so the fragment keeps no views after unbinding; reading them
    // afterwards gives null.
    target.tvTitle = null;
    target.lnFromTo = null;
    target.wheelMonth = null;
    target.wheelYear = null;
    target.wheelOnlyYear = null;
    target.tvCancel = null;
    target.tvAccept = null;
  }
}
