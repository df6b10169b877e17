package com.cyretro.amis.screen.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.customview.image.CircleImageView;

import vn.com.cyretro.ml.amis.R;

/**
 * Binds the fragment's view fields to views inside the given root and clears them again. One
 * instance serves one binding and cannot be reused after unbind.
 */
public class GroupInfoFragment_ViewBinding implements Unbinder {
  private GroupInfoFragment target;

  @UiThread
  public GroupInfoFragment_ViewBinding(GroupInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain every id listed here. The quoted field name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
    target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'ivAvatar2'", CircleImageView.class);
    target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'ivAvatar1'", CircleImageView.class);
    // Ids come from both com.cyretro.amis.R and vn.com.cyretro.ml.amis.R, so an id moved between the two
    // resource sets must be changed here too.
    target.tvChangeGroupName = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tvChangeGroupName, "field 'tvChangeGroupName'", TextView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tvMember, "field 'tvMember'", TextView.class);
    target.tvOutGroup = Utils.findRequiredViewAsType(source, R.id.tvOutGroup, "field 'tvOutGroup'", TextView.class);
    // These fields take a plain View, so no type check is done on them.
    target.viewSearchMessage = Utils.findRequiredView(source, com.cyretro.amis.R.id.viewSearchMessage, "field 'viewSearchMessage'");
    target.lnSearchMessenger = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnSearchMessenger, "field 'lnSearchMessenger'", LinearLayout.class);
    target.rlAvatarGroup = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.rlAvatarGroup, "field 'rlAvatarGroup'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", AvatarView.class);
    target.lnDeleteConversation = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnDeleteConversation, "field 'lnDeleteConversation'", LinearLayout.class);
    target.lnOutGroup = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnOutGroup, "field 'lnOutGroup'", LinearLayout.class);
    target.lnShareLink = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnShareLink, "field 'lnShareLink'", RelativeLayout.class);
    target.lnListMember = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnListMember, "field 'lnListMember'", LinearLayout.class);
    target.lnRenameGroup = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnRenameGroup, "field 'lnRenameGroup'", LinearLayout.class);
    target.lineRenameGroup = Utils.findRequiredView(source, com.cyretro.amis.R.id.lineRenameGroup, "field 'lineRenameGroup'");
    target.lineListMember = Utils.findRequiredView(source, com.cyretro.amis.R.id.lineListMember, "field 'lineListMember'");
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", AppCompatTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    target.lnCall = Utils.findRequiredViewAsType(source, R.id.lnCall, "field 'lnCall'", LinearLayout.class);
    target.lnCallVideo = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnCallVideo, "field 'lnCallVideo'", LinearLayout.class);
    target.rcvImage = Utils.findRequiredViewAsType(source, R.id.rcvImage, "field 'rcvImage'", RecyclerView.class);
    target.tvCountAttachment = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tvCountAttachment, "field 'tvCountAttachment'", AppCompatTextView.class);
    target.lnImage = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnImage, "field 'lnImage'", LinearLayout.class);
    target.lnAttachment = Utils.findRequiredViewAsType(source, R.id.lnAttachment, "field 'lnAttachment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields of a fragment that may have
    // been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first makes this binding unusable even if a later assignment throws.
    this.target = null;

    // Clearing every view reference lets the view hierarchy be collected while the fragment
    // instance stays alive.
    target.ivBack = null;
    target.tvGroupName = null;
    target.tvMore = null;
    target.ivAvatar2 = null;
    target.ivAvatar1 = null;
    target.tvChangeGroupName = null;
    target.tvMember = null;
    target.tvOutGroup = null;
    target.viewSearchMessage = null;
    target.lnSearchMessenger = null;
    target.rlAvatarGroup = null;
    target.ivAvatar = null;
    target.lnDeleteConversation = null;
    target.lnOutGroup = null;
    target.lnShareLink = null;
    target.lnListMember = null;
    target.lnRenameGroup = null;
    target.lineRenameGroup = null;
    target.lineListMember = null;
    target.tvFullName = null;
    target.tvDescription = null;
    target.lnCall = null;
    target.lnCallVideo = null;
    target.rcvImage = null;
    target.tvCountAttachment = null;
    target.lnImage = null;
    target.lnAttachment = null;
  }
}
