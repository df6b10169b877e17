package com.cyretro.amis.customview.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.amis.R;

public class DialogUpdateNewVersion_ViewBinding implements Unbinder {
  private DialogUpdateNewVersion target;

  @UiThread
  public DialogUpdateNewVersion_ViewBinding(DialogUpdateNewVersion target, View source) {
    this.target = target;

    target.tvNewVersion = Utils.findRequiredViewAsType(source, R.id.tvNewVersion, "field 'tvNewVersion'", TextView.class);
    target.tvWhatNews = Utils.findRequiredViewAsType(source, R.id.tvWhatNews, "field 'tvWhatNews'", TextView.class);
    target.tvSkip = Utils.findRequiredViewAsType(source, R.id.tvSkip, "field 'tvSkip'", TextView.class);
    // Uses the same R class as the field's annotation; both must name the same id.
    target.tvUpdate = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogUpdateNewVersion target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewVersion = null;
    target.tvWhatNews = null;
    target.tvSkip = null;
    target.tvUpdate = null;
  }
}
