package com.cyretro.amis.screen.main.assistant;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.amis.R;

/**
 * ButterKnife binding for EmployeeViewHolder. The constructor fills the holder's view fields, and
 * unbind() sets them back to null.
 */
public class EmployeeViewHolder_ViewBinding implements Unbinder {
  private EmployeeViewHolder target;

  @UiThread
  public EmployeeViewHolder_ViewBinding(EmployeeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type. The
    // message names the field.
    target.ivChoice = Utils.findRequiredViewAsType(source, R.id.ivChoice, "field 'ivChoice'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.tvName, "field 'tvName'", TextView.class);
    target.lnEmployee = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.lnEmployee, "field 'lnEmployee'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.rlContent, "field 'rlContent'", RelativeLayout.class);
    target.tvAlpha = Utils.findRequiredViewAsType(source, R.id.tvAlpha, "field 'tvAlpha'", TextView.class);
    target.llAlpha = Utils.findRequiredViewAsType(source, R.id.llAlpha, "field 'llAlpha'", LinearLayout.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, vn.com.cyretro.ml.amis.R.id.ivCheck, "field 'ivCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmployeeViewHolder target = this.target;
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, the holder's view fields are null, so any later use of them in the holder hits
    // null.
    this.target = null;

    target.ivChoice = null;
    target.ivAvatar = null;
    target.tvTitle = null;
    target.tvName = null;
    target.lnEmployee = null;
    target.rlContent = null;
    target.tvAlpha = null;
    target.llAlpha = null;
    target.ivCheck = null;
  }
}
