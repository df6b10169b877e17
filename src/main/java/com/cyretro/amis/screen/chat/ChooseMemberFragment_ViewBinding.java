package com.cyretro.amis.screen.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.ml.amis.R;

public class ChooseMemberFragment_ViewBinding implements Unbinder {
  private ChooseMemberFragment target;

  @UiThread
  public ChooseMemberFragment_ViewBinding(ChooseMemberFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different type. The quoted field name is
    // used in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
    target.tvDone = Utils.findRequiredViewAsType(source, R.id.tvDone, "field 'tvDone'", AppCompatTextView.class);
    target.rvEmployee = Utils.findRequiredViewAsType(source, R.id.rvEmployee, "field 'rvEmployee'", RecyclerView.class);
    target.lnNoResult = Utils.findRequiredViewAsType(source, R.id.lnNoResult, "field 'lnNoResult'", LinearLayout.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", EditText.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    target.fscProgressBar = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.fscProgressBar, "field 'fscProgressBar'", ProgressBar.class);
    target.rvEmployeeRelate = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.rvEmployeeRelate, "field 'rvEmployeeRelate'", RecyclerView.class);
  }

  /**
   * Subclasses that override this must call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChooseMemberFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The views are nulled so the fragment holds no references to them after unbinding.
    target.tvTitle = null;
    target.tvDone = null;
    target.rvEmployee = null;
    target.lnNoResult = null;
    target.edSearch = null;
    target.ivBack = null;
    target.fscProgressBar = null;
    target.rvEmployeeRelate = null;
  }
}
