/*
 * Shows the details screen for one chat conversation and handles the actions offered there. The
 * screen has two modes, group and one-to-one. A group shows up to two member avatars, a built
 * title, and rows to rename, list members and leave. A one-to-one chat shows the other person's
 * profile, call buttons and a delete row. initView binds the views, loads data, registers for
 * conversation-update broadcasts and wires the click listeners. Rename, leave and delete go
 * through the Stringee client, then report back through GroupInfoListener and an EventBus event.
 * onDestroyView and onDestroy release the Rx subscriptions, the view bindings and the broadcast
 * receiver.
 */
package com.cyretro.amis.screen.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cyretro.amis.R;
import com.cyretro.amis.customview.image.AvatarView;
import com.cyretro.amis.customview.image.CircleImageView;
import com.cyretro.amis.data.response.base.BaseAppResponse;
import com.cyretro.amis.data.response.base.BaseListResponse;
import com.cyretro.amis.screen.chat.adapter.ImageInfoAdapter;
import com.cyretro.amis.screen.chat.base.BaseFragment;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.customview.EditFromDialog;
import com.cyretro.amis.screen.chat.customview.ProgressHUD;
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity;
import com.cyretro.amis.screen.chat.entity.CustomParam;
import com.cyretro.amis.screen.chat.entity.ETypeAttachmentChat;
import com.cyretro.amis.screen.chat.entity.EmployeeEntity;
import com.cyretro.amis.screen.chat.entity.PagingAttachmentParam;
import com.cyretro.amis.screen.chat.entity.UserChatInfoEntity;
import com.cyretro.amis.screen.chat.util.ChatUtil;
import com.cyretro.amis.screen.chat.util.Config;
import com.cyretro.amis.screen.chat.util.DateTimeUtils;
import com.cyretro.amis.screen.chat.util.MISACache;
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm;
import com.cyretro.amis.services.ServiceRetrofit;
import com.stringee.exception.StringeeError;
import com.stringee.listener.StatusListener;
import com.stringee.messaging.Conversation;
import com.stringee.messaging.User;
import com.stringee.messaging.listeners.CallbackListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * The conversation and listener must be supplied through newInstance before the view is created,
 * because initView reads conversation straight away.
 */
