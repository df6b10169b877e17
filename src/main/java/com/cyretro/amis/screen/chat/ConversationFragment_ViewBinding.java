package com.cyretro.amis.screen.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.ml.amis.R;

/**
 * Binds the views of ConversationFragment's layout into its fields. Ids come from both the
 * imported R and com.cyretro.amis.R, so each id must exist in the class it is read from. When adding
 * a binding here, also null the field in unbind().
 */
public class ConversationFragment_ViewBinding implements Unbinder {
    private ConversationFragment target;

    /**
     * Each findRequiredViewAsType throws if the id is missing from source or the view is not of
     * the given type. The quoted field name only appears in that error message.
     */
    @UiThread
    public ConversationFragment_ViewBinding(ConversationFragment target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.rlAvatarGroup = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.rlAvatarGroup, "field 'rlAvatarGroup'", RelativeLayout.class);
        target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'ivAvatar1'", ImageView.class);
        target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'ivAvatar2'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tvEmployeeName, "field 'tvEmployeeName'", TextView.class);
        target.tvOnlineStatus = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tvOnlineStatus, "field 'tvOnlineStatus'", TextView.class);
        target.lnEmployee = Utils.findRequiredViewAsType(source, R.id.lnEmployee, "field 'lnEmployee'", LinearLayout.class);
        target.ivCallAudio = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.ivCallAudio, "field 'ivCallAudio'", ImageView.class);
        target.ivCallVideo = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.ivCallVideo, "field 'ivCallVideo'", ImageView.class);
        target.ivInfo = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.ivInfo, "field 'ivInfo'", ImageView.class);
        // The layout id spinner_show differs from the field name spinnerShow. Renaming either side
        // needs this line updated.
        target.spinnerShow = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.spinner_show, "field 'spinnerShow'", Spinner.class);
        target.contextFrameLayout = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.contextFrameLayout, "field 'contextFrameLayout'", FrameLayout.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'rlProgress'", RelativeLayout.class);
        target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
        target.isTyping = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.isTyping, "field 'isTyping'", TextView.class);
        target.statusMessageLayout = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.status_message_layout, "field 'statusMessageLayout'", LinearLayout.class);
        target.tvTypingStatus = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tvTypingStatus, "field 'tvTypingStatus'", TextView.class);
        target.btnCamera = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnCamera, "field 'btnCamera'", ImageButton.class);
        target.btnVoice = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnVoice, "field 'btnVoice'", ImageButton.class);
        target.btnLocation = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnLocation, "field 'btnLocation'", ImageButton.class);
        target.btnContact = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnContact, "field 'btnContact'", ImageButton.class);
        target.lnMoreAction = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnMoreAction, "field 'lnMoreAction'", LinearLayout.class);
        target.btnOpenAction = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnOpenAction, "field 'btnOpenAction'", ImageButton.class);
        target.btnCloseMore = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnCloseMore, "field 'btnCloseMore'", ImageButton.class);
        target.btnOpenMore = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnOpenMore, "field 'btnOpenMore'", ImageButton.class);
        target.btnSendMultimedia = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnSendMultimedia, "field 'btnSendMultimedia'", ImageButton.class);
        target.btnTakePicture = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.btnTakePicture, "field 'btnTakePicture'", ImageButton.class);
        target.edMessage = Utils.findRequiredViewAsType(source, R.id.edMessage, "field 'edMessage'", EditText.class);
        target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.ivEmotion, "field 'ivEmotion'", ImageView.class);
        target.ivSend = Utils.findRequiredViewAsType(source, R.id.ivSend, "field 'ivSend'", ImageView.class);
        target.lnMenuComment = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnMenuComment, "field 'lnMenuComment'", LinearLayout.class);
        target.rvChooseMultiMedia = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.rvChooseMultiMedia, "field 'rvChooseMultiMedia'", RecyclerView.class);
        target.ivMultiChoose = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.ivMultiChoose, "field 'ivMultiChoose'", ImageView.class);
        target.prLoad = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.prLoad, "field 'prLoad'", ProgressBar.class);
        target.rlChooseMultiMedia = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.rlChooseMultiMedia, "field 'rlChooseMultiMedia'", RelativeLayout.class);
        target.lnEmotionRoot = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.lnEmotionRoot, "field 'lnEmotionRoot'", LinearLayout.class);
        // The id emoticons_pager maps to the field viewPaperEmotion.
        target.viewPaperEmotion = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.emoticons_pager, "field 'viewPaperEmotion'", ViewPager.class);
        target.ivStickSetting = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.ivStickSetting, "field 'ivStickSetting'", ImageView.class);
        // The id tabs maps to the field tabIcon.
        target.tabIcon = Utils.findRequiredViewAsType(source, com.cyretro.amis.R.id.tabs, "field 'tabIcon'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationFragment target = this.target;
        // A second unbind() always throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the fragment holds no view references after unbind.
        target.ivBack = null;
        target.rlAvatarGroup = null;
        target.ivAvatar1 = null;
        target.ivAvatar2 = null;
        target.ivAvatar = null;
        target.tvEmployeeName = null;
        target.tvOnlineStatus = null;
        target.lnEmployee = null;
        target.ivCallAudio = null;
        target.ivCallVideo = null;
        target.ivInfo = null;
        target.spinnerShow = null;
        target.contextFrameLayout = null;
        target.rlProgress = null;
        target.rcvData = null;
        target.isTyping = null;
        target.statusMessageLayout = null;
        target.tvTypingStatus = null;
        target.btnCamera = null;
        target.btnVoice = null;
        target.btnLocation = null;
        target.btnContact = null;
        target.lnMoreAction = null;
        target.btnOpenAction = null;
        target.btnCloseMore = null;
        target.btnOpenMore = null;
        target.btnSendMultimedia = null;
        target.btnTakePicture = null;
        target.edMessage = null;
        target.ivEmotion = null;
        target.ivSend = null;
        target.lnMenuComment = null;
        target.rvChooseMultiMedia = null;
        target.ivMultiChoose = null;
        target.prLoad = null;
        target.rlChooseMultiMedia = null;
        target.lnEmotionRoot = null;
        target.viewPaperEmotion = null;
        target.ivStickSetting = null;
        target.tabIcon = null;
    }
}