public class GroupInfoFragment extends BaseFragment {
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar1)
    public CircleImageView ivAvatar1;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar2)
    public CircleImageView ivAvatar2;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivBack)
    public ImageView ivBack;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvGroupName)
    public TextView tvGroupName;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvMore)
    public TextView tvMore;
    @BindView(R.id.tvMember)
    public TextView tvMember;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvOutGroup)
    public TextView tvOutGroup;
    @BindView(R.id.lnSearchMessenger)
    public LinearLayout lnSearchMessenger;
    @BindView(R.id.viewSearchMessage)
    public View viewSearchMessage;
    @BindView(R.id.lnShareLink)
    public RelativeLayout lnShareLink;
    @BindView(vn.com.cyretro.ml.amis.R.id.rcvImage)
    public RecyclerView rcvImage;
    @BindView(vn.com.cyretro.ml.amis.R.id.lnAttachment)
    public RelativeLayout lnAttachment;
    @BindView(R.id.tvCountAttachment)
    public AppCompatTextView tvCountAttachment;
    @BindView(vn.com.cyretro.ml.amis.R.id.lnCall)
    public LinearLayout lnCall;
    @BindView(R.id.lnCallVideo)
    public LinearLayout lnCallVideo;
    @BindView(R.id.rlAvatarGroup)
    public RelativeLayout rlAvatarGroup;
    @BindView(R.id.lnImage)
    public LinearLayout lnImage;
    @BindView(R.id.lnOutGroup)
    public LinearLayout lnOutGroup;
    @BindView(R.id.lnRenameGroup)
    public LinearLayout lnRenameGroup;
    @BindView(R.id.tvChangeGroupName)
    public TextView tvChangeGroupName;
    @BindView(R.id.lnListMember)
    public LinearLayout lnListMember;
    @BindView(R.id.lnDeleteConversation)
    public LinearLayout lnDeleteConversation;
    @BindView(R.id.lineRenameGroup)
    public View lineRenameGroup;
    @BindView(R.id.lineListMember)
    public View lineListMember;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvFullName)
    public AppCompatTextView tvFullName;
    @BindView(vn.com.cyretro.ml.amis.R.id.tvDescription)
    public AppCompatTextView tvDescription;
    @BindView(vn.com.cyretro.ml.amis.R.id.ivAvatar)
    public AvatarView ivAvatar;
    /**
     * Created in initView before any attachment request can deliver, since processCellImage writes
     * into it.
     */
    private ImageInfoAdapter adapter;
    private Conversation conversation;
    private GroupInfoListener listener;
    /**
     * Set only by the delete and leave flows, just before their client call, so their callbacks
     * can dismiss it.
     */
    private ProgressHUD progressHUD;
    /**
     * MD5 of the cached CompanyCode followed by the cached UserID. displayAvatar and displayName
     * compare participant IDs against this hash to skip the current user.
     */
    private String myUserID;
    /**
     * Holds the profile request's subscription so onDestroyView can cancel it before the bound
     * views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Opens AttachmentInfoFragment for this conversation with index 0, through the host activity's
     * addFragmentChat. The cast assumes the host is a ConversationActivity.
     */
    private final View.OnClickListener clickItemImage = v -> {
        if (getActivity() != null) {
            ((ConversationActivity) getActivity()).addFragmentChat(
                    AttachmentInfoFragment.Companion.newInstance(conversation, 0));
        }
    };
    /**
     * Same as the image row, but passes index 1 so the attachment fragment opens on its other
     * entry.
     */
    private final View.OnClickListener clickItemAttachment = v -> {
        if (getActivity() != null) {
            ((ConversationActivity) getActivity()).addFragmentChat(
                    AttachmentInfoFragment.Companion.newInstance(conversation, 1));
        }
    };
    /**
     * Starts an audio call to the first participant whose ID differs from the cached UserID. If
     * getUserID finds nobody it returns an empty string, and no activity is launched.
     */
    private View.OnClickListener callListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                MISACommon.disableView(view);
                String myUserId = MISACache.getInstance().getString("UserID");
                String otherUserId = getUserID();
                if (otherUserId.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    // OutgoingCallActivity reads the caller from "from", the callee from "to" and
                    // the call kind from "is_video_call".
                    intent.putExtra("from", myUserId);
                    intent.putExtra("to", otherUserId);
                    intent.putExtra("is_video_call", false);
                    getActivity().startActivity(intent);

                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    /**
     * Identical to callListener except that is_video_call is true.
     */
    private View.OnClickListener callVideoListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                MISACommon.disableView(view);
                String myUserId = MISACache.getInstance().getString("UserID");
                String otherUserId = getUserID();
                if (otherUserId.length() > 0) {
                    Intent intent = new Intent(getActivity(), OutgoingCallActivity.class);
                    intent.putExtra("from", myUserId);
                    intent.putExtra("to", otherUserId);
                    intent.putExtra("is_video_call", true);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    /**
     * Hands the header back arrow to the activity's own back handling, since this fragment's
     * onBackPressed does nothing.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };
    /**
     * Pushes GroupMemberFragment for this conversation, but only when the host is a
     * ConversationActivity; any other host ignores the tap.
     */
    private final View.OnClickListener memberListener = v -> {
        try {
            MISACommon.disableView(v);
            GroupMemberFragment groupMemberFragment = GroupMemberFragment.newInstance(conversation);
            if (getActivity() instanceof ConversationActivity) {
                ((ConversationActivity) getActivity()).addFragmentChat(groupMemberFragment);
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    };
    /**
     * Opens an edit dialog prefilled with the current conversation name, passed through
     * MISACommon.getStringData.
     */
    private final View.OnClickListener changeNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CharSequence name = MISACommon.getStringData(conversation.getName());
                if (getFragmentManager() != null) {
                    EditFromDialog dialog = EditFromDialog.Companion.newInstance(getString(R.string.edit_group_name), name.toString());
                    // Runs with the text the user confirmed in the dialog.
                    dialog.setConsumer(new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(final String name) {
                                    // Sends the new name through the shared Stringee client, with
                                    // an empty string as the other update argument.
                                    // listener.onRenameGroup fires only from onSuccess, so a
                                    // failed update leaves the caller unaware.
                                    conversation.updateConversation(ChatUtil.getInstance().client, name, "", new StatusListener() {
                                        @Override
                                        public void onSuccess() {
                                            if (listener != null) {
                                                listener.onRenameGroup(name);
                                            }
                                        }
                                    });
                                    // Kotlin's Function1 returning Unit is satisfied from Java by
                                    // returning null.
                                    return null;
                                }
                            });
                    dialog.show(getFragmentManager());
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }

    };
    /**
     * Asks for confirmation before leaving. processOutGroup runs only from the dialog's confirm
     * callback.
     */
    private final View.OnClickListener outGroupListener = v -> {
        try {
            MISACommon.disableView(v);
            if (getFragmentManager() != null) {
                DialogConfirm.Companion.newInstance(getString(R.string.out_group_chat),
                                getString(R.string.description_out_group_chat),
                                getString(R.string.out_group),
                                () -> {
                                    processOutGroup();
                                    return null;
                                }, false).
                        show(getParentFragmentManager());
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }

    };
    /**
     * Reacts only to CONVERSATION_UPDATED, although registerBroadcast also subscribes to
     * CONVERSATION_ADDED. The updated conversation arrives as a Serializable extra under the key
     * "conversation".
     */
    private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    final Conversation updatedConversation = (Conversation) bundle.getSerializable("conversation");
                    if (updatedConversation != null) {
                        // The redraw is posted to the activity's UI thread because
                        // onUpdateConversation touches views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (StringeeNotifyEnum.CONVERSATION_UPDATED.getValue().equalsIgnoreCase(intent.getAction())) {
                                        onUpdateConversation(updatedConversation);
                                    }
                                } catch (Exception e) {
                                    MISACommon.handleException(e);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                MISACommon.handleException(e);
            }
        }
    };

    public Unbinder unbinder;

    /**
     * Walks the participants, skipping the current user, and fills avatarUrl1 first and avatarUrl2
     * second. A participant without an avatar URL falls back to getNameOrAvatarFromDB, which can
     * return an empty string and leave that slot to the next participant.
     */
    private void displayAvatar() {
        try {
            String avatarUrl1 = "", avatarUrl2 = "";
            for (User user : conversation.getParticipants()) {
                if (user.getUserId().equalsIgnoreCase(myUserID)) {
                    continue;
                }
                if (MISACommon.isNullOrEmpty(user.getAvatarUrl())) {
                    if (MISACommon.isNullOrEmpty(avatarUrl1)) {
                        avatarUrl1 = getNameOrAvatarFromDB(user.getUserId(), false);
                    } else {
                        avatarUrl2 = getNameOrAvatarFromDB(user.getUserId(), false);
                    }
                } else {
                    if (MISACommon.isNullOrEmpty(avatarUrl1)) {
                        avatarUrl1 = user.getAvatarUrl();
                    } else {
                        avatarUrl2 = user.getAvatarUrl();
                    }
                }
                // The loop stops as soon as a second URL exists, so at most two avatars are
                // resolved.
                if (!MISACommon.isNullOrEmpty(avatarUrl2)) {
                    break;
                }
            }

            // Both images use the default avatar as placeholder and on error, so an empty URL
            // still shows a picture.
            Glide.with(getActivity()).load(avatarUrl1)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar1);
            if (!MISACommon.isNullOrEmpty(avatarUrl2)) {
                Glide.with(getActivity()).load(avatarUrl2)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivAvatar2);

                // Subtracts 3 for the current user and the two shown avatars. With 5 participants
                // the badge reads "+2". With 3 the badge is hidden.
                int moreNumber = conversation.getParticipants().size() - 3;
                if (moreNumber > 0) {
                    tvMore.setText(String.format("+%s", String.valueOf(moreNumber)));
                } else {
                    tvMore.setVisibility(View.GONE);
                }
            } else {
                // Only one other avatar could be resolved, so both the second image and the count
                // badge are hidden.
                ivAvatar2.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * An explicit conversation name wins. Otherwise the title is built from participants, with
     * names from the participant or from the employee list.
     */
    private void displayName() {
        try {
            if (MISACommon.isNullOrEmpty(conversation.getName())) {
                StringBuilder chatTitle = new StringBuilder();
                // Only indexes 0 and 1 are examined, and the current user is skipped within them.
                // A list that starts with the current user therefore contributes one name, one
                // that doesn't contributes two.
                for (int i = 0; i < conversation.getParticipants().size(); i++) {
                    if (i == 2) {
                        break;
                    }
                    User user = conversation.getParticipants().get(i);
                    if (user.getUserId().equalsIgnoreCase(myUserID)) {
                        continue;
                    }
                    if (!MISACommon.isNullOrEmpty(user.getName())) {
                        chatTitle.append(user.getName());
                        chatTitle.append(", ");
                    } else {
                        String name = getNameOrAvatarFromDB(user.getUserId(), true);
                        chatTitle.append(name);
                        chatTitle.append(", ");
                    }
                }
                // Traces: [me, A, B, C] gives "A, " then "A +2". [A, B, me] gives "A, B, " then
                // "A, B +1". The count is size minus 2 whether or not the current user was among
                // the first two.
                if (conversation.getParticipants().size() > 2) {
                    // drop the trailing ", " before the member count
                    chatTitle.setLength(chatTitle.length() - 2);
                    chatTitle.append(" +").append(conversation.getParticipants().size() - 2);
                    tvFullName.setText(chatTitle);
                } else {
                    // Two participants, [me, A], build "A, " and the last two characters are cut
                    // to give "A".
                    tvFullName.setText(chatTitle.substring(0, chatTitle.length() - 2));
                }
            } else {
                tvFullName.setText(conversation.getName());
            }
        } catch (Exception ex) {
            MISACommon.handleException(ex);
        }
    }

    /**
     * Requests page 1 of this conversation's attachments of the given type. The response is routed
     * by that same type to the image strip or the attachment counter.
     */
    private void getAttachmentChat(final int type) {
        try {
            CustomParam customParam = new CustomParam();
            customParam.setConv_ID(conversation.getId());
            customParam.setType(type);
            PagingAttachmentParam paging = new PagingAttachmentParam();
            paging.setCustomParam(customParam);
            paging.setPageIndex(1);
            // subscribeOn puts the request on the io scheduler wherever it sits in the chain, and
            // observeOn delivers the result on the main thread so the handlers can touch views.
            ServiceRetrofit.INSTANCE.newInstance().getListAttachmentChat(paging)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<BaseListResponse<AttachmentChatEntity>>>() {

                        @Override
                        public void onSubscribe(@NotNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NotNull BaseAppResponse<BaseListResponse<AttachmentChatEntity>> response) {
                            // An unsuccessful response or an error callback leaves the views as
                            // they were.
                            if (response.getSuccess()) {
                                if (type == ETypeAttachmentChat.IMAGE.getValue()) {
                                    processCellImage(response.getData());
                                } else {
                                    processCellAttachment(response.getData());
                                }
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the employee whose MD5 of cached CompanyCode plus EmployeeID matches the given ID. It
     * returns that employee's FullName, or a string built from the string_image_handler resource.
     * Returns an empty string when no employee matches.
     */
    private String getNameOrAvatarFromDB(String md5OfEmail, boolean isFullName) {
        String result = "";
        try {
            String companyCode = MISACache.getInstance().getString("CompanyCode");
            for (EmployeeEntity emp : ChatActivity.listAllEmployee) {
                if (MISACommon.encryptMD5(companyCode + emp.EmployeeID).equalsIgnoreCase(md5OfEmail)) {
                    // The resource is filled with Config.BASE_URL, the EmployeeID, the
                    // CompanyCode, two values of 150 and today's date formatted as ddMMyyyy.
                    result = isFullName ? emp.FullName : getString(R.string.string_image_handler, Config.BASE_URL, emp.EmployeeID, MISACache.getInstance().getString("CompanyCode"), String.valueOf(150),
                            String.valueOf(150), DateTimeUtils.convertDateToString(Calendar.getInstance().getTime(), "ddMMyyyy"));
                    break;
                }
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return result;
    }

    /**
     * Returns the first participant whose ID differs from the raw cached UserID, not the hashed
     * myUserID, or an empty string when every participant matches.
     */
    private String getUserID() {
        String userID = "";
        try {
            String myUserId = MISACache.getInstance().getString("UserID");
            for (User user : conversation.getParticipants()) {
                if (user.getUserId().equalsIgnoreCase(myUserId)) {
                    continue;
                }
                userID = user.getUserId();
                break;
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        return userID;
    }

    /**
     * Loads the profile of the other person in a one-to-one chat. userChat starts as the current
     * user's ID and is replaced by the first participant that differs, so with no other
     * participant the current user's own profile is requested.
     */
    private void getUserInfoChat() {
        try {
            String userChat = MISACache.getInstance().getString("UserID");
            for (User item : conversation.getParticipants()) {
                if (!item.getUserId().equalsIgnoreCase(userChat)) {
                    userChat = item.getUserId();
                    break;
                }
            }
            ServiceRetrofit.INSTANCE.newInstance().getUserInfoChat(userChat).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<BaseAppResponse<ArrayList<UserChatInfoEntity>>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {
                            // Stored so that disposables.clear() in onDestroyView can cancel a
                            // response that would arrive after the views are unbound.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(@NotNull BaseAppResponse<ArrayList<UserChatInfoEntity>> response) {
                            // Only the first entry of a non-empty successful list is used.
                            if (response.getSuccess() && CollectionUtils.isNotEmpty(response.getData())) {
                                UserChatInfoEntity entity = response.getData().get(0);
                                if (entity != null) {
                                    ivAvatar.setTextAvatar(entity.getDisplayName(), ContextCompat.getColor(ivAvatar.getContext(), R.color.default_color_avatar), true).setAvatarFromUrl(ServiceRetrofit.INSTANCE.getBaseUrl() + entity.getAvatarUrl());
                                    tvFullName.setText(entity.getDisplayName());
                                    // The description joins job position and organization unit
                                    // with " - ". "Dev" and "Sales" give "Dev - Sales", and both
                                    // null hides the description line.
                                    StringBuilder jobPosition = new StringBuilder();
                                    if (entity.getJobPositionName() != null) {
                                        jobPosition.append(entity.getJobPositionName());
                                        tvDescription.setText(jobPosition.toString());
                                    }
                                    if (entity.getOrganizationUnitName() != null) {
                                        jobPosition.append(" - ").append(entity.getOrganizationUnitName());
                                        tvDescription.setText(jobPosition.toString());
                                    }
                                    if (entity.getJobPositionName() == null &&
                                            entity.getOrganizationUnitName() == null) {
                                        tvDescription.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both attachment requests go out in either mode. The mode then decides which rows and avatars
     * are visible.
     */
    private void initData() {
        try {
            getAttachmentChat(ETypeAttachmentChat.ATTACHMENT.getValue());
            getAttachmentChat(ETypeAttachmentChat.IMAGE.getValue());
            // A group shows the two-avatar cluster and its built title, and hides the call
            // buttons, the single avatar, delete and the description.
            if (conversation.isGroup()) {
                displayAvatar();
                displayName();
                lnCall.setVisibility(View.GONE);
                lnCallVideo.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.GONE);
                rlAvatarGroup.setVisibility(View.VISIBLE);
                lnDeleteConversation.setVisibility(View.GONE);
                lnOutGroup.setVisibility(View.VISIBLE);
                lnRenameGroup.setVisibility(View.VISIBLE);
                lnListMember.setVisibility(View.VISIBLE);
                lineRenameGroup.setVisibility(View.VISIBLE);
                lineListMember.setVisibility(View.VISIBLE);
                tvDescription.setVisibility(View.GONE);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                rlAvatarGroup.setVisibility(View.GONE);
                lnDeleteConversation.setVisibility(View.VISIBLE);
                lnOutGroup.setVisibility(View.GONE);
                lnRenameGroup.setVisibility(View.GONE);
                lnListMember.setVisibility(View.GONE);
                lineListMember.setVisibility(View.GONE);
                lineRenameGroup.setVisibility(View.GONE);
                tvDescription.setVisibility(View.VISIBLE);
                getUserInfoChat();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Each action is bound to both its text and its row where both exist, so a tap on either
     * starts the same flow.
     */
    private void initListener() {
        try {
            ivBack.setOnClickListener(backListener);
            tvChangeGroupName.setOnClickListener(changeNameListener);
            tvMember.setOnClickListener(memberListener);
            tvOutGroup.setOnClickListener(outGroupListener);
            lnOutGroup.setOnClickListener(outGroupListener);
            lnListMember.setOnClickListener(memberListener);
            lnRenameGroup.setOnClickListener(changeNameListener);
            // The progress dialog is created inside the confirm callback, before
            // processDeleteConversation, so both delete callbacks find it already set.
            lnDeleteConversation.setOnClickListener(v -> {
                if (getFragmentManager() != null) {
                    DialogConfirm.Companion.newInstance(getString(R.string.delete_conversation),
                                    getString(R.string.description_delete_chat),
                                    getString(R.string.delete),
                                    () -> {
                                        progressHUD = MISACommon.createProgressDialog(getActivity());
                                        processDeleteConversation();
                                        return null;
                                    }, false).
                            show(getParentFragmentManager());
                }
            });
            lnCallVideo.setOnClickListener(callVideoListener);
            lnCall.setOnClickListener(callListener);
            lnImage.setOnClickListener(clickItemImage);
            lnAttachment.setOnClickListener(clickItemAttachment);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * The conversation and listener are written directly to fields instead of an arguments Bundle,
     * so they exist only on this instance.
     */
    public static GroupInfoFragment newInstance(Conversation conversation, GroupInfoListener listener) {
        GroupInfoFragment fragment = new GroupInfoFragment();
        fragment.conversation = conversation;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Shows the total count only when it is positive. Otherwise the counter stays hidden, as
     * initView leaves it.
     */
    private void processCellAttachment(BaseListResponse<AttachmentChatEntity> resultEntity) {
        try {
            if (resultEntity.getTotal() != null && resultEntity.getTotal() > 0) {
                tvCountAttachment.setVisibility(View.VISIBLE);
                tvCountAttachment.setText(String.valueOf(resultEntity.getTotal()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the strip's data with the returned page only when the total is positive. An empty
     * result keeps the adapter unchanged.
     */
    private void processCellImage(BaseListResponse<AttachmentChatEntity> resultEntity) {
        try {
            if (resultEntity.getTotal() != null && resultEntity.getTotal() > 0) {
                adapter.setNewData(resultEntity.getPageData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the conversation through the Stringee client. On success it dismisses the progress
     * dialog, tells the listener, posts OnDeleteConversationEvent and closes the host activity.
     */
    private void processDeleteConversation() {
        try {
            conversation.delete(ChatUtil.getInstance().client, new StatusListener() {
                @Override
                public void onSuccess() {
                    if (progressHUD != null) {
                        progressHUD.dismiss();
                    }
                    if (listener != null) {
                        listener.onOutGroup();
                    }
                    EventBus.getDefault().post(new OnDeleteConversationEvent(conversation));
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(StringeeError error) {
                    super.onError(error);
                    // The error path only dismisses the progress dialog, on the UI thread, and the
                    // screen stays open.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressHUD != null) {
                                progressHUD.dismiss();
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Leaving a group means removing the current user, matched by raw cached UserID, from the
     * participants. The success path mirrors the delete flow: listener, event, finish.
     */
    private void processOutGroup() {
        try {
            String userId = MISACache.getInstance().getString("UserID");
            ArrayList<User> removeUsers = new ArrayList<>();
            for (User participant : conversation.getParticipants()) {
                if (participant.getUserId().equalsIgnoreCase(userId)) {
                    removeUsers.add(participant);
                    break;
                }
            }
            // If the current user is not found, nothing is sent and no progress dialog is created.
            if (!removeUsers.isEmpty()) {
                progressHUD = MISACommon.createProgressDialog(getActivity());
                conversation.removeParticipants(ChatUtil.getInstance().client, removeUsers, new CallbackListener<List<User>>() {
                    @Override
                    public void onSuccess(List<User> list) {
                        progressHUD.dismiss();
                        if (listener != null) {
                            listener.onOutGroup();
                        }
                        EventBus.getDefault().post(new OnDeleteConversationEvent(conversation));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(StringeeError error) {
                        super.onError(error);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressHUD.dismiss();
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
            progressHUD.dismiss();
        }
    }

    /**
     * Local broadcasts only, delivered within this app. The same receiver is unregistered in
     * onDestroy.
     */
    private void registerBroadcast() {
        try {
            IntentFilter intentFilter = new IntentFilter(StringeeNotifyEnum.CONVERSATION_ADDED.getValue());
            intentFilter.addAction(StringeeNotifyEnum.CONVERSATION_UPDATED.getValue());
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(conversationReceiver, intentFilter);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public String getTAG() {
        return GroupInfoFragment.class.getSimpleName();
    }

    /**
     * The order matters. Views must be bound before anything touches them. myUserID must exist
     * before initData draws avatars and titles. The adapter must be attached before the image
     * request can answer.
     */
    @Override
    public void initView(View view) {
        try {
            unbinder = ButterKnife.bind(this, view);
            myUserID = MISACommon.encryptMD5(MISACache.getInstance().getString("CompanyCode") + MISACache.getInstance().getString("UserID"));
            // Message search, share link and the attachment count start hidden. Only
            // processCellAttachment reveals the count.
            viewSearchMessage.setVisibility(View.GONE);
            lnSearchMessenger.setVisibility(View.GONE);
            lnShareLink.setVisibility(View.GONE);
            tvCountAttachment.setVisibility(View.GONE);
            // The image strip scrolls horizontally.
            rcvImage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            adapter = new ImageInfoAdapter(getContext());
            rcvImage.setAdapter(adapter);
            initData();
            registerBroadcast();
            initListener();
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Left empty, so back presses routed to this fragment have no effect of their own.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Matches the registration in registerBroadcast, so no update broadcast reaches the fragment
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(conversationReceiver);
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    /**
     * Pending profile requests are cancelled before the bindings are released, so a late response
     * cannot write to unbound views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        unbinder.unbind();
    }

    /**
     * Updates for any other conversation ID are ignored. A match replaces the stored conversation
     * and redraws the avatars and title from it.
     */
    public void onUpdateConversation(Conversation conv) {
        try {
            if (conv.getId().equalsIgnoreCase(conversation.getId())) {
                conversation = conv;
                displayAvatar();
                displayName();
            }
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_group_info;
    }

    /**
     * onOutGroup is called after a successful delete or leave, before the activity finishes.
     * onRenameGroup receives the new name after the server accepts it.
     */
    public interface GroupInfoListener {
        void onOutGroup();

        void onRenameGroup(String tittle);
    }
}
